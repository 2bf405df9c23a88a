/*
 * Reads device facts and places calls. getDeviceId needs MyApplication's instance to exist
 * already, and the model and OS release come straight from Build. callPhone starts ACTION_CALL,
 * which needs the CALL_PHONE permission.
 */
package com.dalribex.ekey.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.dalribex.ekey.global.MyApplication;

public class SystemUtil {

	/** 设备标识 */
	public static String getDeviceId() {
		return Settings.Secure.getString(MyApplication.getInstance().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/** 系统版本 */
	public static String getSdkVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 手机型号 */
	public static String getModel() {
		return Build.MODEL;
	}

	/** 拨打电话 */
	public static void callPhone(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		// NEW_TASK lets a non-activity context, such as the application, start the call screen
		// without an exception.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
