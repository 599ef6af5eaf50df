/*
 * Logs a user in with an account from the source named by strSource, on a background thread, and
 * reports the outcome to a listener. doInBackground posts the stored fields to USER_LOGIN_3RD_URL.
 * parseUserLoginRetData turns the reply into a map and sets iRetCode as a side effect.
 * onPostExecute then passes both to notifyChange, so the code must be final by the time
 * doInBackground returns.
 */
package com.sydevo.xinhua.user.asynctask;

import android.os.AsyncTask;

import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLogin3rdTask extends AsyncTask<Void, Void, Map<String, Object>>
{
	/**
	 * Held weakly so the task does not keep the listener alive; if it has been collected before
	 * onPostExecute runs, the result is dropped.
	 */
	private WeakReference<INotifyCommon> context;

	/**
	 * Code handed to notifyChange: -1 for no reply, the server's own code when it is not 200 (e.g.
	 * 401), 1 on success, 2 when the reply fails to parse or lacks a required key.
	 */
	private int iRetCode = -1;
	private String strSource;
	private String strUserId;
	private String strUserName;
	private String strDeviceToken;

	public UserLogin3rdTask(INotifyCommon context, String strSource, String strUserId, String strUserName, String strDeviceToken)
	{
		this.context = new WeakReference<INotifyCommon>(context);
		this.strSource = strSource;
		this.strUserId = strUserId;
		this.strUserName = strUserName;
		this.strDeviceToken = strDeviceToken;
	}

	/**
	 * Any required key that is missing throws JSONException, which doInBackground turns into code
	 * 2 with no map.
	 */
	private Map<String, Object> parseUserLoginRetData(String strJsonData) throws JSONException
	{
		Map<String, Object> mUserInfo = new HashMap<String, Object>();

		if (strJsonData == null)
		{
			this.iRetCode = -1;

			mUserInfo.put("status", -1);
			mUserInfo.put("message", "用户名或密码错误");
		}
		else
		{
			JSONObject jsonLoginObject = new JSONObject(strJsonData);

			int iRet = jsonLoginObject.getInt("code");
			if (iRet != 200)
			{
				this.iRetCode = iRet;

				mUserInfo.put("status", 1);
				mUserInfo.put("message", "用户名或密码错误" + jsonLoginObject.getString("msg"));
			}
			else
			{
				// Set before the profile keys are read; if one of them is missing, the catch in
				// doInBackground overwrites it with 2.
				this.iRetCode = 1;

				mUserInfo.put("status", iRetCode);
				mUserInfo.put("userid", jsonLoginObject.getString("userID"));
				mUserInfo.put("logintoken", jsonLoginObject.getString("loginToken"));
				mUserInfo.put("realname", jsonLoginObject.getString("realname"));
				mUserInfo.put("phone", jsonLoginObject.getString("phone"));
				mUserInfo.put("nickname", jsonLoginObject.getString("nickname"));
				// Taken from the constructor argument, not from the reply.
				mUserInfo.put("source", strSource);

				// Email is the only optional key: a failed read stores an empty string instead of
				// failing the whole login.
				try
				{
					mUserInfo.put("email", jsonLoginObject.getString("email"));
				}catch(Exception e)
				{
					mUserInfo.put("email", "");
				}
				
				mUserInfo.put("avatar", jsonLoginObject.getString("avatar"));
				mUserInfo.put("sex", String.valueOf(0));
			}
		}

		return mUserInfo;
	}

	@Override
	protected Map<String, Object> doInBackground(Void... params)
	{
		Map<String, Object> mUserInfo = null;

		try
		{
			Map<String, String> mParam = new HashMap<String, String>();
			// strUserId goes out as userToken and strUserName as userNickname; real name and phone
			// are always sent empty.
			mParam.put("userSource", strSource);
			mParam.put("userToken", strUserId);
			mParam.put("deviceType", "android");
			mParam.put("deviceToken", strDeviceToken);
			mParam.put("userNickname", strUserName);
			mParam.put("userRealname", "");
			mParam.put("userPhone", "");

			String jsonUserLoginRetObject = HttpUtils.sendPost(Constants.USER_LOGIN_3RD_URL, mParam, 1);

			mUserInfo = parseUserLoginRetData(jsonUserLoginRetObject);
		}
		catch (JSONException e)
		{
			this.iRetCode = 2;
		}

		return mUserInfo;
	}

	protected void onPostExecute(Map<String, Object> userInfo)
	{
		if (!isCancelled())
		{
			if (context != null && context.get() != null)
			{
				context.get().notifyChange(userInfo, this.iRetCode);
			}
		}
	}
}
