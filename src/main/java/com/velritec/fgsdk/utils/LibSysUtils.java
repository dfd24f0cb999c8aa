/*
 * Static helpers that turn loose Object or String values into booleans, numbers and strings,
 * format decimals through DecimalFormat patterns, make random ids, read a resource bundle,
 * re-encode strings and pull query parameters from a URL. Most converters map null to a default
 * such as false, 0 or the empty string, but they let parse errors propagate as
 * NumberFormatException. The formatValue overloads build their patterns with repeat, and
 * getQueryString relies on the private urlParamsToMap. No state is shared between calls.
 */
package com.velritec.fgsdk.utils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.regex.Pattern;

public class LibSysUtils {
	public static boolean toBoolean(Object object) {
		if (object == null) {
			return false;
		}
		// Only the text "true" in any letter case gives true. Anything else, including "1" or
		// "yes", gives false.
		return Boolean.parseBoolean(object.toString());
	}

	/**
	 * 字符串是否为空
	 * 
	 * @return
	 */
	public static boolean isEmpty(Object object) {
		// Null is turned into "" first, so null, "" and whitespace-only text such as "  " all
		// count as empty.
		String objectStr = toString(object);
		if (objectStr == null || objectStr.trim().length() <= 0 || objectStr.isEmpty())
			return true;
		return false;
	}

	/**
	 * 返回对象的字符
	 * 
	 * @param object
	 * @return String
	 */
	public static String toString(Object object) {
		if (object == null) {
			return "";
		}
		return object.toString();
	}

	/**
	 * 返回对象的整数型值
	 * 
	 * @param object
	 * @return int
	 */
	public static int toInt(String object) {
		// Blank or whitespace-only text returns 0. Other text is not trimmed, so " 5" still throws
		// NumberFormatException.
		if (LibSysUtils.isEmpty(object)) {
			return 0;
		}
		return Integer.parseInt(object.toString());
	}

	/**
	 * 返回对象的整数型值
	 * 
	 * @param object
	 * @return int
	 */
	public static int toInt(Object object) {
		// Only null maps to 0. Text such as "" or "abc" throws NumberFormatException.
		if (object == null) {
			return 0;
		}
		return Integer.parseInt(object.toString());
	}

	/**
	 * 返回对象的长整型值
	 * 
	 * @param object
	 * @return long
	 */
	public static long toLong(String object) {
		// Only the exact empty string maps to 0. Every other value goes straight to
		// Long.parseLong.
		if ("".equals(object)) {
			return 0;
		}
		return Long.parseLong(object);
	}

	/**
	 * 返回对象的长整型值
	 * 
	 * @param object
	 * @return long
	 */
	public static long toLong(Object object) {
		if (object == null) {
			return 0;
		}
		// The text is upper-cased before the comparison, so "NaN", "nan" and "NAN" all give 0.
		if ("NAN".equals(object.toString().toUpperCase())) {
			return 0;
		}
		return Long.parseLong(object.toString());
	}

	/**
	 * 返回对象的单精度浮点值
	 * 
	 * @param object
	 * @return float
	 */
	public static float toFloat(Object object) {
		if (object == null) {
			return 0;
		}
		return Float.parseFloat(object.toString());
	}

	/**
	 * 返回对象的双精度型值
	 * 
	 * @param object
	 * @return double
	 */
	public static double toDouble(Object object) {
		if (object == null) {
			return 0;
		}
		return Double.parseDouble(object.toString());
	}

	/**
	 * 获取指定位数
	 * 
	 * @param Count
	 * @return
	 */
	private static String repeat(char ch, int Count) {
		// Builds a string of Count '0' characters. A Count of zero or less yields "".
		String strNum = "";
		for (int i = 0; i < Count; i++) {
			strNum += "0";
		}
		return strNum;
	}

	/***
	 * 格式化小数位
	 * 
	 * @param pNumber
	 *            要格式化的数字
	 * @param pDecimalDigits
	 *            小数位数
	 * @return
	 */
	public static String formatValue(float pNumber, int pDecimalDigits) {
		// With pDecimalDigits 2 the pattern is "0.00", so 3.14159 formats as "3.14". With 0 digits
		// the pattern is "0", which gives a whole number. The decimal separator follows the
		// default locale.
		String num = repeat('0', pDecimalDigits);
		String strPattern = (isEmpty(num) ? "0" : "0." + num);
		DecimalFormat df = new DecimalFormat(strPattern);
		return df.format(pNumber);
	}

	/***
	 * 格式化小数位
	 * 
	 * @param pNumber
	 *            要格式化的数字
	 * @param pDecimalDigits
	 *            小数位数
	 * @return
	 */
	public static String formatValue(double pNumber, int pDecimalDigits) {
		// Uses the same pattern rule as the float overload. For example, formatValue(2.5, 3) uses
		// "0.000" and returns "2.500".
		String num = repeat('0', pDecimalDigits);
		String strPattern = (isEmpty(num) ? "0" : "0." + num);
		DecimalFormat df = new DecimalFormat(strPattern);
		return df.format(pNumber);
	}

	/***
	 * 格式化小数位
	 * 
	 * @param pNumber
	 *            要格式化的数字
	 * @param pDecimalDigits
	 *            小数位数
	 * @return
	 */
	public static String formatValue(float pNumber, int pWDigits, int pDecimalDigits) {
		// pWDigits sets the minimum number of integer digits. With 3 and 2 the pattern is
		// "000.00", so 5.5 gives "005.50". A zero count falls back to "0" for the integer part and
		// drops the fraction.
		String pWD = repeat('0', pWDigits);
		String pDD = repeat('0', pDecimalDigits);
		String strPattern = (isEmpty(pWD) ? "0" : pWD);
		if (!isEmpty(pDD))
			strPattern += ("." + pDD);
		return new DecimalFormat(strPattern).format(pNumber);
	}

	/***
	 * 获取资源文件内容
	 * 
	 * @param id
	 * @return
	 */
	public static String getResourceValue(final String id) {
		// Looks up the bundle base name "Resource" for the default locale on every call. A missing
		// bundle or key throws MissingResourceException.
		ResourceBundle rb = ResourceBundle.getBundle("Resource");
		return rb.getString(id);
	}

	/***
	 * 生产唯一标识
	 * 
	 * @return key
	 */
	public static synchronized String getInternalKey() {
		// Returns a random UUID with its hyphens removed, which leaves 32 hex characters.
		String uuid = UUID.randomUUID().toString().replaceAll("-", "");
		return uuid;
	}

	/***
	 * 重载String.format
	 * 
	 * @param format
	 * @return
	 */
	public static String FormatString(String format, Object... args) {
		if (args.length == 0)
			return format;
		// Placeholders "{n}" become positional specifiers "%n$s". For example,
		// FormatString("{1}-{2}", "a", "b") is rewritten to "%1$s-%2$s" and returns "a-b". With no
		// args the format is returned as is, braces included.
		return String.format(format.replace("{", "%").replace("}", "$s"), args);
	}

	/***
	 * 正则判断字符串是否全部为数字
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumber(String str) {
		// Matches one or more ASCII digits across the whole string. "", "-1" and "1.5" give false,
		// and null throws NullPointerException.
		Pattern pattern = Pattern.compile("[0-9]+");
		return pattern.matcher(str).matches();
	}

	/**
	 * Encodes each UTF-16 char on its own. A char below 128 becomes one byte, and every other char
	 * is written in the three-byte UTF-8 layout, so U+4E2D becomes E4 B8 AD. The buffer allows
	 * three bytes per char as an upper bound.
	 */
	public static byte[] getUTF8BytesFromGBKString(String gbkStr) {
		int n = gbkStr.length();
		byte[] utfBytes = new byte[3 * n];
		int k = 0;
		for (int i = 0; i < n; i++) {
			int m = gbkStr.charAt(i);
			if (m < 128 && m >= 0) {
				utfBytes[k++] = (byte) m;
			} else {
				utfBytes[k++] = (byte) (0xe0 | (m >> 12));
				utfBytes[k++] = (byte) (0x80 | ((m >> 6) & 0x3f));
				utfBytes[k++] = (byte) (0x80 | (m & 0x3f));
			}
		}
		// Trims the result when some chars took fewer than three bytes. For example, "a中" fills 4
		// of the 6 bytes allocated.
		if (k < utfBytes.length) {
			byte[] tmp = new byte[k];
			System.arraycopy(utfBytes, 0, tmp, 0, k);
			return tmp;
		}
		return utfBytes;
	}

	/**
	 * Tries charsets in a fixed order. The first charset whose round trip leaves str unchanged
	 * decides how the bytes are produced, and those bytes are then decoded as charset. ISO-8859-1
	 * round-trips only when every char is at most U+00FF, so plain ASCII always takes the first
	 * branch.
	 */
	public static String encodeString(String str, String charset) {
		try {
			if (str.equals(new String(str.getBytes("ISO-8859-1"), "ISO-8859-1"))) {
				str = new String(str.getBytes("ISO-8859-1"), charset);
				return str;
			}
			if (str.equals(new String(str.getBytes("GBK"), "GBK"))) {
				// This branch takes its bytes from getUTF8BytesFromGBKString rather than
				// str.getBytes("GBK"), so charset decodes the three-byte-per-char form.
				str = new String(getUTF8BytesFromGBKString(str), charset);
				return str;
			}
			if (str.equals(new String(str.getBytes("GB2312"), "GB2312"))) {
				str = new String(str.getBytes("GB2312"), charset);
				return str;
			}

			if (str.equals(new String(str.getBytes("UTF-16BE"), "UTF-16BE"))) {
				str = new String(str.getBytes("UTF-16BE"), charset);
				return str;
			}
		} catch (UnsupportedEncodingException e) {
		}
		// Reached when no branch matched or a charset name is unsupported. In both cases str comes
		// back unchanged.
		return str;
	}

	/**
	 * Only the piece between the first and second "?" is parsed. For example, "p?a=1&b" gives
	 * {a="1", b=""}. A null url or one with no "?" gives null, and a query without any "=" gives
	 * an empty map. A repeated key keeps its last value.
	 */
	private static Map<String, String> urlParamsToMap(String url) {
		if (url == null || url.indexOf("?") <= -1) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		String[] paramsorg = url.split("\\?");
		String strParams = paramsorg[1];
		if (strParams.indexOf("=") <= -1) {
			return map;
		}
		String[] params = strParams.split("&");
		for (String pv : params) {
			// Splitting on every "=" means "k=v=w" stores only "v" for k.
			String[] kv = pv.split("=");
			map.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		return map;
	}

	/**
	 * Returns null both when the url has no query and when the key is absent.
	 */
	public static String getQueryString(String url, String key) {
		Map<String, String> mapUrls = urlParamsToMap(url);
		if (mapUrls == null)
			return null;
		return mapUrls.get(key);
	}

	/**
	 * Drops the fraction only when it parses to zero: "12.00" gives "12", while "12.50" and "12"
	 * come back unchanged. A non-numeric fraction throws NumberFormatException, and a null money
	 * throws NullPointerException.
	 */
	public static String toSignMoney(Object money) {
		String moneyStr = money.toString();
		String[] arrSign = moneyStr.split("[.]");
		if (arrSign.length > 1 && toInt(arrSign[1]) == 0)
			return arrSign[0];
		return moneyStr;
	}
}
