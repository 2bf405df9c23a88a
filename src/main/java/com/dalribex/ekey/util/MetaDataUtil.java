/*
 * Reads one string value from the application's manifest meta-data, using the package manager of
 * the shared application instance.
 */
package com.dalribex.ekey.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dalribex.ekey.global.MyApplication;

public class MetaDataUtil {

	private static final String TAG = MetaDataUtil.class.getName();

	/**
	 * 获取应用级别设置的metadata.
	 * 
	 * @param key
	 * @return
	 */
	public static String getAppMetaDate(String key) {
		MyApplication application = MyApplication.getInstance();
		String value = null;
		try {
			ApplicationInfo appInfo = application
					.getPackageManager()
					.getApplicationInfo(application.getPackageName(),
							PackageManager.GET_META_DATA);
			// An absent key returns null, and any present value is turned into text with toString,
			// so integer meta-data 5 gives "5"; a null metaData bundle throws into the catch and
			// also returns null.
			if (appInfo.metaData.get(key) != null) {
				value = appInfo.metaData.get(key).toString();
			}
		} catch (Exception e) {
		}
		return value;
	}
}
