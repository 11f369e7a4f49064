package com.pelneno.controller;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One string value per key in a named preferences file.
 */
public class Preference {

	/**
	 * Returns "notexist" when nothing is stored under the key.
	 */
	public static String getPreference(String key, Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "notexist");
	}

	public static void setPreference(String key, String value, Context context, String file) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}
}
