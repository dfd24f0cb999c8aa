/*
 * Builds request signatures. buildSignStr joins a JSON object's entries into a key-sorted query
 * string. getSignMD5 appends "&key=" and a key to such a string and hashes the result with MD5.
 * MD5 and getMD5 both return the digest as 32 lowercase hex characters, or null on failure.
 */
package com.velritec.fgsdk.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LibMD5Utils {
	
	public static String buildSignStr(JSONObject params){
		String str=null;
		// A null or empty object returns null.
		if(params != null && params.length() > 0){
			Iterator<String> ite=params.keys();
			Object[] keyObjs=new Object[params.length()];
			int index=0;
			while (ite.hasNext()) {
				keyObjs[index++]=ite.next();
			}
			// Keys are sorted in String order, so the same parameters always give the same string.
			// The sample in main gives "abc=abc&channel=3&sdkappid=232&username=demo_user".
			Arrays.sort(keyObjs);
			String keyStr=null;
			try {
				keyStr=keyObjs[0]+"="+params.getString((String) keyObjs[0]);
				for(int i=1;i<keyObjs.length;i++){
					keyStr+="&"+keyObjs[i]+"="+params.getString((String) keyObjs[i]);
				}
				str=keyStr;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return str;
	}

	public static String MD5(String str){
		String result=null;
		MessageDigest digest=null;
		try {
			/**
			 * MD5：消息-摘要算法 信息-摘要算法缩写。 主要增强算法复杂度和不可逆性。
			 */
			digest = MessageDigest.getInstance("MD5");
			digest.update(str.getBytes());
			BigInteger bigInteger=new BigInteger(1, digest.digest());
			// The positive BigInteger drops leading zero bytes, so %032x pads the result back to
			// the full 32 digits.
			result=String.format("%032x", bigInteger);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getMD5(String password) {
		char[] hexChar = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] value = password.getBytes();
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(value);
			byte[] res = md.digest();
			int len = res.length;
			char resChar[] = new char[len * 2];
			int k = 0;
			for (int i = 0; i < len; i++) {
				byte tmp = res[i];
				// tmp is sign-extended to int, but the 0xf mask keeps only the high nibble. Byte
				// 0xAB (-85) gives 'a' here, and the next line gives 'b'.
				resChar[k++] = hexChar[tmp >>> 4 & 0xf];
				resChar[k++] = hexChar[tmp & 0xf];
			}
			return new String(resChar);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getSignMD5(String params,String key){
		// For example, "a=1" with key k is hashed as "a=1&key=k".
		String strMD5 = getMD5(params+"&key="+key);
		return strMD5;
	}

	public static void main(String[] args) {
		try {
			JSONObject obj=new JSONObject();
			obj.put("sdkappid", "232");
			obj.put("channel", "3");
			obj.put("username", "demo_user");
			obj.put("abc", "abc");
			String str = buildSignStr(obj);
			System.out.println("str : "+str);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		String str=MD5("password");
		str = getMD5("password22");
	}
}
