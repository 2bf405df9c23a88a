/*
 * Encodes the UTF-8 bytes of a string as Base64 with NO_WRAP, so no line breaks enter a request
 * value; Decode reverses this. Null passes through as null, and Decode throws
 * IllegalArgumentException on text that is not Base64.
 */
package com.dalribex.ekey.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 请求字段的编码（encrypt=1）：UTF-8 字节的 Base64，服务器用同样的编码
 */
public class CodeUtil {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String Encode(String str) {
		if (str == null) {
			return null;
		}
		return Base64.encodeToString(str.getBytes(UTF8), Base64.NO_WRAP);
	}

	public static String Decode(String str) {
		if (str == null) {
			return null;
		}
		return new String(Base64.decode(str, Base64.NO_WRAP), UTF8);
	}
}
