/*
 * Posts an empty parameter map to the welcome endpoint off the main thread and parses the reply's
 * image array into URL strings. The URLs and a result code then go to a weakly held listener on
 * the main thread.
 */
package com.sydevo.xinhua.asynctask;

import android.os.AsyncTask;

import com.sydevo.xinhua.base.interfaces.INotifyWelcome;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the start-up cover image URLs. With result code 1 the array is never null.
 */
public class GetWelcomeScreenTask extends AsyncTask<Void, Void, String[]> {
	private WeakReference<INotifyWelcome> context;
	/**
	 * 1 on success, 2 when the reply's code is not 200, and 3 when the reply cannot be parsed. The
	 * array is null for 2 and 3.
	 */
	private int iRetCode = 1;

	public GetWelcomeScreenTask(INotifyWelcome context) {
		this.context = new WeakReference<INotifyWelcome>(context);
	}

	private String[] parseRet(String strJsonData) throws JSONException {
		JSONObject jsonData = new JSONObject(strJsonData);
		int iRet = jsonData.getInt("code");
		if (iRet != 200) {
			iRetCode = 2;
			return null;
		}

		JSONArray jsonImageArr = jsonData.getJSONArray("image");
		// An empty image array gives a zero-length array, not null, and the code is still 1.
		String[] strUrls = new String[jsonImageArr.length()];
		for (int i = 0; i < jsonImageArr.length(); i++) {
			strUrls[i] = jsonImageArr.getString(i);
		}
		return strUrls;
	}

	@Override
	protected String[] doInBackground(Void... params) {
		Map<String, String> mParam = new HashMap<String, String>();
		String jsonRetObject = HttpUtils.sendPost(Constants.WELCOME_URL, mParam);
		try {
			return parseRet(jsonRetObject);
		} catch (JSONException e) {
			iRetCode = 3;
			return null;
		}
	}

	@Override
	protected void onPostExecute(String[] strUrls) {
		// Nothing is reported once the listener has been collected or the task was cancelled.
		if (isCancelled() || context == null || context.get() == null)
			return;

		context.get().notifyChange(strUrls, iRetCode);
	}
}
