// Small replacement for the AndBase library (com.ab.*): the library's global settings.
package com.ab.global;

public class AbAppData {
	public static boolean DEBUG = false;
}
