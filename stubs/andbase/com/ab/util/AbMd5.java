// Small replacement for the AndBase library (com.ab.*): MD5 digests.
package com.ab.util;

import java.security.MessageDigest;

public class AbMd5 {

	/** The MD5 of the UTF-8 bytes as upper-case hex. */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
