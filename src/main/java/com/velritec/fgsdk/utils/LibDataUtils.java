/*
 * Converts between JSON text and response objects. formatData wraps a status, message, data
 * payload and request parameters into one JSON string. The RetRecord helpers parse a server reply
 * carrying errno, message, statusCode and data fields into a RetRecord. Parse failures are printed
 * and turned into null results instead of being thrown, so callers must check for null.
 */
package com.velritec.fgsdk.utils;

import com.velritec.fgsdk.module.user.bean.RetRecord;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LibDataUtils {

	public static String formatData(boolean status, String message, String dataInfo, String params) {

		JSONObject dataJsonObject;

		try {
			// Unparseable dataInfo becomes null. Because org.json's put with a null value removes
			// the key, the output then has no dataInfo field.
			dataJsonObject = new JSONObject(dataInfo);
		} catch (JSONException e) {
			dataJsonObject = null;
		}

		return _formatData(status, message, dataJsonObject, params);
	}

	private static String _formatData(boolean status, String message, JSONObject dataInfo, String params) {
		JSONObject result = new JSONObject();
		try {
			result.put("status", status);
			result.put("message", message);
			result.put("dataInfo", dataInfo);
			// The puts run in order, so if params is not a JSON object only this step fails. The
			// result still holds status, message and any dataInfo, but no params.
			result.put("params", new JSONObject(params));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	public static String formatData(boolean status, String message, Map<Object, Object> data, String params) {
		return _formatData(status, message, new JSONObject(data), params);
	}

	/**
	 * @Description json转ret
	 * @param json
	 * @return
	 */
	public static RetRecord json2RetRecord(JSONObject json) {
		if (json == null)
			return null;
		try {
			RetRecord retRecord = new RetRecord();
			// errno, message and statusCode are required: a missing or mistyped one throws, and
			// the whole method returns null.
			retRecord.setErrno(json.getInt("errno"));
			retRecord.setMessage(json.getString("message"));
			retRecord.setStatusCode(json.getInt("statusCode"));
			// get throws for a missing data key, so a reply without data also ends in null. A JSON
			// null (whose text is "null") or a non-object value becomes an empty object instead.
			if (json.get("data") != null && !"null".equals(json.get("data").toString())) {
				try {
					retRecord.setData(json.getJSONObject("data"));
				} catch (JSONException e) {
					retRecord.setData(new JSONObject());
				}
			} else {
				retRecord.setData(new JSONObject());
			}
			return retRecord;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @Description jsonStr转RetRecord
	 * @param jsonStr
	 * @return
	 */
	public static RetRecord JsonStr2RetRecord(String jsonStr) {
		if (jsonStr == null)
			return null;
		try {
			JSONObject json = new JSONObject(jsonStr);
			return json2RetRecord(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 
	 * @Description 创建一个ret对象
	 * @param errno
	 * @param message
	 * @param statusCode
	 * @param data
	 * @return
	 */
	public static RetRecord buildRetRecord(int errno, String message, int statusCode, JSONObject data) {
		RetRecord rec = new RetRecord();
		rec.setErrno(errno);
		rec.setMessage(message);
		rec.setStatusCode(statusCode);
		rec.setData(data);
		return rec;
	}

	/**
	 * @Description 将json字符串转为retRecord
	 * @param data
	 * @return
	 */
	public static RetRecord str2RetRecord(String data) {

		// Null or empty text gives null without any parsing.
		if (data == null || "".equals(data))
			return null;

		RetRecord retRecord = null;

		try {

			RetRecord parsed = new RetRecord();
			JSONObject json = new JSONObject(data);
			parsed.setErrno(json.getInt("errno"));

			// Unlike json2RetRecord, data is optional here: a missing, null or non-object value
			// becomes an empty object. errno, statusCode and message are still required, or the
			// result is null.
			try {
				parsed.setData(json.getJSONObject("data"));
			} catch (Exception e) {
				parsed.setData(new JSONObject());
			}

			parsed.setStatusCode(json.getInt("statusCode"));
			parsed.setMessage(json.getString("message"));
			retRecord = parsed;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retRecord;
	}

}
