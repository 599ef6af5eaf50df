/*
 * Fetches one feedback detail record in the background by posting type and infoid, then copies the
 * single expected JSON object into a map keyed by the same field names. doInBackground sends the
 * request, parses it and records the outcome in iRetCode. onPostExecute then hands the map and
 * that code to the listener on the UI thread, unless the task was cancelled or the listener is
 * gone. The code is 2 when the array does not hold exactly one element, 3 on any JSON error, and
 * otherwise stays 1.
 */
package com.sydevo.xinhua.newsdetail.asynctask;

import android.os.AsyncTask;

import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.utils.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDongGuanFeedBackDetailTask extends
		AsyncTask<Void, Void, Map<String, Object>> {

	/**
	 * Weak reference, so a pending request does not keep the listener alive; if it has been
	 * collected, the result is dropped.
	 */
	private WeakReference<INotifyCommon> context;

	/**
	 * Written on the background thread before doInBackground returns; onPostExecute runs only
	 * after that, so it reads the final value.
	 */
	private int iRetCode = 1;
	private int iCatId = 0;
	private int iType = 0;

	public GetDongGuanFeedBackDetailTask(INotifyCommon context, int iCatId,
			int iType) {
		this.context = new WeakReference<INotifyCommon>(context);
		this.iCatId = iCatId;
		this.iType = iType;
	}

	private Map<String, Object> parseRet(String strJsonData)
			throws JSONException {
		Map<String, Object> mData;
		JSONArray jsonArray = new JSONArray(strJsonData);
		// The response must be an array of exactly one object; both an empty array and one with
		// two entries give code 2 and a null map.
		if (jsonArray == null || jsonArray.length() != 1) {
			iRetCode = 2;
			return null;
		}
		JSONObject jsonData = jsonArray.getJSONObject(0);
		// getString throws JSONException for an absent key, so one missing field aborts the whole
		// parse with code 3 rather than returning a partly filled map.
		String strId = jsonData.getString("id");
		String strType = jsonData.getString("type");
		String strTitle = jsonData.getString("title");
		String strObject = jsonData.getString("sldx");
		String strStartTime = jsonData.getString("lxsj");
		String strRelpyTime = jsonData.getString("hfsj");
		String strReplyObject = jsonData.getString("hfdw");
		String strQuestion = jsonData.getString("content");
		String strAnswer = jsonData.getString("dealcontent");

		mData = new HashMap<String, Object>();
		mData.put("id", strId);
		mData.put("type", strType);
		mData.put("title", strTitle);
		mData.put("sldx", strObject);
		mData.put("lxsj", strStartTime);
		mData.put("hfsj", strRelpyTime);
		mData.put("hfdw", strReplyObject);
		mData.put("content", strQuestion);
		mData.put("dealcontent", strAnswer);

		return mData;
	}

	@Override
	protected Map<String, Object> doInBackground(Void... params) {

		// 参数
		Map<String, String> mParam = new HashMap<String, String>();
		mParam.put("type", String.valueOf(iType));
		mParam.put("infoid", String.valueOf(iCatId));

		// 获取返回数据
		String jsonGovOpenRetObject = HttpUtils.sendPost( "http://portal.example/sofpro/gecs/xxgkjk/xxgkjk.jsp",
				mParam);
		try {
			return parseRet(jsonGovOpenRetObject);
		} catch (JSONException e) {
			iRetCode = 3;
			return null;
		}
	}

	@Override
	protected void onPostExecute(Map<String, Object> gvData) {
		if (isCancelled() || context == null || context.get() == null)
			return;

		context.get().notifyChange(gvData, iRetCode);
	}

}
