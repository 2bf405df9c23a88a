/*
 * A full-size loading overlay that starts hidden and swaps its visibility with a content view. It
 * can also pop up error toasts. Every public method posts its work to the view's message queue, so
 * the changes run later on the UI thread in call order.
 */
package com.dalribex.ekey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalribex.ekey.util.ToastUtil;

public class LoadingView extends RelativeLayout {

	/**
	 * A fixed view id that setId applies to every instance.
	 */
	public final static int ID = 3306;

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initOtherComponent(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initOtherComponent(context);
	}

	public LoadingView(Context context) {
		super(context);
		initOtherComponent(context);
	}

	/**
	 * 加载页面
	 */
	public void show(final View v) {
		post(new Runnable() {

			public void run() {
				// A null content view just shows the overlay.
				if (v != null) {
					v.setVisibility(View.GONE);
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * error
	 */
	public void error(final String info, final View v) {
		post(new Runnable() {
			public void run() {
				// 显示错误提示信息
				ToastUtil.showBottomtoast(info);
				// Unlike show, this does not check v for null, so a null v throws when the task
				// runs.
				v.setVisibility(View.GONE);
				setVisibility(View.VISIBLE);
			}
		});
	}
	public void error(final String info) {
		// This shows only the toast and leaves all visibility unchanged.
		post(new Runnable() {
			public void run() {
				// 显示错误提示信息
				ToastUtil.showBottomtoast(info);
			}
		});
	}

	public void hide(final View v) {
		post(new Runnable() {

			public void run() {
				// Hiding uses GONE, so the overlay gives up its layout space.
				if (v == null) {
					setVisibility(View.GONE);
				} else {
					v.setVisibility(View.VISIBLE);
					setVisibility(View.GONE);
				}
			}
		});
	}

	public void invisible(final View v) {
		post(new Runnable() {

			public void run() {
				// INVISIBLE keeps the overlay's layout space while the content view shows. v must
				// not be null.
				v.setVisibility(View.VISIBLE);
				setVisibility(View.INVISIBLE);
			}
		});
	}

	private void initOtherComponent(Context context) {
		// Each constructor ends here, so the view starts GONE until show or error makes it
		// visible.
		setId(ID);
		setVisibility(View.GONE);
	}

}
