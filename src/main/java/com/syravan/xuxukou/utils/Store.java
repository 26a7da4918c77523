/*
 * Reads and writes string settings in the app's shared preferences file. getInstance builds a new
 * wrapper on every call, and each wrapper opens the same file name.
 */
package com.syravan.xuxukou.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.syravan.xuxukou.AppContext;

/**
 * 保存在配置文件中的键值，例如上次连接的设备地址"deviceAddr"
 */
public class Store {
	private SharedPreferences sp;

	private Store(Context context) {
		sp = context.getSharedPreferences(AppContext.SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	public static Store getInstance(Context context) {
		return new Store(context);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit writes synchronously before returning, so a later read through another Store
		// instance sees the value.
		sp.edit().putString(key, value).commit();
	}
}
