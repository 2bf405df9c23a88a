/*
 * A ScrollView that stops taking over touch gestures once a drag turns mostly horizontal. This
 * leaves sideways drags to its child views. A gesture detector sets a shared canScroll flag, and a
 * finger lift resets it.
 */
package com.dalribex.ekey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScroolView extends ScrollView {

	private boolean canScroll = true;
	private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// The flag is only checked while it is true. For example, distanceY 3 and distanceX 5
			// set it false, and it stays false until ACTION_UP.
			if (canScroll) {
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					canScroll = true;
				} else {
					canScroll = false;
				}
			}
			return canScroll;
		}
	}

	public MyScroolView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			canScroll = true;
		}
		// The touch is intercepted only when ScrollView's own logic and the direction check both
		// agree.
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}

}
