/*
 * Forwards to android.util.Log only while Constant.DEBUG is true, which is checked on each call;
 * with DEBUG off nothing is logged, though callers still build the message strings.
 */
package com.dalribex.ekey.util;

import android.util.Log;

import com.dalribex.ekey.global.Constant;

public class LogUtil {

	public static void i(String tag, String msg) {
		if (Constant.DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (Constant.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (Constant.DEBUG) {
			Log.v(tag, msg);
		}
	}
}
