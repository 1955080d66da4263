/*
 * Lazily creates one shared wrapper around the private "recharge" preferences file for string
 * values. It keeps the application context, so the singleton holds no activity, and only the first
 * caller's context is used.
 */
package com.prinoro.recharge.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的键值存储，所有值保存在同一个SharedPreferences文件中
 */
public class SharedPreferencesUtil {

	private static final String FILE_NAME = "recharge";

	private static SharedPreferencesUtil instance = null;

	private SharedPreferences sp;

	private SharedPreferencesUtil(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferencesUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPreferencesUtil(context);
		}
		return instance;
	}

	/** 未保存时返回null */
	public String getValues(String key) {
		return sp.getString(key, null);
	}

	public void setValues(String key, String value) {
		// commit writes synchronously on the calling thread, and its success flag is ignored.
		sp.edit().putString(key, value).commit();
	}
}
