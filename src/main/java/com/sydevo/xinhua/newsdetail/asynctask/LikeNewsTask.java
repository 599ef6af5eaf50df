/*
 * Posts a form as the logged-in user and reports whether the server answered with code 200. The
 * constructors fill mParam with the request fields. doInBackground adds the user id and token from
 * UserInfoDataStruct at send time and posts to strUrl. onPostExecute then passes a map holding
 * "code", and a result code, to the callback on the main thread, unless the task was cancelled or
 * the weakly held callback is gone.
 */
package com.sydevo.xinhua.newsdetail.asynctask;

import android.os.AsyncTask;

import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Likes one article as the logged-in user.
 */
public class LikeNewsTask extends AsyncTask<Void, Void, Map<String, Object>> {
	private WeakReference<INotifyCommon> context;
	/**
	 * 1 for code 200; 2 for any other code, with the map still returned; 3 when parsing throws
	 * JSONException, with a null map.
	 */
	private int iRetCode = 1;
	private String strUrl;
	// the form; userID and loginToken are added when it is sent
	protected Map<String, String> mParam = new HashMap<String, String>();

	public LikeNewsTask(INotifyCommon context, int iArticleId) {
		this(context, Constants.NEWS_LIKE);
		mParam.put("articleID", String.valueOf(iArticleId));
	}

	/**
	 * The same post, as the logged-in user, of the form the subclass fills to another URL
	 * (cancel like, comment, push token, news tip).
	 */
	protected LikeNewsTask(INotifyCommon context, String strUrl) {
		this.context = new WeakReference<INotifyCommon>(context);
		this.strUrl = strUrl;
	}

	private Map<String, Object> parseRet(String strJsonData) throws JSONException {
		Map<String, Object> mData = new HashMap<String, Object>();
		JSONObject jsonData = new JSONObject(strJsonData);
		int iRet = jsonData.getInt("code");
		mData.put("code", iRet);
		if (iRet != 200) {
			iRetCode = 2;
		}
		return mData;
	}

	@Override
	protected Map<String, Object> doInBackground(Void... params) {
		// 当前用户信息
		UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();

		// 参数
		mParam.put("userID", String.valueOf(userInfo.iUserId));
		// Added here rather than in a constructor, so the user state at execution time is what
		// gets sent.
		mParam.put("loginToken", userInfo.strToken);

		String jsonRetObject = HttpUtils.sendPost(strUrl, mParam);
		try {
			return parseRet(jsonRetObject);
		} catch (JSONException e) {
			iRetCode = 3;
			return null;
		}
	}

	@Override
	protected void onPostExecute(Map<String, Object> mData) {
		if (isCancelled() || context == null || context.get() == null)
			return;

		context.get().notifyChange(mData, iRetCode);
	}
}
