/*
 * Drives paged loading of one channel. onCreateView reads the arguments and starts the first
 * request. notifySubDataListener shows the progress, error or empty state and builds the list from
 * the first non-empty page. notifyLoadMoreListener merges later pages into the same data object
 * and refreshes the adapter. The two paths share iPage, which every request sends, and bLoading,
 * which blocks a second pull while one request is pending.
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
import android.widget.Toast;

import com.sydevo.dongguan.R;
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
import com.sydevo.xinhua.ui.XListView;

/**
 * Shows one channel page in an XListView: first page on creation, further pages appended on
 * pull-up, and row clicks open a sub-channel, article, video, link or album.
 */
public class SubPageContentFragment extends Fragment {

	private int iWidth, iChannleId, iType;
	private Context mContext;
	private View rootView;
	private Boolean bLoadFinish = false;
	/**
	 * Page number sent with the next request. It starts at 0 and rises by one for each accepted
	 * page.
	 */
	private int iPage = 0;
	private SubPageContentAdapter pageAdapter;
	/**
	 * The data object the adapter shows; load-more merges new pages into it in place.
	 */
	private SubPageContentDataStruct lPageDetailData;
	private ProgressView pgView;
	private XListView lvContent;
	/**
	 * True from the start of a request until its listener runs.
	 */
	private Boolean bLoading = false;

	/**
	 * The width is stored under the key "height", and onCreateView reads it back from that same
	 * key, so both sides must change together.
	 */
	public static SubPageContentFragment newInstance(int iWidth, int iChannelId, int iType) {
		SubPageContentFragment mf = new SubPageContentFragment();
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

		rootView = inflater.inflate(R.layout.sub_page_content_fragment, null);
		// The host activity. The click handler casts it to Activity for transitions and to read
		// the host's title extra.
		mContext = getActivity();
		Bundle b = getArguments();

		iWidth = b.getInt("height");
		iChannleId = b.getInt("channel");
		// Type defaults to 0, which makes renderListView judge the end of data by the news count.
		iType = b.getInt("type", 0);

		initView();

		// Starts the first page request as soon as the view exists; a rebuilt view starts over.
		iPage = 0;
		loadSubPageData();
		return rootView;
	}


	private void initView() {
		lvContent = (XListView) rootView.findViewById(R.id.sub_page_content_fragment_list);
		pgView = (ProgressView) rootView.findViewById(R.id.sub_page_content_fragment_progress);
		pgView.setOnLoadProgressListener(new ProgressView.OnLoadProgressListener() {
			@Override
			public void onRetry() {
				// Retry reuses iPage, which only advances on success, so a failed first load asks
				// for the same page again.
				loadSubPageData();
			}
		});
	}

	private void loadSubPageData() {
		// Set before the task starts so the pull listeners drop a second request while this one is
		// pending.
		bLoading = true;
		// Results go to notifySubDataListener, which drives the progress view.
		SubPageContentDetailTask gvTask = new SubPageContentDetailTask(notifySubDataListener, iPage, iChannleId);
		gvTask.execute();
	}

	private void loadMoreSubPageData() {
		bLoading = true;
		// Same request for the current iPage, but the result goes to the append path.
		SubPageContentDetailTask gvTask = new SubPageContentDetailTask(notifyLoadMoreListener, iPage, iChannleId);
		gvTask.execute();
	}

	/**
	 * Installs lMessage as the shared data object, then sets up a new adapter, the end-of-data
	 * state and both list listeners.
	 */
	private void renderListView(SubPageContentDataStruct lMessage){
		lPageDetailData = lMessage;

		// A new adapter on each render. Only the load-more path updates an existing one.
		pageAdapter = new SubPageContentAdapter(mContext, iChannleId, lPageDetailData);
		lvContent.setVisibility(View.VISIBLE);
		lvContent.setAdapter(pageAdapter);
		// Pull-down refresh is off. If it is turned on, onRefresh below appends the next page
		// rather than reloading.
		lvContent.setPullRefreshEnable(false);
		lvContent.setPullLoadEnable(true);
		if(iType == 0) {
			// A first page with fewer than 20 entries is taken as the last one, so load-more is
			// turned off. iType 0 counts news rows, 1 counts child channels, and any other type
			// leaves load-more on.
			if (lMessage.getNewsCount() < 20) {
				lvContent.setNoMoreData();
				lvContent.setPullLoadEnable(false);
			}
		}
		else if(iType == 1){
			if(lMessage.getChildCount() < 20){
				lvContent.setNoMoreData();
				lvContent.setPullLoadEnable(false);
			}
		}
		// Maps list positions back to data indexes. The offset of 1 skips the list header at
		// position 0; after that the layout follows SubPageContentAdapter, with the banner or the
		// children first and then the news.
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Position 0 never opens anything.
				if(pos == 0){}
				else{
					//ignore clicks on the banner row
					if(pos >= (lPageDetailData.hasBanner()?1:0)+1){
						//if has banner in top, then mPos--
						if(pos < (lPageDetailData.hasBanner()?1:lPageDetailData.getChildCount())+1){
							// Without a banner, child i sits at position i + 1. With 3 children,
							// positions 1 to 3 give children 0 to 2 and position 4 gives news 0.
							// With a banner, position 2 gives news 0.
							int iPos = pos - (lPageDetailData.hasBanner()?1:0) - 1;
							// Opens the child channel in SubPageContentActivity, with its title
							// and channel id as extras.
							ChildItemDataStruct chDataStruct = lPageDetailData.getChildItem(iPos);
							Intent intent = new Intent();
							intent.setClass(mContext, SubPageContentActivity.class);
							intent.putExtra("title", chDataStruct.strImageTitle);
							intent.putExtra("channel", chDataStruct.iChannelId);
							startActivity(intent);
							((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						}
						else{
							// Subtracts the header and the rows above the news. Example without a
							// banner and with 3 children: position 6 gives news index 6-3-1 = 2.
							int iPos = pos - (lPageDetailData.hasBanner()?1:lPageDetailData.getChildCount()) - 1;
							NewsItemDataStruct newsData = lPageDetailData.getNewsItemData(iPos);

							// Types 0 and 1 open the text detail, 2 hands the video URL to a video
							// player, 3 opens the link in WebNewsDetailActivity and 4 opens the
							// album view. Any other type does nothing.
							switch(newsData.iType){
								//go to the text news detail activity
								case 0:
								case 1:{
									Intent intent = new Intent();
									intent.setClass(mContext, TextNewsDetailActivity.class);
									intent.putExtra("comment", lPageDetailData.bComment);
									intent.putExtra("articleId", newsData.iArticleId);
									intent.putExtra("channelId", iChannleId);
									// For text news the cache item gets no thumbnail array, unlike
									// the album case below.
									intent.putExtra("newsinfo", new NewsCacheItemDataStruct(iChannleId, newsData.iArticleId, newsData.iType, newsData.strTitle, newsData.strDescription, newsData.strNewsThumbUrl, null));
									intent.putExtra("thumb", newsData.strNewsThumbUrl);
									startActivity(intent);
									((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
								}
								break;
								//open the video
								case 2:{
									Intent intent = new Intent(Intent.ACTION_VIEW);
									// The system chooses the app, matching the URL with the video
									// MIME wildcard.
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
									// The host's title (SubPageContentActivity4's "title" extra).
									String newsTitle = ((Activity) mContext).getIntent().getStringExtra("title");
									intent.putExtra("title", newsTitle);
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
									// Uses the first album thumbnail, or "" when the array is null
									// or empty.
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
			}
		});

		lvContent.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Drops the gesture while any request is in flight, so two tasks never append the
				// same page.
				if (bLoading) {
					Toast.makeText(mContext, "正在加载中，请稍后....", 1000).show();
					return;
				}
				loadMoreSubPageData();
			}

			@Override
			public void onLoadMore() {
				if (bLoading) {
					Toast.makeText(mContext, "正在加载中，请稍后....", 1000).show();
					return;
				}
				// Requests page iPage, which every accepted page has already moved past the last
				// page shown.
				loadMoreSubPageData();
			}
		});
	}

	private void resetHomeTimelineList(XListView mListView) {
		// Stops both the header and the footer animations, since the list may be in either state.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	private INotifyGovOpen notifySubDataListener = new INotifyGovOpen() {
		@Override
		public void notifyChange(SubPageContentDataStruct lMessage, int resultcode) {
			// Cleared before the result checks so a failed request still allows the next pull.
			bLoading = false;

			// A code other than 1 and a null page both fall to the error state below.
			if(resultcode == 1 && lMessage != null){
				bLoadFinish = true;
				// Called even for an empty page, which then shows the no-data state instead of a
				// list.
				pgView.loadSuccess();
				if(lMessage == null || lMessage.getCount() == 0){
					pgView.setNoData();
				}
				else{
					//get the data and render list view
					pgView.setVisibility(View.GONE);
					renderListView(lMessage);
					// Advances only after a non-empty page is rendered, so an empty or failed
					// reply keeps the next request on the same page.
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
			// A page accepted here moves iPage and is merged even when it holds no items.
			if(resultcode == 1 && lMessage != null){

				bLoadFinish = true;
				//get the data and call notify data set change
				iPage ++;
				// A load-more can finish before any first page was rendered. In that case it
				// builds the list instead of appending.
				if(lPageDetailData == null)
					renderListView(lMessage);
				else {
					// New news join their group lists, so an item of a lower group appears ahead
					// of rows from higher groups already shown. New children go after the existing
					// ones.
					lPageDetailData.add(lMessage);
					// The existing adapter reads the merged object directly, so a notify is enough
					// to show the new rows.
					pageAdapter.notifyDataSetChanged();
				}
			}

			// Runs on success and on failure so the footer spinner always stops.
			resetHomeTimelineList(lvContent);
		}
	};
}
