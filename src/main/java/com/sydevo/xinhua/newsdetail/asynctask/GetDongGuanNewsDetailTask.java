/*
 * Loads a news detail from the same portal endpoint, posting type and infoid, and turns the
 * one-element JSON array into a NewsDetailDataStruct. The shape of the body depends on the "type"
 * field. "album" builds a list of image entries, while "text" and "richtext" take a single content
 * string. Shared header fields are read first for every type. The listener receives the result and
 * iRetCode on the UI thread, provided the task was not cancelled and the listener is still
 * reachable.
 */
package com.sydevo.xinhua.newsdetail.asynctask;

import android.os.AsyncTask;

import com.sydevo.xinhua.newsdetail.bean.NewsAlbumItemDataStruct;
import com.sydevo.xinhua.newsdetail.bean.NewsDetailDataStruct;
import com.sydevo.xinhua.newsdetail.interfaces.INotifyNewsDetail;
import com.sydevo.xinhua.utils.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDongGuanNewsDetailTask extends
		AsyncTask<Void, Void, NewsDetailDataStruct> {

	/**
	 * Weak reference so the request does not hold the listener; a collected listener means the
	 * result is silently dropped.
	 */
	private WeakReference<INotifyNewsDetail> context;

	/**
	 * 1 by default, 2 for a wrong array size, 3 for JSON errors; an unknown type also leaves it at
	 * 1 with a null result.
	 */
	private int iRetCode = 1;
	private int iCatId = 0;
	private int iType = 0;

	public GetDongGuanNewsDetailTask(INotifyNewsDetail context, int iCatId,
			int iType) {
		this.context = new WeakReference<INotifyNewsDetail>(context);
		this.iCatId = iCatId;
		this.iType = iType;
	}

	private NewsDetailDataStruct parseRet(String strJsonData)
			throws JSONException {
		NewsDetailDataStruct bData;

		JSONArray jsonArray = new JSONArray(strJsonData);
		// Only a single-element array is accepted; anything else ends with code 2 before any field
		// is read.
		if (jsonArray == null || jsonArray.length() != 1) {
			iRetCode = 2;
			return null;
		}
		JSONObject jsonData = jsonArray.getJSONObject(0);

		String strType = jsonData.getString("type");
		// The comment-count argument is taken from the "visit" field in this response.
		int iComment = jsonData.getInt("visit");
		int iLike = jsonData.getInt("like");
		String strTitle = jsonData.getString("title");
		String strAbstract = jsonData.getString("abstract");
		// True only when the value is exactly 1; 0 or any other number gives false.
		Boolean bLiked = jsonData.getInt("liked") == 1;
		String strTime = jsonData.getString("time");
		String strSource = jsonData.getString("source");

		if (strType.equals("album")) {
			List<NewsAlbumItemDataStruct> lNewsAlbum = new ArrayList<NewsAlbumItemDataStruct>();
			JSONArray jsonImageArr = jsonData.getJSONArray("image");
			// Images keep response order; an empty "image" array yields an empty list, not null.
			for (int i = 0; i < jsonImageArr.length(); i++) {
				JSONObject jsonImageItem = jsonImageArr.getJSONObject(i);
				String strImageUrl = jsonImageItem.getString("url");
				String strImageContent = jsonImageItem.getString("title");
				NewsAlbumItemDataStruct newsAlbumItem = new NewsAlbumItemDataStruct(
						strImageUrl, strImageContent);
				lNewsAlbum.add(newsAlbumItem);
			}

			bData = new NewsDetailDataStruct(strType, iComment, iLike, bLiked,
					strTitle, strAbstract, lNewsAlbum, strTime, strSource);

		} else if (strType.equals("text")) {
			String strContent = jsonData.getString("content");
			bData = new NewsDetailDataStruct(strType, iComment, iLike, bLiked,
					strTitle, strAbstract, strContent, strTime, strSource);
		} else if (strType.equals("richtext")) {
			// Parsed exactly like text; the retained type string is what lets consumers tell the
			// two apart.
			String strContent = jsonData.getString("content");
			bData = new NewsDetailDataStruct(strType, iComment, iLike, bLiked,
					strTitle, strAbstract, strContent, strTime, strSource);
		} else {
			// An unrecognised type returns null while the code stays 1, so listeners must check
			// for null, not only the code.
			bData = null;
		}
		return bData;
	}

	@Override
	protected NewsDetailDataStruct doInBackground(Void... params) {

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
			// Covers malformed responses and any missing key, including "content" or an image's
			// "url" or "title".
			iRetCode = 3;
			return null;
		}
	}

	@Override
	protected void onPostExecute(NewsDetailDataStruct gvData) {
		if (isCancelled() || context == null || context.get() == null)
			return;

		context.get().notifyChange(gvData, iRetCode);
	}

}
