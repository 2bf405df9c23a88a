/*
 * A horizontal-only TranslateAnimation that works out its own x offset for each frame. It also
 * calls back two optional listeners. One gets each frame's interpolated time, and the other is
 * called on every frame past 0.6 progress.
 */
package com.dalribex.ekey.view;

import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class TranceAnimation extends TranslateAnimation {
	private float fromXDelta;
	private float toXDelta;
	private InterpolatedTimeListener listener;
	private Update upListener;

	public TranceAnimation(float fromXDelta, float toXDelta) {
		super(fromXDelta, toXDelta, 0, 0);
		this.fromXDelta = fromXDelta;
		this.toXDelta = toXDelta;
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	public void setUplistener(Update listener) {
		this.upListener = listener;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		boolean flag = interpolatedTime > 0.6F;
		// This is called again on every frame after 0.6, not just once.
		if (flag && upListener != null) {
			upListener.update();
		}
		// A linear blend: from 0 to 100 at time 0.5 gives 50.
		float curX = fromXDelta + (toXDelta - fromXDelta) * interpolatedTime;
		// This replaces the whole matrix with a pure x shift, so y always stays 0.
		t.getMatrix().setTranslate(curX, 0.0F);
		if (listener != null) {
			// The time listener runs after the matrix is set, on every frame.
			listener.interpolatedTime(interpolatedTime);
		}
	}

	public static interface InterpolatedTimeListener {
		public void interpolatedTime(float time);
	}

	public static interface Update{
		public void update() ;
	}
}
