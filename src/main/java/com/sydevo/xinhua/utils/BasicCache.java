/*
 * Each getInstance call builds a new, stateless wrapper around the application context. Every read
 * and write opens the same private preferences file, so all instances see the same stored values.
 */
package com.sydevo.xinhua.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value strings kept in the app's SharedPreferences (keys: Constants.CACHE_*).
 */
public class BasicCache {
	private static final String PREFS_NAME = "XinHuaCache";

	private Context mContext;

	private BasicCache(Context context) {
		// Keeping the application context means a wrapper made from an Activity never holds on to
		// that Activity.
		mContext = context.getApplicationContext();
	}

	public static BasicCache getInstance(Context context) {
		return new BasicCache(context);
	}

	/**
	 * Returns null when the key was never written.
	 */
	public String ReadSharedPreferences(String strKey) {
		SharedPreferences sp = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getString(strKey, null);
	}

	public void WriteSharedPreferences(String strKey, String strValue) {
		SharedPreferences sp = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so the value is stored by the time this returns.
		sp.edit().putString(strKey, strValue).commit();
	}
}
