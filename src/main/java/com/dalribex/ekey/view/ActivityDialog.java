/*
 * A dialog that shows and dismisses itself only when ActivityManager.containByActivityName accepts
 * the activity kept as its owner context, and that can show download progress on a bar in its
 * layout. The owner context starts as the constructor argument, and setContext can swap it later.
 */
package com.dalribex.ekey.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.dalribex.ekey.R;
import com.dalribex.ekey.global.ActivityManager;

public class ActivityDialog extends Dialog {
	private Context context;

	//@formatter:off
	/**
	 * 
	 * @param theme  参照 R.style
	 */
	//@formatter:on
	public ActivityDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	public void show() {
		// A null owner makes show do nothing. A non-null owner must be an Activity or the cast
		// throws.
		if (getowerContext() != null
				&& ActivityManager.containByActivityName((Activity)getowerContext())) {
			super.show();
		}
	}

	public void onProgress(int downLoadedSize, int totalSize) {
		// If totalSize is zero or negative, the call is ignored. For example, 30 of 120 fills a
		// quarter of the bar.
		if (totalSize > 0) {
			// This needs a layout with R.id.progress_bar to be set first.
			ProgressBar progress = (ProgressBar)findViewById(R.id.progress_bar);
			progress.setMax(totalSize);

			progress.setProgress(downLoadedSize);
		}
	}

	@Override
	public void dismiss() {
		if (this.getowerContext() != null
				&& ActivityManager.containByActivityName((Activity)getowerContext())) {
			super.dismiss();
		}
	}

	public Context getowerContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
