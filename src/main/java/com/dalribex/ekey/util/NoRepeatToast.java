/*
 * Forwards a toast message to ToastUtil.showBottomtoast, passing only the message text and not the
 * supplied context.
 */
package com.dalribex.ekey.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

public class NoRepeatToast {
	public static Toast mToast;
	public static Context mContext;

	@SuppressLint("ShowToast")
	public static void show(Context context, String message) {
		ToastUtil.showBottomtoast(message);
	}
}
