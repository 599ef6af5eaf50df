/*
 * Keeps the push switch as "1" or "0" in BasicCache's shared preferences under one key.
 */
package com.sydevo.xinhua.utils;

import android.content.Context;

/**
 * The push setting, on until the user turns it off.
 */
public class PushUtils {
	private static final String CACHE_PUSH_ENABLED = "CACHE_PUSH_ENABLED";

	public static boolean isPushEnabled(Context context) {
		String strValue = BasicCache.getInstance(context).ReadSharedPreferences(CACHE_PUSH_ENABLED);
		// Nothing stored reads as on; any stored text but "1" reads as off.
		return strValue == null || strValue.equals("1");
	}

	public static void setPushEnabled(Context context, boolean bEnabled) {
		BasicCache.getInstance(context).WriteSharedPreferences(CACHE_PUSH_ENABLED, bEnabled ? "1" : "0");
	}
}
