/*
 * Reads and writes boolean flags in a named private SharedPreferences file; any key that was never
 * saved reads as true.
 */
package com.zennenex.tuxian.base.unitl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写布尔偏好，从未保存过的键读作 true
 */
public class PreferenceUtil {
	private SharedPreferences preferences;

	private PreferenceUtil(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static PreferenceUtil getInstance(Context context, String name) {
		// Builds a fresh wrapper on each call, while the platform hands back the same preferences
		// file for the same name.
		return new PreferenceUtil(context, name);
	}

	public boolean getBooleanValue(String key) {
		return preferences.getBoolean(key, true);
	}

	public void setBooleanValue(String key, boolean value) {
		// commit stores the value before returning.
		preferences.edit().putBoolean(key, value).commit();
	}
}
