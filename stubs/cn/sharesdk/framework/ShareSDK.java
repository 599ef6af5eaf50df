/*
 * Stand-in for ShareSDK (cn.sharesdk.framework), a sign-in and share service that no package registry
 * serves. A plain stand-in written for this app, with no service behind it: a platform's account lives
 * on the device (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
		// Nothing to set up: the platforms keep their accounts in SharedPreferences.
	}

	public static void stopSDK() {
	}

	public static Platform getPlatform(Context context, String strName) {
		return new Platform(context, strName);
	}
}
