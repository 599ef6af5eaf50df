/*
 * Loads one page of items for a type and category, converts them to NewsItemDataStruct entries
 * grouped in a SubPageContentDataStruct, and passes that to an INotifyGovOpen listener.
 * doInBackground sends a GET request with type, cateid, page and page size. parseRet walks the
 * JSON array and maps each item's "type" string through getType to choose which extra field feeds
 * the item's data. onPostExecute then delivers the result with iRetCode. Only news items are
 * filled here; banners and child channels are never added.
 */
package com.sydevo.xinhua.base.asynctask;

import android.os.AsyncTask;

import com.sydevo.xinhua.base.bean.SubPageContentDataStruct;
import com.sydevo.xinhua.base.interfaces.INotifyGovOpen;
import com.sydevo.xinhua.bean.NewsItemDataStruct;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.HttpUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DongGuanPageContentDetailTask extends AsyncTask<Void, Void, SubPageContentDataStruct> {
    private WeakReference<INotifyGovOpen> context;
    /**
     * Stays 1 unless parsing throws, in which case it becomes 3 and the result is null.
     */
    private int iRetCode = 1;
    private int iPage = 0;
    /**
     * This is the request's type parameter. parseRet declares its own local iType for each item's
     * content type, which hides this field inside the loop.
     */
    private int iType = 0;
    private int iChannelId = 0;
    public DongGuanPageContentDetailTask(INotifyGovOpen context, int iType, int iChannel, int iPage) {
        this.context = new WeakReference<INotifyGovOpen>(context);
        this.iPage = iPage;
        this.iType = iType;
        this.iChannelId = iChannel;
    }

    /**
     * A failed request, a missing field or a bad item throws, so the listener gets result code 3.
     */
    private SubPageContentDataStruct parseRet(String strJsonData) throws JSONException {
        SubPageContentDataStruct subPageData = new SubPageContentDataStruct();
        
        try {
	        JSONArray jsonNewsArr = new JSONArray(strJsonData);
	        // An empty array yields an empty, non-null SubPageContentDataStruct with code 1.
	        if(jsonNewsArr != null && jsonNewsArr.length() > 0) {
	            for(int i = 0; i < jsonNewsArr.length(); i++) {
	                JSONObject jsonNewsItem = jsonNewsArr.getJSONObject(i);
	                String strTitle = jsonNewsItem.getString("title");
	                String strDesc = jsonNewsItem.getString("abstract");
	                String strType = jsonNewsItem.getString("type");
	                String strDate=jsonNewsItem.getString("time");
	                String strShowType = jsonNewsItem.getString("display");
	                // The article id is read from "info_id", not from "id".
	                int iGroup = jsonNewsItem.getInt("group");
	                int iArticleId = jsonNewsItem.getInt("info_id");

	                // Items whose type string is not one of the five known values map to -1 and
	                // are skipped silently, so a page can hold fewer items than were received.
	                int iType = getType(strType);
	                String strData = "";
	                String strVideoUrl = null;
	                
	                switch(iType) {
		                case 0:
		                	strData = "";
		                break;
		                case 1:
		                	// Rich text stores the "image" value as a plain string here, while
		                	// video and album items store the whole "image" array serialized as
		                	// JSON text.
		                	strData = jsonNewsItem.getString("image");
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
	                }
	                
	                if(iType != -1) {
		                // The final true argument is passed only by this task; the other tasks use
		                // the eight-argument constructor.
		                NewsItemDataStruct newsItem = new NewsItemDataStruct(strType, iGroup, iArticleId, strTitle, strDesc, strDate, strData, strShowType, true);
		                subPageData.addNewsItem(iGroup, newsItem);
				        // For video items, the URL read above is attached to the item after it has
				        // been added.
				        if(iType==2)
				        	newsItem.setVideoUrl(strVideoUrl);
	                }
	            }
	        }
        } catch (Exception ex) {
        	// The whole loop sits in this one try, so one malformed item discards the page: the
        	// items already added are lost and the listener receives null with code 3.
        	throw new JSONException(ex.toString());
        }
            
        return subPageData;
    }
    
    // 0 text, 1 rich text, 2 video, 3 link, 4 album, -1 unknown
    private int getType(String strType) {
        int iControlType = -1;
        // Comparisons are exact and case-sensitive, so values such as "Text" or "rich_text" yield
        // -1.
        if(strType != null && strType.equals("text")) {
            iControlType = 0;
        } else if(strType != null && strType.equals("richtext")) {
            iControlType = 1;
        } else if(strType != null && strType.equals("video")) {
            iControlType = 2;
        } else if(strType != null && strType.equals("link")) {
            iControlType = 3;
        }else if(strType != null && strType.equals("album")) {
            iControlType = 4;
        }
        
        return iControlType;
    }
    
    @Override
    protected SubPageContentDataStruct doInBackground(Void... params) {
        SubPageContentDataStruct gvData = null;
        String strUrlPart1 = "http://dg.gov.cn/sofpro/gecs/xxgkjk/xxgkjk.jsp";
        String strTypeParam = "type=" + iType;
        String strChannelParam = "cateid=" + iChannelId;
        String strPageParam = "curPage=" + iPage;
        String strPageSizeParam = "pageSize=" + String.valueOf(Constants.DONGGUAN_PAGE_SIZE);
        String jsonGovOpenRet = HttpUtils.sendGet(strUrlPart1, strTypeParam + "&" + strChannelParam + "&" + strPageParam + "&" +strPageSizeParam);
        try {        
        	gvData = parseRet(jsonGovOpenRet);
        } catch (JSONException e) {
            iRetCode = 3;
        }
        
        return gvData;
    }
    
    @Override
    protected void onPostExecute(SubPageContentDataStruct gvData) {
        if(isCancelled() || this.context == null || this.context.get() == null) {
            return;
        }
        
        this.context.get().notifyChange(gvData, iRetCode);
        
        return;
    }
}
