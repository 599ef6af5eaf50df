/*
 * Runs a keyword search against the news API and turns the JSON reply into a
 * SubPageContentDataStruct of banners, news items and child channels for an INotifyGovOpen
 * listener. The flow matches IndexPageContentDetailTask: doInBackground posts the keywords,
 * parseRet checks "code" and then parses each section in its own try, and onPostExecute delivers
 * the result with iRetCode. Search articles carry fewer fields, so date, display style and group
 * get fixed values. Comments are always allowed and no ad fields are read.
 */
package com.sydevo.xinhua.base.asynctask;

import android.os.AsyncTask;

import com.sydevo.xinhua.base.bean.SubPageContentDataStruct;
import com.sydevo.xinhua.base.interfaces.INotifyGovOpen;
import com.sydevo.xinhua.bean.BannerImageDataStruct;
import com.sydevo.xinhua.bean.ChildItemDataStruct;
import com.sydevo.xinhua.bean.NewsItemDataStruct;
import com.sydevo.xinhua.utils.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchContentDetailTask extends AsyncTask<Void, Void, SubPageContentDataStruct> {
	private WeakReference<INotifyGovOpen> context;
	/**
	 * 1 after parsing, 2 for a non-200 "code", and 3 when the reply is not a JSON object with an
	 * integer "code". The listener gets null in both failure cases.
	 */
	private int iRetCode = 1;
	private String keywords = "";
	public SearchContentDetailTask(INotifyGovOpen context, String keywords) {
		this.context = new WeakReference<INotifyGovOpen>(context);
		this.keywords = keywords;
	}
	
	private SubPageContentDataStruct parseRet(String strJsonData) throws JSONException {
		SubPageContentDataStruct subPageData = new SubPageContentDataStruct();
		JSONObject jsonData = new JSONObject(strJsonData);
		
		int iRet = jsonData.getInt("code");
		// Only an exact 200 counts; a reply with code 404, for example, gives null and code 2.
		if (iRet != 200) {
			iRetCode = 2;
			subPageData = null;
		} else {
			// Search results always allow comments; no "allowComment" field is read.
			Boolean bAllowComment = true;
			subPageData.bComment = bAllowComment;
			        
			try {
				JSONArray jsonBannerArr = jsonData.getJSONArray("banner");
                if(jsonBannerArr != null && jsonBannerArr.length() > 0) {
                    for(int i = 0; i < jsonBannerArr.length(); i++) {
                        JSONObject jsonBannerItem = jsonBannerArr.getJSONObject(i);
                        String strTitle = jsonBannerItem.getString("title");
                        int iNewsId = jsonBannerItem.getInt("id");
                        String strNewsType = jsonBannerItem.getString("type");
                        
                        String strImageUrl = "";
                        JSONArray jsonBannerItemUrlArr = jsonBannerItem.getJSONArray("image");
                        if(jsonBannerItemUrlArr != null && jsonBannerItemUrlArr.length() > 0) {
                            // A banner keeps only its first image URL, or "" when the array is
                            // empty.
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
                        // Search articles carry no time, display or group, so every item gets "",
                        // "normal" and group 0, which puts all results in a single group.
                        String strDate = "";
                        String strShowType = "normal";
                        int iGroup = 0;
                        // The id is read from "id". A missing id makes this item throw and ends
                        // the article loop, keeping the items added before it.
                        int iArticleId = jsonNewsItem.getInt("id");

                        int iType = getType(strType);
                        String strData = "";
                        String strVideoUrl = null;
                        
                        switch(iType) {
                        case 0:
                                strData = "";
                        break;
                        case 1:
                                strData = jsonNewsItem.getJSONArray("image").toString();
                        break;
                        case 2:
                        		// For video items, the image array and the video URL are each
                        		// optional. A missing one leaves strData as "" or strVideoUrl as
                        		// null instead of dropping the article. For the other content
                        		// types, a missing field ends the loop.
                        		try {
                                	strData = jsonNewsItem.getJSONArray("image").toString();
                        		} catch (Exception ex) {
                        			
                        		}
                        		try {
                                	strVideoUrl = jsonNewsItem.getString("video");
                        		} catch (Exception ex) {
                        			
                        		}
                        break;
                        case 3:
                                strData = jsonNewsItem.getString("link");
                        break;
						case 4:
                                strData = jsonNewsItem.getJSONArray("image").toString();
						break;
                        }

                     // Type strings outside the five known values give -1, and those articles are
                     // left out.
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
            	// A missing "children" array throws and leaves the child list empty; banners and
            	// articles parsed above are kept.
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
		// The whole keyword string is sent as the single parameter "s"; no page or page-size
		// parameters are sent.
		mParam.put("s", String.valueOf(this.keywords));
		
		String jsonGovOpenRet = HttpUtils.sendPost("http://news-app.example/api/search.php", mParam);
		try {		
			gvData = parseRet(jsonGovOpenRet);
		} catch (JSONException e) {
			iRetCode = 3;
		}
		
		return gvData;
	}
	
	@Override
	protected void onPostExecute(SubPageContentDataStruct gvData) {
		// If the task was cancelled or the listener has been collected, the result is dropped
		// without a callback.
		if (isCancelled() || this.context == null || this.context.get() == null) {
			return;
		}
		
		this.context.get().notifyChange(gvData, iRetCode);
		
		return;
	}
}
