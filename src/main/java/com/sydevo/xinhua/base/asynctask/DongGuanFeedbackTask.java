/*
 * Fetches one page of feedback records in the background and hands them to an INotifyFeedback
 * listener on the main thread. doInBackground builds a GET query from the type, the page and the
 * fixed DONGGUAN_PAGE_SIZE. parseRet turns the JSON array into maps keyed for
 * DongGuanFeedBackAdapter, and onPostExecute delivers the list together with iRetCode. iRetCode is
 * written on the worker thread and read on the main thread after AsyncTask hands the result over,
 * so it carries the outcome alongside the list.
 */
package com.sydevo.xinhua.base.asynctask;

import android.os.AsyncTask;

import com.sydevo.xinhua.base.interfaces.INotifyFeedback;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DongGuanFeedbackTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {
	/**
	 * Held weakly so a pending task does not keep the listener alive; if the listener has been
	 * collected, the result is dropped.
	 */
	private WeakReference<INotifyFeedback> context;
	/**
	 * Stays 1 unless parsing throws, in which case it becomes 3 and the delivered list is null.
	 */
	private int iRetCode = 1;
	private int iPage = 0;
	private int iType = 0;
	public DongGuanFeedbackTask(INotifyFeedback context, int iType, int iPage) {
		this.context = new WeakReference<INotifyFeedback>(context);
		this.iPage = iPage;
		this.iType = iType;
	}
	
	/**
	 * Server fields are renamed to the adapter keys: sldx becomes object and hhsj becomes time. A
	 * failed request or a bad record throws, so the listener gets result code 3.
	 */
	private List<Map<String, Object>> parseRet(String strJsonData) throws JSONException {
		List<Map<String, Object>> lData = new ArrayList<Map<String, Object>>();
		
		try {
			JSONArray jsonArr = new JSONArray(strJsonData);
			
			//解析JSON对象
			for(int i = 0; i < jsonArr.length(); i++) {
				// A fresh map is made for each record. "id" is stored even though the adapter
				// shows only the other four keys.
				Map<String, Object> mItem = new HashMap<String, Object>();
				JSONObject jsonItem = jsonArr.getJSONObject(i);
				String strId = jsonItem.getString("id");
				String strTitle = jsonItem.getString("title");
				String strObject = jsonItem.getString("sldx");
				String strType = jsonItem.getString("type");
				String strTime = jsonItem.getString("hhsj");
				
				//填充列表
				mItem.put("id", strId);
				mItem.put("title", strTitle);
				mItem.put("object", strObject);
				mItem.put("type", strType);
				mItem.put("time", strTime);
				
				//添加到结果容器
				lData.add(mItem);
			}
		
		} catch (Exception ex) {
			throw new JSONException(ex.toString());
		}
		
		return lData;
	}
	
	@Override
	protected List<Map<String, Object>> doInBackground(Void... params) {
		List<Map<String, Object>> feedData = null;
		String strUrlPart1 = "http://dg.gov.cn/sofpro/gecs/xxgkjk/xxgkjk.jsp";
		String strTypeParam = "type=" + iType;
		String strPageParam = "curPage=" + iPage;
		String strPageSizeParam = "pageSize=" + String.valueOf(Constants.DONGGUAN_PAGE_SIZE);
		// With type 2 and page 1, the query reads type=2&curPage=1&pageSize= followed by the
		// constant's value.
		String jsonGovOpenRet = HttpUtils.sendGet(strUrlPart1, strTypeParam + "&" + strPageParam + "&" +strPageSizeParam);
		
		try {
			feedData = parseRet(jsonGovOpenRet);
		} catch (JSONException e) {
			iRetCode = 3;
		}
		
		return feedData;
	}
	
	@Override
	protected void onPostExecute(List<Map<String, Object>> feedData) {
		// A cancelled task or a vanished listener gets no callback at all, not even a failure
		// code.
		if (isCancelled() || this.context == null || this.context.get() == null) {
			return;
		}
		
		this.context.get().notifyChange(feedData, iRetCode);
		
		return;
	}
}
