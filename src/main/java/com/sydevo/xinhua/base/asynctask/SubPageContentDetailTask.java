/*
 * Fetches one page of a channel's content in the background and parses the JSON reply into a
 * SubPageContentDataStruct holding banners, grouped news items, child channels, a comment flag and
 * ad fields. doInBackground posts the channel id, page, page size and section flags, then hands
 * the reply to parseRet. parseRet records a status in iRetCode, and onPostExecute passes that
 * status and the result to the listener on the main thread. Each section is parsed in its own try
 * block, so a missing or malformed section stays empty without losing the others.
 */
package com.sydevo.xinhua.base.asynctask;

import android.os.AsyncTask;

import com.sydevo.xinhua.base.bean.SubPageContentDataStruct;
import com.sydevo.xinhua.base.interfaces.INotifyGovOpen;
import com.sydevo.xinhua.bean.BannerImageDataStruct;
import com.sydevo.xinhua.bean.ChildItemDataStruct;
import com.sydevo.xinhua.bean.NewsItemDataStruct;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubPageContentDetailTask extends AsyncTask<Void, Void, SubPageContentDataStruct> {
	/**
	 * Status handed to the listener: 1 on success, 2 when the reply's code is not 200, 3 when the
	 * top-level reply cannot be parsed as JSON. It is written on the background thread and read in
	 * onPostExecute.
	 */
	private int iRetCode = 1;
	private int iPage = 0;
	private int iChannelId = 0;
	/**
	 * Held weakly so the task does not keep the listener alive; onPostExecute skips delivery once
	 * it has been collected.
	 */
	private WeakReference<INotifyGovOpen> context;
	
	public SubPageContentDetailTask(INotifyGovOpen context, int iPage, int iChannelId){
		this.context = new WeakReference<INotifyGovOpen>(context);
		this.iPage = iPage;
		this.iChannelId = iChannelId;
	}
	
	/**
	 * Returns null when the code is not 200. Throws JSONException only for top-level failures,
	 * such as text that is not a JSON object or a missing integer "code"; section errors are
	 * swallowed below.
	 */
	private SubPageContentDataStruct parseRet( String strJsonData )throws JSONException{
		SubPageContentDataStruct subPageData = new SubPageContentDataStruct();
		JSONObject jsonData = new JSONObject(strJsonData);
		int iRet = jsonData.getInt("code");
		if(iRet != 200){
			this.iRetCode = 2;
			subPageData = null;
		}else{
			Boolean bAllowComment = false;
			try {
				// Only the value 1 enables comments. When the key is missing, the exception is
				// absorbed and bComment keeps its default.
				bAllowComment = (jsonData.getInt("allowComment") == 1? true:false);
				subPageData.bComment = bAllowComment;
			} catch (Exception e) {
			}
			
			/*先解析banner部分*/
			try {
				// A banner missing title, id, type or image throws out of the loop, so banners
				// already added are kept and the rest are dropped.
				JSONArray jsonBannerArr = jsonData.getJSONArray("banner");
				if(jsonBannerArr != null && jsonBannerArr.length() > 0){
					for(int i = 0; i < jsonBannerArr.length(); i++){
						JSONObject jsonBannerItem = jsonBannerArr.getJSONObject(i);
						String strTitle = jsonBannerItem.getString("title");
						int iNewsId = jsonBannerItem.getInt("id");
						String strNewsType = jsonBannerItem.getString("type");
						
						String strImageUrl = "";
						JSONArray jsonBannerItemUrlArr = jsonBannerItem.getJSONArray("image");
						if(jsonBannerItemUrlArr != null && jsonBannerItemUrlArr.length() > 0 ){
							// Only the first image is used; an empty array leaves the URL as an
							// empty string.
							strImageUrl = jsonBannerItemUrlArr.getString(0);
						}
						
						BannerImageDataStruct bannerItem = new BannerImageDataStruct(strTitle, strImageUrl, iNewsId, strNewsType);
						subPageData.addBannerItem(bannerItem);
					}
				}
			} catch (Exception e) {
			}
			
			/*解析新闻部分*/
			try {
				JSONArray jsonNewsArr = jsonData.getJSONArray("article");
				if(jsonNewsArr != null && jsonNewsArr.length() > 0){
					for(int i = 0; i < jsonNewsArr.length(); i++){
						JSONObject jsonNewsItem = jsonNewsArr.getJSONObject(i);
						String strTitle = jsonNewsItem.getString("title");
						String strDesc = jsonNewsItem.getString("abstract");
						String strType = jsonNewsItem.getString("type");
						String strDate = jsonNewsItem.getString("time");
						String strShowType = jsonNewsItem.getString("display");
						int iGroup = jsonNewsItem.getInt("group");
						int iArticleId = jsonNewsItem.getInt("id");
						
						// For example, "video" maps to 2, so both the video URL and the image
						// array are read. An unrecognised type maps to -1, falls through the
						// switch and is skipped just below.
						int iType = getType(strType);
						String strData = "";
						String strVideoUrl = null;
						switch (iType) {
						case 1:
							// For image-bearing types the whole image array is stored as its JSON
							// text in strData. For "link" strData is the link itself, and for
							// "text" it stays empty.
							strData = jsonNewsItem.getJSONArray("image").toString();
							break;
						case 2:
							strVideoUrl = jsonNewsItem.getString("video");
							strData = jsonNewsItem.getJSONArray("image").toString();
							break;
						case 3:
							strData = jsonNewsItem.getString("link");
							break;
						case 4:
							strData = jsonNewsItem.getJSONArray("image").toString();
							break;
						default:
							break;
						}
						
						if(iType == -1){
							continue;
						}
						NewsItemDataStruct newsItem = new NewsItemDataStruct(strType, iGroup, iArticleId, strTitle, strDesc, strDate, strData, strShowType);
						// Items are grouped by their "group" value. The video URL is set after the
						// item is added, on the same object.
						subPageData.addNewsItem(iGroup, newsItem);
						if(iType == 2){
							newsItem.setVideoUrl(strVideoUrl);
						}
					}
				}
			} catch (Exception e) {
			}
			
			try {
				JSONArray jsonChildArray = jsonData.getJSONArray("children");
				// There is no null or length check here, because getJSONArray throws on a missing
				// key and the catch absorbs it.
				for(int i = 0; i < jsonChildArray.length(); i++){
					JSONObject jsonChildItemObject = jsonChildArray.getJSONObject(i);
					int iChildId = jsonChildItemObject.getInt("id");
					String strTitle = jsonChildItemObject.getString("title");
					String strImage = jsonChildItemObject.getString("image");
					int iArticleCount = jsonChildItemObject.getInt("article_count");
					ChildItemDataStruct cItem = new ChildItemDataStruct(iChildId, strTitle, strImage, iArticleCount);
					subPageData.addChildItem(cItem);
				}
			} catch (Exception e) {
			}
			
			try {
				// If "ads" is present but "ads_url" is not, strAds is kept and strAdsUrl stays
				// unset.
				subPageData.strAds = jsonData.getString("ads");
				subPageData.strAdsUrl = jsonData.getString("ads_url");
			} catch (Exception e) {
			}
		}
		
		return subPageData;
	}
	
	/**
	 * Returns 0 text, 1 richtext, 2 video, 3 link, 4 album, and -1 for anything else, including
	 * null. The match is case-sensitive.
	 */
	private int getType(String strType){
		int iType = -1;
		if(strType != null && strType.equals("text")){
			iType = 0;
		}else if( strType != null && strType.equals("richtext")){
			iType = 1;
		}else if( strType != null && strType.equals("video")){
			iType = 2;
		}else if( strType != null && strType.equals("link")){
			iType = 3;
		}else if( strType != null && strType.equals("album")){
			iType = 4;
		}
		return iType;
	}
	
	@Override
	protected SubPageContentDataStruct doInBackground(Void... params) {
		Map<String, String> mParam = new HashMap<String, String>();
		mParam.put("channelID", String.valueOf(this.iChannelId));
		mParam.put("page", String.valueOf(this.iPage));
		mParam.put("pageSize", String.valueOf(Constants.PAGE_SIZE));
		mParam.put("info", String.valueOf(1));
		mParam.put("banner", String.valueOf(1));
		mParam.put("article", String.valueOf(1));
		mParam.put("children", String.valueOf(1));
		
		String jsonGovOpenRetObject = HttpUtils.sendPost("http://news-api.example/api/channel.php", mParam);
		SubPageContentDataStruct struct = null;
		try {
			// A top-level parse failure turns the whole result into null with status 3.
			struct = parseRet(jsonGovOpenRetObject);
		} catch (JSONException e) {
			this.iRetCode = 3;
			struct = null;
		}
		
		return struct;
	}
	
	@Override
	protected void onPostExecute(SubPageContentDataStruct gvData) {
		// Skipped when the task is cancelled or the listener is gone. Otherwise null results also
		// reach the listener, so it must check both the result and the code.
		if(!isCancelled() && context != null && context.get() != null){
        	context.get().notifyChange(gvData, this.iRetCode);
        }
	}
}
