/*
 * Quotes a string as a double-quoted SQL value: ab"c becomes "ab""c".
 */
package com.velritec.fgsdk.utils;

/**  
  * @Description: 拼装SQL字符串的类
  */

public class LibSQLBuilderUtils {
	public static String getSQLBuilder(String value){
		// 双引号加倍转义，避免值跳出引号
		return "\""+LibSysUtils.toString(value).replace("\"", "\"\"")+"\"";
	}
}
