/*
 * A single static helper that treats null and zero-length strings alike; a whitespace-only string
 * counts as non-empty.
 */
package com.lannoria.hospital.util;

public class ExampleUtil {
	// null 或空字符串
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
