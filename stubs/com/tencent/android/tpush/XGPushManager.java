/*
 * Stand-in for XGPushManager of the Tencent XG push SDK (com.tencent.android.tpush), which no package
 * registry serves. A plain stand-in written for this app, with no push service behind it:
 * registerPush reports this device's token, made once and kept in the app's SharedPreferences;
 * onActivityStarted reports the notification tap that opened a screen, carried in the screen's intent
 * as the String extra "xg_custom_content" (the push's custom content).
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {
	private static final String EXTRA_CUSTOM_CONTENT = "xg_custom_content";

	private static final String PREFS_NAME = "xg_push";
	private static final String KEY_TOKEN = "token";

	/**
	 * Makes a random local token instead of registering with the push service, as the SDK does;
	 * the token stays until the app's data is cleared.
	 */
	public static void registerPush(Context context, final XGIOperateCallback callback) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String strToken = prefs.getString(KEY_TOKEN, null);
		if (strToken == null) {
			strToken = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_TOKEN, strToken).commit();
		}

		final String strResult = strToken;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(strResult, 0);
			}
		});
	}

	public static void unregisterPush(Context context) {
		// No push service delivers to this device, so there is nothing to stop.
	}

	public static XGPushClickedResult onActivityStarted(Activity activity) {
		String strCustom = activity.getIntent().getStringExtra(EXTRA_CUSTOM_CONTENT);
		return strCustom == null ? null : new XGPushClickedResult(strCustom);
	}

	public static void onActivityStoped(Activity activity) {
	}
}
