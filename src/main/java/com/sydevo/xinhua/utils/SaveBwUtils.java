/*
 * Keeps the save-bandwidth switch as "1" or "0" in BasicCache's shared preferences under its own
 * key.
 */
package com.sydevo.xinhua.utils;

import android.content.Context;

/**
 * The save-bandwidth setting, off until the user turns it on.
 */
public class SaveBwUtils {
	private static final String CACHE_SAVE_BW = "CACHE_SAVE_BW";

	public static boolean saveBwEnabled(Context context) {
		String strValue = BasicCache.getInstance(context).ReadSharedPreferences(CACHE_SAVE_BW);
		// Nothing stored, or any text but "1", reads as off.
		return strValue != null && strValue.equals("1");
	}

	public static void setSaveBwEnabled(Context context, boolean bEnabled) {
		BasicCache.getInstance(context).WriteSharedPreferences(CACHE_SAVE_BW, bEnabled ? "1" : "0");
	}
}
