/*
 * Shows a short toast 100 pixels above the bottom edge through the application context. Callers
 * need no activity, but must be on a thread with a looper, usually the main thread.
 */
package com.dalribex.ekey.util;

import android.view.Gravity;
import android.widget.Toast;

import com.dalribex.ekey.global.MyApplication;

public class ToastUtil {

	/** 屏幕底部的短提示 */
	public static void showBottomtoast(String msg) {
		Toast toast = Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 100);
		toast.show();
	}
}
