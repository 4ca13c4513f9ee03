/*
 * Parses int text and returns the given default when the text is null or malformed.
 */
package com.talromex.mway.ipc.utils;

public class IntParser {

	/** 解析字符串，如果解析失败，则返回默认值 */
	public static int parseIntOrDefault(String value, int defaultValue) {
		int result = defaultValue;
		try {
			result = Integer.valueOf(value);
		} catch (Exception e) {
		}
		return result;
	}
}
