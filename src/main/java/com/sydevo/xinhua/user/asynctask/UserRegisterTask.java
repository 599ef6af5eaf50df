/*
 * Submits a registration form on a background thread and reports the result to a weakly held
 * listener. doInBackground posts seven form values to USER_REGISTER_URL, and
 * parseUserRegisterRetData builds a map with status and message. onPostExecute then hands the map
 * and iRetCode to notifyChange unless the task was cancelled. Unlike in the login tasks, the
 * server's code lands only in the map's status, and iRetCode only records whether the reply was
 * parsed.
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

public class UserRegisterTask extends AsyncTask<Void, Void, Map<String, Object>>
{
	private WeakReference<INotifyCommon> context;

	/**
	 * -1 until doInBackground sets it to 1 after the POST returns, or to 2 on a JSON error.
	 */
	private int iRetCode = -1;
	private String strUsername;
	private String strPassword;
	private String strName;
	private String strGender;
	private String strMobile;
	private String strEmail;
	private String strAnswer;

	public UserRegisterTask(INotifyCommon context, String strUsername, String strPassword, String strName, String strGender, String strMobile, String strEmail, String strAnswer)
	{
		this.context = new WeakReference<INotifyCommon>(context);
		this.strUsername = strUsername;
		this.strPassword = strPassword;
		this.strName = strName;
		this.strGender = strGender;
		this.strMobile = strMobile;
		this.strEmail = strEmail;
		this.strAnswer = strAnswer;
	}

	/**
	 * A null reply gives status -1 with a fixed failure message, and code 200 gives status 1 with
	 * a fixed success message. Any other code is copied into status, e.g. 409 becomes status 409
	 * with the server's "msg". The local iRetCode declared inside shadows the field, so this
	 * method never changes the field.
	 */
	private Map<String, Object> parseUserRegisterRetData(String strJsonData) throws JSONException
	{
		Map<String, Object> mUserInfo = new HashMap<String, Object>();

		if (strJsonData == null)
		{
			mUserInfo.put("status", -1);
			mUserInfo.put("message", "注册失败");
		}
		else
		{
			JSONObject jsonUserRegisterRetObject = new JSONObject(strJsonData);

			int iRetCode = jsonUserRegisterRetObject.getInt("code");
			if (iRetCode == 200)
			{
				mUserInfo.put("status", 1);
				mUserInfo.put("message", "注册成功");

			}
			else
			{
				mUserInfo.put("status", iRetCode);
				mUserInfo.put("message", jsonUserRegisterRetObject.getString("msg"));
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
			// strEmail fills userEmail and strUsername goes out as userNickname.
			mParam.put("userEmail", strEmail);
			mParam.put("userNickname", strUsername);
			mParam.put("userRealname", strName);
			mParam.put("userGender", strGender);
			mParam.put("userPhone", strMobile);
			mParam.put("userPwd", strPassword);
			mParam.put("userAnswer", strAnswer);

			String jsonUserRegisterRetObject = HttpUtils.sendPost(Constants.USER_REGISTER_URL, mParam, 1);

			// Set before parsing, so a null reply still reports 1; a parse failure replaces it
			// with 2.
			this.iRetCode = 1;

			mUserInfo = parseUserRegisterRetData(jsonUserRegisterRetObject);
		}
		catch (JSONException e)
		{
			// The map stays null, so the listener receives (null, 2).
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
