/*
 * Fetches a channel page from the news API by POST and turns the response object into a
 * SubPageContentDataStruct. The result holds banners, news items grouped by "group", child
 * channels and an ad, and is reported to an INotifyGovOpen listener with a result code. parseRet
 * first checks the top-level "code", and only a 200 leads to parsing. Each section is then parsed
 * in its own try, so a bad banner does not stop articles, children or ads from loading. Per
 * article, getType picks which field becomes the item's data.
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

public class IndexPageContentDetailTask extends AsyncTask<Void, Void, SubPageContentDataStruct> {
    private WeakReference<INotifyGovOpen> context;
    /**
     * 1 by default. parseRet sets it to 2 for a non-200 server code, and doInBackground sets it to
     * 3 when parseRet throws. In both failure cases the listener receives null.
     */
    private int iRetCode = 1;
    private int iPage = 0;
    private int iChannelId = 0;
    public IndexPageContentDetailTask(INotifyGovOpen context, int iPage, int iChannelId) {
        this.context = new WeakReference<INotifyGovOpen>(context);
        this.iPage = iPage;
        this.iChannelId = iChannelId;
    }

    private SubPageContentDataStruct parseRet(String strJsonData) throws JSONException {
        SubPageContentDataStruct subPageData = new SubPageContentDataStruct();
        JSONObject jsonData = new JSONObject(strJsonData);
        
        // A missing or non-integer "code" throws here, outside any catch, so the outcome is code
        // 3.
        int iRet = jsonData.getInt("code");
        if(iRet != 200) {
            iRetCode = 2;
            subPageData = null;
        } else {
            Boolean bAllowComment = false;
            try {
            	// Any problem reading "allowComment", including its absence, leaves comments off;
            	// only the exact value 1 turns them on.
            	bAllowComment = (1 == jsonData.getInt("allowComment"));
            } catch (Exception ex) {
            }
            subPageData.bComment = bAllowComment;
           
            try {
	            JSONArray jsonBannerArr = jsonData.getJSONArray("banner");
	            if(jsonBannerArr != null && jsonBannerArr.length() > 0) {
	                // Within a section, an exception on one entry ends that section's loop but
	                // keeps the entries added before it. For example, with three banners where the
	                // second lacks "id", only the first is added.
	                for(int i = 0; i < jsonBannerArr.length(); i++) {
	                    JSONObject jsonBannerItem = jsonBannerArr.getJSONObject(i);
	                    String strTitle = jsonBannerItem.getString("title");
	                    int iNewsId = jsonBannerItem.getInt("id");
	                    String strNewsType = jsonBannerItem.getString("type");
	                    
	                    String strImageUrl = "";
	                    JSONArray jsonBannerItemUrlArr = jsonBannerItem.getJSONArray("image");
	                    if(jsonBannerItemUrlArr != null && jsonBannerItemUrlArr.length() > 0) {
	                        // A banner uses only its first image; an empty image array leaves the
	                        // URL as "".
	                        strImageUrl = jsonBannerItemUrlArr.getString(0);
	                    }
	                    BannerImageDataStruct bannerItem = new BannerImageDataStruct(strTitle, strImageUrl, iNewsId, strNewsType);
	                    subPageData.addBannerItem(bannerItem);
	                }
	            }
            } catch (Exception ex) {
            	
            }
            
            try {
	            JSONArray jsonNewsArr = jsonData.getJSONArray("article");
	            if(jsonNewsArr != null && jsonNewsArr.length() > 0) {
	                for(int i = 0; i < jsonNewsArr.length(); i++) {
	                    JSONObject jsonNewsItem = jsonNewsArr.getJSONObject(i);
	                    String strTitle = jsonNewsItem.getString("title");
	                    String strDesc = jsonNewsItem.getString("abstract");
	                    String strType = jsonNewsItem.getString("type");
	                    String strDate=jsonNewsItem.getString("time");
	                    String strShowType = jsonNewsItem.getString("display");
	                    int iGroup = jsonNewsItem.getInt("group");
	                    // Articles take their id from "id", whereas DongGuanPageContentDetailTask
	                    // reads "info_id".
	                    int iArticleId = jsonNewsItem.getInt("id");

	                    int iType = getType(strType);
	                    String strData = "";
	                    String strVideoUrl = null;
	                    
	                    switch(iType) {
			                case 0:
			                	strData = "";
			                break;
			                case 1:
			                	// Unlike DongGuanPageContentDetailTask, rich text here reads
			                	// "image" as an array and stores its JSON text.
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
		                }

	                    // An unknown type string yields -1, and that article is skipped without
	                    // affecting the rest.
	                    if(iType != -1) {
			                NewsItemDataStruct newsItem = new NewsItemDataStruct(strType, iGroup, iArticleId, strTitle, strDesc, strDate, strData, strShowType);
			                subPageData.addNewsItem(iGroup, newsItem);
			                
			                if(iType==2)
			                	newsItem.setVideoUrl(strVideoUrl);
	                    }
	                }
	            }
            } catch (Exception ex) {
            	
            }
            
            //解析子频道容器
            try {
            	// There is no null or length check here: a missing "children" field throws, and
            	// the catch leaves the child list empty.
            	JSONArray jsonChildArray = jsonData.getJSONArray("children");
            	for(int i = 0; i < jsonChildArray.length(); i++) {
            		JSONObject jsonChildItemObject = jsonChildArray.getJSONObject(i);
            		int iChildId = jsonChildItemObject.getInt("id");
            		String strTitle = jsonChildItemObject.getString("title");
            		String strImage = jsonChildItemObject.getString("image");
            		int iArticleCount = jsonChildItemObject.getInt("article_count");
		            
		            //添加子对象到结果
		            ChildItemDataStruct cItem = new ChildItemDataStruct(iChildId, strTitle, strImage, iArticleCount);
		            subPageData.addChildItem(cItem);            		
            	}
            } catch (Exception ex) {
            	
            }
            
            //解析广告
            try {
            	// If "ads" is present but "ads_url" is missing, strAds is kept and strAdsUrl keeps
            	// its initial value.
            	subPageData.strAds = jsonData.getString("ads");
            	subPageData.strAdsUrl = jsonData.getString("ads_url");
            } catch (Exception ex) {
            	
            }
        }
            
        return subPageData;
    }
    
    // 0 text, 1 rich text, 2 video, 3 link, 4 album, -1 unknown
    private int getType(String strType) {
        int iControlType = -1;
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
        
        Map<String, String> mParam = new HashMap<String, String>();
        mParam.put("channelID", String.valueOf(this.iChannelId));
        mParam.put("page", String.valueOf(this.iPage));
        // This uses Constants.PAGE_SIZE, not the DONGGUAN_PAGE_SIZE used by the GET tasks.
        mParam.put("pageSize", String.valueOf(Constants.PAGE_SIZE));
        mParam.put("info", String.valueOf(0));
        // The flags info=0, banner=1, article=0 and children=0 are sent as fixed strings. parseRet
        // still reads every section, whatever the server returns.
        mParam.put("banner", String.valueOf(1));
        mParam.put("article", String.valueOf(0));
        mParam.put("children", String.valueOf(0));
        
        String jsonGovOpenRet = HttpUtils.sendPost("http://news-app.example/api/channel.php", mParam);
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
