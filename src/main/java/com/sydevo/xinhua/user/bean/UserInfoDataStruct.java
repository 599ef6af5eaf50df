/*
 * Holds the session (id and token, set by loginUser) and the profile (set by setUserInfo) in a
 * lazily created singleton.
 */
package com.sydevo.xinhua.user.bean;

import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.utils.BasicCache;
import com.sydevo.xinhua.utils.Constants;

/**
 * The logged-in user, one per process. Logged out, the id is 0 and the token "" (both are sent
 * as they are).
 */
public class UserInfoDataStruct {
	private static UserInfoDataStruct instance;

	public int iUserId = 0;
	public String strToken = "";
	/**
	 * Profile fields are null until setUserInfo fills them and again after logout.
	 */
	public String strSource;
	public String strNickName;
	public String strRealName;
	public String strPhone;
	public String strEmail;
	public String strUserHead;
	public String strUserSex;

	private UserInfoDataStruct() {
	}

	/**
	 * Synchronized so two threads calling it first cannot create two instances.
	 */
	public static synchronized UserInfoDataStruct getInstance() {
		if (instance == null) {
			instance = new UserInfoDataStruct();
		}
		return instance;
	}

	public boolean isLogin() {
		// Both parts are needed: a non-zero id with an empty token still counts as logged out.
		return iUserId != 0 && strToken.length() != 0;
	}

	public void loginUser(int iUserId, String strToken) {
		this.iUserId = iUserId;
		this.strToken = strToken;
	}

	public void setUserInfo(String strSource, String strNickName, String strRealName, String strPhone, String strEmail,
			String strUserHead, String strUserSex) {
		this.strSource = strSource;
		this.strNickName = strNickName;
		this.strRealName = strRealName;
		this.strPhone = strPhone;
		this.strEmail = strEmail;
		this.strUserHead = strUserHead;
		this.strUserSex = strUserSex;
	}

	/**
	 * Forgets the user at once and clears the saved login source, so the next start does not log
	 * in again.
	 */
	public void logoutUser() {
		loginUser(0, "");
		setUserInfo(null, null, null, null, null, null, null);
		BasicCache.getInstance(XinHuaApplication.mContext).WriteSharedPreferences(Constants.CACHE_USER_SOURCE, "");
	}
}
