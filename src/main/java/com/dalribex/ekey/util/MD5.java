/*
 * Lower-cases the text that AbMd5.MD5 returns, so callers always compare digests in a single case.
 */
package com.dalribex.ekey.util;

import com.ab.util.AbMd5;

public class MD5 {

	/** 小写十六进制的MD5 */
	public static String digest(String str) {
		return AbMd5.MD5(str).toLowerCase();
	}
}
