// Small replacement for the AndBase library (com.ab.*): string helpers.
package com.ab.util;

public class AbStrUtil {

	/** null, empty or only white space */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
