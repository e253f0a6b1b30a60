/*
 * Blank-text test where null and whitespace-only strings such as "  " count as empty.
 */
package com.misaren.mobielibrary.util.tools;

/**
 * 功能：字符串工具
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
