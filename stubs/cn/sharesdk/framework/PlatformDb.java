/*
 * Stand-in for PlatformDb of ShareSDK (cn.sharesdk.framework), which no package registry serves. A plain
 * stand-in written for this app: the account a platform authorised, kept in the app's SharedPreferences.
 */
package cn.sharesdk.framework;

import android.content.SharedPreferences;

public class PlatformDb {
	private SharedPreferences prefs;
	private String strName;

	PlatformDb(SharedPreferences prefs, String strName) {
		this.prefs = prefs;
		this.strName = strName;
	}

	public String getUserId() {
		return prefs.getString(strName + "_userid", null);
	}

	public String getUserName() {
		return prefs.getString(strName + "_username", null);
	}

	public String getToken() {
		return prefs.getString(strName + "_token", null);
	}

	void save(String strUserId, String strUserName, String strToken) {
		prefs.edit().putString(strName + "_userid", strUserId)
				.putString(strName + "_username", strUserName)
				.putString(strName + "_token", strToken).commit();
	}
}
