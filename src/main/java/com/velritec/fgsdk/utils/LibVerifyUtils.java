/*
 * Validates phone-number strings with a regular expression.
 */
package com.velritec.fgsdk.utils;

import java.util.regex.Pattern;

/**
 * @Description 校验工具类
 */
public class LibVerifyUtils {

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isMobileNO(String mobile) {
		if (mobile == null) {
			return false;
		}
		// Pattern.matches needs the whole string to match, so "10000000000" passes, while
		// "100000000000" (twelve digits) and "+10000000000" fail.
		return Pattern.matches("1\\d{10}", mobile);
	}
}
