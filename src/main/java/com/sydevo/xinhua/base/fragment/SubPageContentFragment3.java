/*
 * Loads one page of a channel's content through SubPageContentDetailTask and shows it in a
 * WrapContentListView, with a ProgressView filling the space until data arrives. onCreateView
 * reads the arguments, builds the views and starts the first fetch. The task reports back through
 * one of two INotifyGovOpen listeners, which share iPage, lPageDetailData and pageAdapter with the
 * rest of the fragment: the first renders a fresh list, and the second appends to the data already
 * shown. A tapped row opens a sub-channel screen or a news screen chosen by the item's iType.
 */
package com.sydevo.xinhua.base.fragment;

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
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.base.activity.SubPageContentActivity;
import com.sydevo.xinhua.base.adapter.SubPageContentAdapter;
import com.sydevo.xinhua.base.asynctask.SubPageContentDetailTask;
import com.sydevo.xinhua.base.bean.SubPageContentDataStruct;
import com.sydevo.xinhua.base.interfaces.INotifyGovOpen;
import com.sydevo.xinhua.bean.ChildItemDataStruct;
import com.sydevo.xinhua.bean.NewsCacheItemDataStruct;
import com.sydevo.xinhua.bean.NewsItemDataStruct;
import com.sydevo.xinhua.newsdetail.activity.AlbumNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.TextNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.WebNewsDetailActivity;
import com.sydevo.xinhua.ui.ProgressView;
import com.sydevo.xinhua.ui.WrapContentListView;
import com.sydevo.xinhua.ui.XListView;

/**
 * Same page logic as SubPageContentFragment, but in a WrapContentListView with no pull-to-load
 * and a fixed-height progress area.
 */
public class SubPageContentFragment3 extends Fragment {

	/**
	 * Filled from the fragment arguments in onCreateView; iChannleId is passed to every fetch and
	 * to the adapter.
	 */
	private int iWidth, iChannleId, iType;
	private Context mContext;
	private View rootView;
	private WrapContentListView lvContent;
	/**
	 * bLoadFinish becomes true after any successful response, and bLoading stays true from the
	 * start of a fetch until a listener is called back.
	 */
	private Boolean bLoadFinish = false;
	/**
	 * Zero-based page index sent with each fetch; it advances only after a successful, non-empty
	 * response.
	 */
	private int iPage = 0;
	private SubPageContentAdapter pageAdapter;
	private SubPageContentDataStruct lPageDetailData;
	private ProgressView pgView;
	private Boolean bLoading = false;

	/**
	 * The keys written here must match the ones onCreateView reads back, so the width value goes
	 * under "height" and is read from "height" again.
	 */
	public static SubPageContentFragment3 newInstance(int iWidth, int iChannelId, int iType) {
		SubPageContentFragment3 mf = new SubPageContentFragment3();
		Bundle b = new Bundle();
		b.putInt("height", iWidth);
		b.putInt("channel", iChannelId);
		b.putInt("type", iType);
		mf.setArguments(b);
		return mf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.sub_page_content_fragment3, null);

		mContext = getActivity();
		Bundle b = getArguments();

		iWidth = b.getInt("height");
		iChannleId = b.getInt("channel");
		// The type defaults to 0 when the key is absent; renderListView branches on 0 and 1.
		iType = b.getInt("type", 0);

		// Must run before the first fetch, because the callbacks use pgView and lvContent.
		initView();

		// Fetches the first page; a rebuilt view starts over.
		iPage = 0;
		loadSubPageData();
		return rootView;
	}


	private void initView() {
		lvContent = (WrapContentListView) rootView.findViewById(R.id.sub_page_content_fragment_list);
		pgView = (ProgressView) rootView.findViewById(R.id.sub_page_content_fragment_progress);
		// Retry repeats the same page request, since a failed fetch leaves iPage unchanged.
		pgView.setOnLoadProgressListener(new ProgressView.OnLoadProgressListener() {
			@Override
			public void onRetry() {
				loadSubPageData();
			}
		});
		int w = XinHuaApplication.SCREEN_WIDTH;
		// The progress area is a 5:3 box across the full screen width, so a 1080-pixel screen
		// gives 1080 by 648.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w*3/5);
		pgView.setLayoutParams(lp);
	}

	private void loadSubPageData() {
		bLoading = true;
		// The task takes the listener, page and channel, and its result comes back through
		// notifyChange on notifySubDataListener.
		SubPageContentDetailTask gvTask = new SubPageContentDetailTask(notifySubDataListener, iPage, iChannleId);
		gvTask.execute();
	}

	private void loadMoreSubPageData() {
		bLoading = true;
		// Same request as loadSubPageData, but the result goes to notifyLoadMoreListener, which
		// appends instead of replacing.
		SubPageContentDetailTask gvTask = new SubPageContentDetailTask(notifyLoadMoreListener, iPage, iChannleId);
		gvTask.execute();
	}

	/**
	 * Replaces the stored data and builds a new adapter, so earlier rows are dropped; the click
	 * handler reads lPageDetailData when a row is tapped, so later appends are seen too.
	 */
	private void renderListView(SubPageContentDataStruct lMessage){
		lPageDetailData = lMessage;

		pageAdapter = new SubPageContentAdapter(mContext, iChannleId, lPageDetailData);
		lvContent.setVisibility(View.VISIBLE);
		lvContent.setAdapter(pageAdapter);
		if(iType == 0) {
			if (lMessage.getNewsCount() < 20) {
			}
		}
		else if(iType == 1){
			if(lMessage.getChildCount() < 20){
			}
		}
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The list has no header: position 0 is the banner row (opens nothing here) or the first row.
				if(pos == 0 && lPageDetailData.hasBanner()){}
				else{
					//if has banner in top, then mPos--
					if(pos < (lPageDetailData.hasBanner()?1:lPageDetailData.getChildCount())){
						// Without a banner, child i sits at position i: with 3 children,
						// positions 0 to 2 give children 0 to 2, and position 3 gives news 0.
						// With a banner, every position from 1 maps to news index pos - 1.
						int iPos = pos - (lPageDetailData.hasBanner()?1:0);
						ChildItemDataStruct chDataStruct = lPageDetailData.getChildItem(iPos);
						Intent intent = new Intent();
						intent.setClass(mContext, SubPageContentActivity.class);
						intent.putExtra("title", chDataStruct.strImageTitle);
						intent.putExtra("channel", chDataStruct.iChannelId);
						startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
					else{
						// Without a banner, news rows follow the children: with 3 children,
						// position 5 gives news index 2.
						int iPos = pos - (lPageDetailData.hasBanner()?1:lPageDetailData.getChildCount());
						NewsItemDataStruct newsData = lPageDetailData.getNewsItemData(iPos);

						// News types 0 and 1 both open the text screen; types other than 0 to 4 do
						// nothing on tap.
						switch(newsData.iType){
							//go to the text news detail activity
							case 0:
							case 1:{
								Intent intent = new Intent();
								intent.setClass(mContext, TextNewsDetailActivity.class);
								intent.putExtra("comment", lPageDetailData.bComment);
								intent.putExtra("articleId", newsData.iArticleId);
								intent.putExtra("channelId", iChannleId);
								// The text screen's cache entry carries no thumbnail array, only
								// the single thumbnail URL.
								intent.putExtra("newsinfo", new NewsCacheItemDataStruct(iChannleId, newsData.iArticleId, newsData.iType, newsData.strTitle, newsData.strDescription, newsData.strNewsThumbUrl, null));
								intent.putExtra("thumb", newsData.strNewsThumbUrl);
								startActivity(intent);
								((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							}
							break;
							//open the video
							case 2:{
								Intent intent = new Intent(Intent.ACTION_VIEW);
								Uri uri = Uri.parse(newsData.strVideoUrl);
								intent.setDataAndType(uri, "video/*");
								startActivity(intent);
								((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							}
							break;
							//open the web url
							case 3:{
								Intent intent = new Intent();
								intent.setClass(mContext, WebNewsDetailActivity.class);
								intent.putExtra("url", newsData.strLinkUrl);
								startActivity(intent);
								((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							}
							break;
							//open the album news
							case 4:{
								Intent intent = new Intent();
								intent.setClass(mContext, AlbumNewsDetailActivity.class);
								intent.putExtra("comment", lPageDetailData.bComment);
								intent.putExtra("articleId", newsData.iArticleId);
								intent.putExtra("channelId", iChannleId);
								// Passes the first album thumbnail, or an empty string when the
								// array is null or empty.
								intent.putExtra("thumb", newsData.strNewsThumb != null && newsData.strNewsThumb.length > 0 ? newsData.strNewsThumb[0] : "");
								intent.putExtra("newsinfo", new NewsCacheItemDataStruct(iChannleId, newsData.iArticleId, newsData.iType, newsData.strTitle, newsData.strDescription, newsData.strNewsThumbUrl, newsData.strNewsThumb));
								startActivity(intent);
								((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							}
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * Ends both the refresh and load-more states of the given XListView.
	 */
	private void resetHomeTimelineList(XListView mListView) {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	private INotifyGovOpen notifySubDataListener = new INotifyGovOpen() {
		@Override
		public void notifyChange(SubPageContentDataStruct lMessage, int resultcode) {
			bLoading = false;

			// Only result code 1 with a non-null message counts as success; anything else shows
			// the error state, from which the user can retry.
			if(resultcode == 1 && lMessage != null){
				bLoadFinish = true;
				pgView.loadSuccess();
				// An empty page shows the no-data state and leaves iPage where it was.
				if(lMessage == null || lMessage.getCount() == 0){
					pgView.setNoData();
				}
				else{
					//get the data and render list view
					pgView.setVisibility(View.GONE);
					renderListView(lMessage);
					// The page advances only after rendering, so the next fetch asks for the
					// following page.
					iPage ++;
				}
			}
			//the http request is failed
			else{
				pgView.loadError();
			}
		}
	};

	private INotifyGovOpen notifyLoadMoreListener = new INotifyGovOpen() {
		@Override
		public void notifyChange(SubPageContentDataStruct lMessage, int resultcode) {
			bLoading = false;
			// On failure this listener only clears bLoading, so the list stays as it was and iPage
			// is not advanced.
			if(resultcode == 1 && lMessage != null){

				bLoadFinish = true;
				//get the data and call notify data set change
				iPage ++;
				// If no first page was ever rendered, this result becomes the first page;
				// otherwise it is merged into the shown data and the adapter is told to redraw.
				if(lPageDetailData == null)
					renderListView(lMessage);
				else {
					lPageDetailData.add(lMessage);
					pageAdapter.notifyDataSetChanged();
				}
			}
		}
	};
}
