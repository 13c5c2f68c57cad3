/*
 * Reads and writes strings in the app's default shared preferences; putValue writes synchronously
 * with commit.
 */
package com.velrovio.consumer.utiles;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPrefsUtil {

	public static String getValue(Context context, String key, String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}

	public static void putValue(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}
}
