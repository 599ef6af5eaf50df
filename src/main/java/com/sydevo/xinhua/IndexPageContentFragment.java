/*
 * Runs an index page that shows a grid of nine menu tiles, each opening another screen, above a
 * channel's content list that loads one page at a time. IndexPageContentDetailTask fetches the
 * first page when the view is built, and SubPageContentDetailTask fetches each later page when the
 * root view is scrolled to its bottom. Both report through INotifyGovOpen listeners that share
 * bLoading, bLoadFinish, iPage and lPageDetailData: renderListView builds the adapter from the
 * first result, and later results are added to the same data object, after which the adapter is
 * refreshed. Most tiles turn channel descriptors into a single string and pass it to
 * SubPageContentActivity2. A row click maps the list index to a banner, child channel or news
 * item, and the news item's type chooses the detail screen.
 */
package com.sydevo.xinhua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.base.activity.DongGuanTownActivity;
import com.sydevo.xinhua.base.activity.SubPageContentActivity;
import com.sydevo.xinhua.base.activity.SubPageContentActivity2;
import com.sydevo.xinhua.base.adapter.IndexPageContentAdapter;
import com.sydevo.xinhua.base.asynctask.IndexPageContentDetailTask;
import com.sydevo.xinhua.base.asynctask.SubPageContentDetailTask;
import com.sydevo.xinhua.base.bean.SubChannelDataStruct;
import com.sydevo.xinhua.base.bean.SubPageContentDataStruct;
import com.sydevo.xinhua.base.interfaces.INotifyGovOpen;
import com.sydevo.xinhua.bean.ChildItemDataStruct;
import com.sydevo.xinhua.bean.NewsCacheItemDataStruct;
import com.sydevo.xinhua.bean.NewsItemDataStruct;
import com.sydevo.xinhua.newsdetail.activity.AlbumNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.TextNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.WebNewsDetailActivity;
import com.sydevo.xinhua.people.activity.OnlineBusinessActivity;
import com.sydevo.xinhua.people.activity.PeopleDetailContentActivity;
import com.sydevo.xinhua.shiting.ShiTingActivity;
import com.sydevo.xinhua.ui.ProgressView;
import com.sydevo.xinhua.ui.WrapContentListView;
import com.sydevo.xinhua.ui.XListView;
import com.sydevo.xinhua.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexPageContentFragment extends Fragment {
	
	private View rootView;
	private Context mContext;
	/**
	 * List that renderListView fills; it stays hidden until a page with data arrives.
	 */
	private WrapContentListView lvContent;
	private IndexPageContentAdapter pageAdapter;
	
	/**
	 * Read from the "height" argument key, which newInstance fills from its iWidth parameter.
	 */
	private int iWidth;
	/**
	 * Channel id passed to both load tasks, to the adapter and to every news detail intent.
	 */
	private int iChannleId;
	/**
	 * Falls back to 0 when the "type" argument is absent.
	 */
	private int iType;
	
	private int iMenuHeight;
	private ProgressView pgView;
	
	/**
	 * Data behind the current adapter; it stays null until renderListView runs, and load-more
	 * results are added into it.
	 */
	private SubPageContentDataStruct lPageDetailData;
	
	/**
	 * Turns true after any successful callback; the scroll listener only asks for more pages once
	 * this is true.
	 */
	private Boolean bLoadFinish = false;
	/**
	 * Next page index handed to either task; it advances after a non-empty first load and after
	 * every successful load-more.
	 */
	private int iPage = 0;
	/**
	 * Set before a task starts and cleared in both callbacks, so repeated scroll events start only
	 * one request at a time.
	 */
	private Boolean bLoading = false;
	
	/**
	 * Arguments go into a Bundle so the fragment can be rebuilt with them; the width is stored
	 * under the "height" key, and onCreateView reads it back from that key.
	 */
	public static IndexPageContentFragment newInstance(int iWidth, int iChannelId, int iType) {
        IndexPageContentFragment mf = new IndexPageContentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("height", iWidth);
        bundle.putInt("channel", iChannelId);
        bundle.putInt("type", iType);
        mf.setArguments(bundle);
        return mf;
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {				
		rootView = inflater.inflate(R.layout.index_page_content_fragment, null);
		mContext = getActivity();
		
		Bundle bundle = getArguments();
		// Key "height" carries the width passed to newInstance.
		iWidth = bundle.getInt("height");
		iChannleId = bundle.getInt("channel");
		iType = bundle.getInt("type", 0);
		iMenuHeight = getMenuHeight();
		
		initView();
		
		// The first load starts as soon as the view is built, from the first page. The callback
		// shows either the list or the progress view's no-data or error state.
		iPage = 0;
		loadSubPageData();
		
		return rootView;
    }
    
    /**
     * Screen width minus two 20dp margins and one 10dp gap, split three ways with integer
     * division; e.g. width 1080 with dip2px(20f)=60 and dip2px(10f)=30 gives (1080 - 120 - 30) / 3
     * = 310.
     */
    private int getMenuHeight() {
		return (XinHuaApplication.SCREEN_WIDTH - XinHuaApplication.dip2px(20f) * 2 - XinHuaApplication.dip2px(10f)) / 3;
	}
    
    /**
     * Binds the list, the bottom-of-scroll loader, the progress view's retry, and one click
     * handler for each of the nine menu tiles.
     */
    private void initView() {
    	lvContent = (WrapContentListView) rootView.findViewById(R.id.sub_page_content_fragment_list);
    	// 页面滚动到底部时加载下一页
    	rootView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// canScrollVertically(1) is false once no further downward scroll is possible; the
				// two flags stop loading before any page has succeeded and while a request is in
				// flight.
				if (bLoadFinish && !bLoading && !rootView.canScrollVertically(1)) loadMoreSubPageData();
			}
		});
    	
    	pgView = (ProgressView) rootView.findViewById(R.id.sub_page_content_fragment_progress);
    	pgView.setOnLoadProgressListener(new ProgressView.OnLoadProgressListener() {
			
			@Override
			public void onRetry() {
				// Retry uses the first-page task with the current iPage, which is still 0 if no
				// load has succeeded yet.
				loadSubPageData();
			}
		});
    	
    	// Progress area height is three fifths of the screen width, e.g. 1080 gives 648.
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinHuaApplication.SCREEN_WIDTH * 3 / 5);
    	pgView.setLayoutParams(lp);
    	
    	// Tiles sub_menu1 to sub_menu9 each call exactly one show method below.
    	LinearLayout linearLayoutMenu1 = (LinearLayout)rootView.findViewById(R.id.sub_menu1_content);
    	linearLayoutMenu1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLocalNewsPage();
			}
		});
    	
    	LinearLayout linearLayoutMenu2 = (LinearLayout)rootView.findViewById(R.id.sub_menu2_content);
    	linearLayoutMenu2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showGovNewsPage();
			}
		});
    	
    	LinearLayout linearLayoutMenu3 = (LinearLayout)rootView.findViewById(R.id.sub_menu3_content);
    	linearLayoutMenu3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showOnlineNewsPage();
			}
		});
    	
    	LinearLayout linearLayoutMenu4 = (LinearLayout)rootView.findViewById(R.id.sub_menu4_content);
    	linearLayoutMenu4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPeopleActivity();
			}
		});
    	
    	LinearLayout linearLayoutMenu5 = (LinearLayout)rootView.findViewById(R.id.sub_menu5_content);
    	linearLayoutMenu5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showOnlineBusinessActivity();
			}
		});
    	
    	LinearLayout linearLayoutMenu6 = (LinearLayout)rootView.findViewById(R.id.sub_menu6_content);
    	linearLayoutMenu6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTopicPage();
			}
		});
    	
    	LinearLayout linearLayoutMenu7 = (LinearLayout)rootView.findViewById(R.id.sub_menu7_content);
    	linearLayoutMenu7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showVideoPageActivity();
			}
		});
    	
    	LinearLayout linearLayoutMenu8 = (LinearLayout)rootView.findViewById(R.id.sub_menu8_content);
    	linearLayoutMenu8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showReadPage();
			}
		});
    	
    	LinearLayout linearLayoutMenu9 = (LinearLayout)rootView.findViewById(R.id.sub_menu9_content);
    	linearLayoutMenu9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTownPage();
			}
		});
    }
    
    //地方新闻
  	private void showLocalNewsPage() {
  		// The extra is a String, not objects: Arrays.deepToString joins each
  		// SubChannelDataStruct's toString, and the list's toString wraps the map into text of the
  		// form [{title=..., data=[...]}], with key order set by HashMap.
  		List<Map<String, Object>> lChannelInfo = new ArrayList<Map<String, Object>>();
  		Map<String, Object> mData = new HashMap<String, Object>();
  		// The last entry uses the constructor overload that takes a URL string instead of a
  		// channel id constant.
  		SubChannelDataStruct[] sItem1 = {
  				new SubChannelDataStruct("焦点", Constants.CHANNEL_ID_NEWS_FOCUS),
  				new SubChannelDataStruct("东莞", Constants.CHANNEL_ID_NEWS_DONGGUAN_PUB), 
  				new SubChannelDataStruct("现场", Constants.CHANNEL_ID_NEWS_SCENE),
  				new SubChannelDataStruct("锐评", Constants.CHANNEL_ID_NEWS_COMMENT),
  				new SubChannelDataStruct("中国网事", "http://www.zhongguowangshi.com/api/open/List.aspx?siteid=167&wt=%E4%B8%AD%E5%9B%BD%E7%BD%91%E4%BA%8B")
  				};
  		mData.put("title", "新闻");
  		mData.put("data", Arrays.deepToString(sItem1));
  		
  		lChannelInfo.add(mData);
  		
  		String strData = lChannelInfo.toString();
  		
  		Intent intent = new Intent();
  		intent.setClass(mContext, SubPageContentActivity2.class);
  		intent.putExtra("title", "新闻");
  		intent.putExtra("data", strData);
  		
  		// overridePendingTransition on the host activity must follow startActivity directly for
  		// the slide animation to apply to this launch; the cast holds because mContext comes from
  		// getActivity().
  		startActivity(intent);
  		((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  	}
  	
  	//政务公开
  		private void showGovNewsPage() {
  			List<Map<String, Object>> lChannelInfo = new ArrayList<Map<String, Object>>();
  			Map<String, Object> mData = new HashMap<String, Object>();
  			// Only the first entry uses the five-argument constructor; the others give just a
  			// title and a channel id.
  			SubChannelDataStruct[] sItem1 = {
  					new SubChannelDataStruct("信息公开", Constants.CHANNEL_ID_GOV_OPEN_NOTICE, 5, 0, true),
  					new SubChannelDataStruct("重点时政", Constants.CHANNEL_ID_GOV_IMPORT_NOTICE), 
  					new SubChannelDataStruct("新闻发布", Constants.CHANNEL_ID_GOV_FOCUS_PUBLISH),
  					};
  			mData.put("title", "政务");
  			mData.put("data", Arrays.deepToString(sItem1));
  			
  			lChannelInfo.add(mData);
  			
  			String strData = lChannelInfo.toString();
  			
  			Intent intent = new Intent();
  			intent.setClass(mContext, SubPageContentActivity2.class);
  			intent.putExtra("title", "政务");
  			intent.putExtra("data", strData);
  			
  			startActivity(intent);
  			((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  		}
  		
  		//网上问政
  		private void showOnlineNewsPage() {
  			List<Map<String, Object>> lChannelInfo = new ArrayList<Map<String, Object>>();
  			Map<String, Object> mData = new HashMap<String, Object>();
  			// Mixes three constructor overloads: a URL entry, a -1 channel id with extra
  			// arguments, and a three-argument entry.
  			SubChannelDataStruct[] sItem1 = {
  					new SubChannelDataStruct("问政动态", "http://www.dg.gov.cn/business/htmlfiles/cndg/s36082/list.htm"),
  					new SubChannelDataStruct("最新回应", -1, 6, 1, true), 
  					new SubChannelDataStruct("我要询问", "我要询问", 2),
  					};
  			mData.put("title", "问政");
  			mData.put("data", Arrays.deepToString(sItem1));
  			
  			lChannelInfo.add(mData);
  			
  			String strData = lChannelInfo.toString();
  			
  			Intent intent = new Intent();
  			intent.setClass(mContext, SubPageContentActivity2.class);
  			intent.putExtra("title", "问政");
  			intent.putExtra("data", strData);
  			// Only this menu page also sends a "banner" extra.
  			intent.putExtra("banner", Constants.CHANNEL_ID_GOV_ONLIE_INDEX);
  			
  			startActivity(intent);
  			((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  		}
  		
  		//便民服务
  	private void showPeopleActivity() {
  		// Opens its own activity with a title only and no channel data.
  		Intent intent = new Intent();
  		intent.setClass(mContext, PeopleDetailContentActivity.class);
  		intent.putExtra("title", "便民");
  		
  		startActivity(intent);
  		((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  	}
  	
		//专题
  		private void showTopicPage() {
  			List<Map<String, Object>> lChannelInfo = new ArrayList<Map<String, Object>>();
  			Map<String, Object> mData = new HashMap<String, Object>();
  			// Single-channel page built in the same string format as the other menu pages.
  			SubChannelDataStruct[] sItem1 = {
  					new SubChannelDataStruct("专题", Constants.CHANNEL_ID_GOV_TOPIC), 
  					};
  			mData.put("title", "专题");
  			mData.put("data", Arrays.deepToString(sItem1));
  			
  			lChannelInfo.add(mData);
  			
  			String strData = lChannelInfo.toString();
  			
  			Intent intent = new Intent();
  			intent.setClass(mContext, SubPageContentActivity2.class);
  			intent.putExtra("title", "专题");
  			intent.putExtra("data", strData);
  			
  			startActivity(intent);
  			((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  		}
  		
	  	//网上办事
	private void showOnlineBusinessActivity() {
		Intent intent = new Intent();
		intent.setClass(mContext, OnlineBusinessActivity.class);
		intent.putExtra("title", "网上办事");
		
		startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	 //视频访谈
	private void showVideoPageActivity() {
		Intent intent = new Intent();
		
		intent.setClass(mContext, ShiTingActivity.class);
		// Sends a channel constant rather than a title.
		intent.putExtra("channel", Constants.CHANNEL_ID_AV_INDEX);
		
		startActivity(intent);	
		((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	  		
	  		//阅读
	private void showReadPage() {
  		List<Map<String, Object>> lChannelInfo = new ArrayList<Map<String, Object>>();
  		Map<String, Object> mData = new HashMap<String, Object>();
  		// Same string format as the other menu pages, with three channels.
  		SubChannelDataStruct[] sItem1 = {
  				new SubChannelDataStruct("观点", Constants.CHANNEL_ID_READ_POINT), 
  				new SubChannelDataStruct("故事", Constants.CHANNEL_ID_READ_STORY),
  				new SubChannelDataStruct("美文", Constants.CHANNEL_ID_READ_ARTICLE),
  				};
  		mData.put("title", "阅读");
  		mData.put("data", Arrays.deepToString(sItem1));
  		
  		lChannelInfo.add(mData);
  		
  		String strData = lChannelInfo.toString();
  		
  		Intent intent = new Intent();
  		intent.setClass(mContext, SubPageContentActivity2.class);
  		intent.putExtra("title", "阅读");
  		intent.putExtra("data", strData);
  		
  		startActivity(intent);
  		((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  	}
	
	private void showTownPage() {		
		Intent intent = new Intent();
		
		intent.setClass(mContext, DongGuanTownActivity.class);
		intent.putExtra("title", "街道");
		
		startActivity(intent);	
		((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
    
    /**
     * Callback for the first-page task; resultCode 1 with a non-null message counts as success,
     * and any other result shows the error state, leaving bLoadFinish unchanged.
     */
    private INotifyGovOpen notifySubDataListener = new INotifyGovOpen() {
		
		@Override
		public void notifyChange(SubPageContentDataStruct lMessage, int resultCode) {
			// Cleared before branching so that both success and failure allow a later load.
			bLoading = false;
			
			if (resultCode == 1 && lMessage != null) {
				bLoadFinish = true;
				
				pgView.loadSuccess();
				
				// On an empty page iPage stays 0 while bLoadFinish is already true, so the next
				// scroll to the bottom runs the load-more task at page 0, and that callback
				// renders the list because lPageDetailData is still null.
				if (lMessage == null || lMessage.getCount() == 0) {
					pgView.setNoData();
				} else {
					pgView.setVisibility(View.GONE);
					
				    renderListView(lMessage);
				    		  
				    // After the first page, the next request asks for page 1.
				    iPage ++;
				}
			} else {
				pgView.loadError();
			}
		}
	};
    
    /**
     * Used for the initial load and for retries; its callback can replace the list through
     * renderListView.
     */
    private void loadSubPageData() {
		bLoading = true;
		
		IndexPageContentDetailTask gvTask = 
				new IndexPageContentDetailTask(notifySubDataListener, iPage, iChannleId);
		gvTask.execute();
	}
    
    /**
     * A different task class from the first load, but its result comes back through the same
     * listener interface.
     */
    private void loadMoreSubPageData() {
		bLoading = true;
		
		SubPageContentDetailTask gvTask = 
				new SubPageContentDetailTask(notifyLoadMoreListener, iPage, iChannleId);
		gvTask.execute();
	}
    
    /**
     * A failed load-more changes no view: only bLoading is cleared, so the next scroll to the
     * bottom asks for the same iPage again.
     */
    private INotifyGovOpen notifyLoadMoreListener = new INotifyGovOpen() {
		
		@Override
		public void notifyChange(SubPageContentDataStruct lMessage, int resultCode) {
			bLoading = false;
			
			if (resultCode == 1 && lMessage != null) {
				bLoadFinish = true;
				
				iPage ++;
				
				// No list exists yet when the first load came back empty, so this result builds
				// it.
				if (lPageDetailData == null) {
					renderListView(lMessage);
				} else {
					// The new page is added into lPageDetailData, the object passed to the
					// adapter's constructor, and the adapter is told to refresh instead of being
					// rebuilt.
					lPageDetailData.add(lMessage);
					pageAdapter.notifyDataSetChanged();
				}
			}
		}
	};
    
    /**
     * Each call replaces the data, the adapter and the click listener.
     */
    private void renderListView(SubPageContentDataStruct lMessage) {
    	lPageDetailData = lMessage;
    	
    	pageAdapter = new IndexPageContentAdapter(mContext, iChannleId, lPageDetailData);
        lvContent.setVisibility(View.VISIBLE);
        lvContent.setAdapter(pageAdapter);

        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int index, long id) {
				if (index == 0) return;
				
				// rows: header, optional banner, child channels, then news items
				int headerCount = 0;
				headerCount = lPageDetailData.hasBanner() ? 1 : 0;
				// Pre-increment counts the header row; with a banner, index 1 is the banner and
				// returns here.
				if (index < ++ headerCount) return;
				
				int totalCount = 0;
				totalCount = (lPageDetailData.hasBanner() ? 1 : 0) + lPageDetailData.getChildCount();
				
				// Example with banner and 3 child channels: totalCount becomes 5, indices 2 to 4
				// map to child items 0 to 2 through index - 1 - 1, and index 5 maps to news item 5
				// - 4 - 1 = 0; without a banner, children start at index 1 and news items at index
				// 4.
				if (index < ++ totalCount) {
					ChildItemDataStruct childItem = 
							lPageDetailData.getChildItem(index - 
									(lPageDetailData.hasBanner() ? 1 : 0) - 1);
					
					Intent intent = new Intent();
					intent.setClass(mContext, SubPageContentActivity.class);
					intent.putExtra("title", childItem.strImageTitle);
					intent.putExtra("channel", childItem.iChannelId);
					
					startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				} else {
					NewsItemDataStruct newsItem = 
							lPageDetailData.getNewsItemData(index -
									((lPageDetailData.hasBanner() ? 1 : 0) + lPageDetailData.getChildCount()) - 1);
					
					// Types 0 and 1 open the text screen, 2 plays video, 3 opens a web page, and 4
					// opens an album; any other type does nothing.
					switch (newsItem.iType) {
					case 0:
					case 1:
					{
						Intent intent = new Intent();
						intent.setClass(mContext, TextNewsDetailActivity.class);
						intent.putExtra("comment", lPageDetailData.bComment);
						intent.putExtra("articleId", newsItem.iArticleId);
						intent.putExtra("channelId", iChannleId);
						// Text items send no thumbnail array, only the single thumbnail URL below.
						intent.putExtra("newsinfo", 
								new NewsCacheItemDataStruct(iChannleId, newsItem.iArticleId, 
										newsItem.iType, 
										newsItem.strTitle, newsItem.strDescription, 
										newsItem.strNewsThumbUrl, 
										null)
						);
						intent.putExtra("thumb", newsItem.strNewsThumbUrl);
						
						startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
						break;
					case 2:
					{
						// Implicit intent: the system picks an installed app that handles the
						// video URI with a video MIME type.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri videoUri = Uri.parse(newsItem.strVideoUrl);
						intent.setDataAndType(videoUri, "video/*");
						startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
						break;
					case 3:
					{
						Intent intent = new Intent();
						intent.setClass(mContext, WebNewsDetailActivity.class);
						intent.putExtra("url", newsItem.strLinkUrl);
						
						startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
						break;
					case 4:
					{
						Intent intent = new Intent();
						intent.setClass(mContext, AlbumNewsDetailActivity.class);
						intent.putExtra("comment", lPageDetailData.bComment);
						intent.putExtra("articleId", newsItem.iArticleId);
						intent.putExtra("channelId", iChannleId);
						// Album items also send the full thumbnail array with the cached news
						// info.
						intent.putExtra("newsinfo", 
								new NewsCacheItemDataStruct(iChannleId, newsItem.iArticleId, 
										newsItem.iType, 
										newsItem.strTitle, newsItem.strDescription, 
										newsItem.strNewsThumbUrl, 
										newsItem.strNewsThumb)
						);
						// The first thumbnail is used, or an empty string when the array is null
						// or empty.
						intent.putExtra("thumb", 
								(newsItem.strNewsThumb != null && newsItem.strNewsThumb.length > 0) ? newsItem.strNewsThumb[0] : "");
						
						startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
						break;
					}
				}
			}
		});
    }
    
    /**
     * Works on a list passed in rather than on lvContent, ending both its refresh and load-more
     * states.
     */
    private void resetHomeTimelineList(XListView mListView) {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}   
}
