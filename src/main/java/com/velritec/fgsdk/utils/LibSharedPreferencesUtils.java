/*
 * Reads and writes string values in a private SharedPreferences file, named "fg_native_info"
 * unless setCacheKey picks another. The activity is kept in a static field, so getInstance must
 * run first. It stores the activity and only then constructs, because the preference field
 * initializer reads that field.
 */
package com.velritec.fgsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class LibSharedPreferencesUtils {

	private static Activity activity;
	private String cacheKey = "fg_native_info";
	/**
	 * Runs during construction using the static activity. A later getInstance call with another
	 * activity changes the activity that setCacheKey uses for existing instances too.
	 */
	SharedPreferences preference = activity.getSharedPreferences(cacheKey, Context.MODE_PRIVATE);

	/**
	 * 获取当前实例
	 * @param context
	 * @return
	 */
	public static LibSharedPreferencesUtils getInstance(Activity context){
		activity=context;
	return new LibSharedPreferencesUtils();

	}

	/**
	 * 设置cachekey
	 * @param cacheKey
	 */
	public void setCacheKey(String cacheKey){
		this.cacheKey=cacheKey;
		preference = activity.getSharedPreferences(cacheKey, Context.MODE_PRIVATE);
	}

	/**
	 * 添加用户信息存入sharedpreferences中
	 */
	public void putInfo(String key,String value) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns only once the value is stored.
		editor.commit();
	}

	// 获取 key对应的值，没有默认是返回null
	public String getInfo(String key) {
		 return preference.getString(key, null);
	}
	/*
	 * 删除掉指定的key的内容
	 */
	public boolean removeInfo(String key) {
		SharedPreferences.Editor editor = preference.edit();
		editor.remove(key);
		// Returns whether commit stored the removal.
		return editor.commit();
	}
}
