// Small replacement for the AndBase library (com.ab.*): the app's file folders.
package com.ab.util;

import android.content.Context;

import java.io.File;

public class AbFileUtil {
	private static final String[] DIRS = { "cache", "download", "image" };

	/** Makes the cache, download and image folders under the app's files folder. */
	public static void initFileDir(Context context) {
		for (String dir : DIRS) {
			new File(context.getFilesDir(), dir).mkdirs();
		}
	}
}
