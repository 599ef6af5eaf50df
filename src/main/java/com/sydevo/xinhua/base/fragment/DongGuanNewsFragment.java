/*
 * Shows one channel's content as a paged list of an optional banner, sub-channel rows and news
 * rows, and opens the matching screen when a row is tapped. onCreateView reads the channel, type
 * and width arguments and starts page 0 through DongGuanPageContentDetailTask.
 * notifySubDataListener builds the adapter from that first result, and notifyLoadMoreListener adds
 * each later page into the same data object. The shared state is bLoading, which blocks a second
 * request while one is running, iPage, which advances only after a successful page, and
 * lPageDetailData, which both the adapter and the click handler read.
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
import com.sydevo.xinhua.base.asynctask.DongGuanPageContentDetailTask;
import com.sydevo.xinhua.base.bean.SubPageContentDataStruct;
import com.sydevo.xinhua.base.interfaces.INotifyGovOpen;
import com.sydevo.xinhua.bean.ChildItemDataStruct;
import com.sydevo.xinhua.bean.NewsCacheItemDataStruct;
import com.sydevo.xinhua.bean.NewsItemDataStruct;
import com.sydevo.xinhua.newsdetail.activity.AlbumNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.DongGuanTextNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.WebNewsDetailActivity;
import com.sydevo.xinhua.ui.ProgressView;
import com.sydevo.xinhua.ui.XListView;

/**
 * The host context is cast to Activity for every transition, so the fragment must be attached to
 * an Activity.
 */
public class DongGuanNewsFragment extends Fragment {

	private Context mContext;

	private View rootView;

	/**
	 * Sent to the task and the adapter, and passed on to every detail screen that is opened.
	 */
	private int iChannleId;
	/**
	 * Sent to the task; renderListView uses 0 and 1 to choose whether news rows or sub-channel
	 * rows decide that the list has ended.
	 */
	private int iType;
	private int iWidth;

	private XListView lvContent;

	/**
	 * Holds the first rendered page; later pages are merged into this same object, so the adapter
	 * sees them after notifyDataSetChanged.
	 */
	private SubPageContentDataStruct lPageDetailData;
	private SubPageContentAdapter pageAdapter;

	private ProgressView pgView;

	private Boolean bLoadFinish = false;
	/**
	 * Index of the next page to request.
	 */
	private int iPage = 0;
	private Boolean bLoading = false;

	// 创建Fragment实例
	public static DongGuanNewsFragment newInstance(int iWidth, int iChannelId, int iType) {
		// The width is stored under the key "height", and onCreateView reads it back under that
		// same key, so both sides must change together.
		DongGuanNewsFragment mf = new DongGuanNewsFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("height", iWidth);
		bundle.putInt("channel", iChannelId);
		bundle.putInt("type", iType);
		mf.setArguments(bundle);
		return mf;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.rootView = inflater.inflate(R.layout.sub_page_content_fragment, null);
		mContext = this.getActivity();

		Bundle bundle = this.getArguments();

		// Read from the "height" key written by newInstance.
		iWidth = bundle.getInt("height");
		iChannleId = bundle.getInt("channel");
		// Defaults to 0 when the argument is missing.
		iType = bundle.getInt("type", 0);

		initView();

		// 获取子频道数据，重建的视图从第一页开始
		iPage = 0;
		// This runs on every view rebuild, so a recreated view fetches page 0 again.
		loadSubPageData();

		return this.rootView;
	}

	/**
	 * 初始化界面布局
	 */
	private void initView() {
		lvContent = (XListView) rootView.findViewById(R.id.sub_page_content_fragment_list);

		pgView = (ProgressView) rootView.findViewById(R.id.sub_page_content_fragment_progress);
		// A retry requests the same iPage, because a failed load never advances it.
		pgView.setOnLoadProgressListener(new ProgressView.OnLoadProgressListener() {
			@Override
			public void onRetry() {
				loadSubPageData();
			}
		});
	}

	/**
	 * 加载第一页数据
	 */
	private void loadSubPageData() {
		bLoading = true;
		// A new task is created on every call; its result goes to notifySubDataListener, which
		// replaces the list.
		DongGuanPageContentDetailTask gvTask = new DongGuanPageContentDetailTask(notifySubDataListener, iType, iChannleId, iPage);
		gvTask.execute();
	}

	/**
	 * 加载下一页
	 */
	 private void loadMoreSubPageData() {
		bLoading = true;
		// The result goes to notifyLoadMoreListener, which appends to the existing data instead of
		// rebuilding the list.
		DongGuanPageContentDetailTask gvTask = new DongGuanPageContentDetailTask(notifyLoadMoreListener, iType, iChannleId, iPage);
		gvTask.execute();
	}

	 /**
	 * 子频道信息解析结果
	 */
	private INotifyGovOpen notifySubDataListener = new INotifyGovOpen() {
		// For example, a first page with 12 items is rendered and iPage goes from 0 to 1; an empty
		// page shows the no-data view and leaves iPage at 0.
		public void notifyChange(SubPageContentDataStruct lMessage, int resultCode) {

			bLoading = false;

			// Only result code 1 with a non-null result counts as success; anything else shows the
			// retry view.
			if (resultCode == 1 && lMessage != null) {
				bLoadFinish = true;
				pgView.loadSuccess();

				if (lMessage == null || lMessage.getCount() == 0) {
					pgView.setNoData();
				} else {
					pgView.setVisibility(View.GONE);

					// 渲染数据显示
					renderListView(lMessage);

					iPage += 1;
				}
			} else {
				// A failed load or a null result shows the error state, which offers onRetry.
				pgView.loadError();
			}
		}
	};

	/**
	 * 加载更多信息解析结果
	 */
	private INotifyGovOpen notifyLoadMoreListener = new INotifyGovOpen() {
		public void notifyChange(SubPageContentDataStruct lMessage, int resultCode) {

			bLoading = false;

			if (resultCode == 1 && lMessage != null) {
				bLoadFinish = true;

				// Advanced before merging, so the next pull asks for the following page.
				iPage += 1;

				// If no first page was ever rendered, this page becomes the initial list.
				if (lPageDetailData == null) {
					renderListView(lMessage);
				} else {
					lPageDetailData.add(lMessage);
					if(lMessage == null) {
						lvContent.setNoMoreData();
					    lvContent.setPullLoadEnable(false);
					    return;
					} else if(lMessage.getNewsCount() < 10) {
						lvContent.setNoMoreData();
					    lvContent.setPullLoadEnable(false);
					    pageAdapter.notifyDataSetChanged();
					} else {
						pageAdapter.notifyDataSetChanged();
					}
				}
			}

			// Runs after both success and failure so the list's loading indicator stops.
			resetHomeTimelineList(lvContent);
		}
	};

	@SuppressWarnings("deprecation")
	private void renderListView(SubPageContentDataStruct lMessage) {

		// Each call replaces both the data and the adapter; the listeners below are also
		// registered again.
		lPageDetailData = lMessage;
		pageAdapter = new SubPageContentAdapter(mContext, iChannleId, lPageDetailData);

		lvContent.setVisibility(View.VISIBLE);
		lvContent.setAdapter(pageAdapter);

		// Pull-to-refresh is off; load-more stays on unless the first page is already short.
		lvContent.setPullRefreshEnable(false);
		lvContent.setPullLoadEnable(true);
		if(iType == 0) {
			if(lMessage.getNewsCount() < 10) {
				lvContent.setNoMoreData();
			    lvContent.setPullLoadEnable(false);
			}			
		} else if (iType == 1) {
			if(lMessage.getChildCount() < 10) {
				lvContent.setNoMoreData();
			    lvContent.setPullLoadEnable(false);
			}
		}

		// Rows are ordered as a header at position 0, one banner row if hasBanner, then the
		// sub-channel rows, then the news rows. With a banner and 3 sub-channels, positions 2–4
		// are sub-channels 0–2 and position 5 is news item 5-(1+3)-1=0.
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position为0对应头部空白行
				if (position != 0) {
					if (position < (lPageDetailData.hasBanner() ? 1 : 0) + 1) {
						// Banner点击事件
					} else if (position < (((lPageDetailData.hasBanner() ? 1 : 0) + lPageDetailData.getChildCount()) + 1)) {
						// 频道单击事件
						ChildItemDataStruct childItem = lPageDetailData.getChildItem(position - (lPageDetailData.hasBanner() ? 1 : 0) - 1);

						Intent intent = new Intent();
						// A sub-channel opens another content screen with that sub-channel's title
						// and id.
						intent.setClass(mContext, SubPageContentActivity.class);

						intent.putExtra("title", childItem.strImageTitle);
						intent.putExtra("channel", childItem.iChannelId);

						startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					} else {
						// 新闻单击事件
						NewsItemDataStruct newsItem = lPageDetailData.getNewsItemData(position - ((lPageDetailData.hasBanner() ? 1 : 0) + lPageDetailData.getChildCount()) - 1);

						// Types 0 and 1 open text detail, 2 video, 3 web and 4 album; any other
						// value does nothing.
						switch (newsItem.iType) {
						case 0:// text
						case 1:// text
							// 新闻明细显示
							Intent intent = new Intent();

							intent.setClass(mContext, DongGuanTextNewsDetailActivity.class);
							intent.putExtra("comment", true);
							intent.putExtra("cat_id", newsItem.iArticleId);
							intent.putExtra("channel_id", iChannleId);
							intent.putExtra("type", iType);
							intent.putExtra("newsinfo", new NewsCacheItemDataStruct(iChannleId, newsItem.iArticleId, newsItem.iType, newsItem.strTitle, newsItem.strDescription, newsItem.strNewsThumbUrl,null,iType));
							// 传入缩略图url
							intent.putExtra("thumb", newsItem.strNewsThumbUrl);
							startActivity(intent);
							((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							break;
						case 2:// video
							// 使用默认播放器播放新闻内容视频
							Intent videoIntent = new Intent(Intent.ACTION_VIEW);
							Uri uri = Uri.parse(newsItem.strVideoUrl);
							videoIntent.setDataAndType(uri, "video/*");
							startActivity(videoIntent);
							((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							break;
						case 3:// web
							// 打开网页版新闻正文
							intent = new Intent();
							intent.setClass(mContext, WebNewsDetailActivity.class);
							// Dongguan items keep their link in strNewsThumbUrl (NewsItemDataStruct's 9-argument constructor).
							intent.putExtra("url", newsItem.strNewsThumbUrl);
							// 传入频道标题
							intent.putExtra("title", ((Activity) mContext).getIntent().getStringExtra("title"));
							startActivity(intent);
							((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							break;
						case 4:// album
							// 图集新闻详细展示
							intent = new Intent();
							intent.setClass(mContext, AlbumNewsDetailActivity.class);
							// Album news takes the comment flag from the page data, while text
							// news always passes true.
							intent.putExtra("comment", lPageDetailData.bComment);
							intent.putExtra("articleId", newsItem.iArticleId);
							intent.putExtra("channelId", iChannleId);
							// 传入缩略图url
							intent.putExtra("thumb", newsItem.strNewsThumb != null && newsItem.strNewsThumb.length > 0 ? newsItem.strNewsThumb[0] : "");
							//传递到缓存的实体
							intent.putExtra("newsinfo", new NewsCacheItemDataStruct(iChannleId, newsItem.iArticleId, newsItem.iType, newsItem.strTitle, newsItem.strDescription, newsItem.strNewsThumbUrl,newsItem.strNewsThumb));

							startActivity(intent);
							((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							break;
						default:
							break;
						}
					}
				}
			}
		});

		// Both refresh and load-more request the next page through loadMoreSubPageData.
		lvContent.setXListViewListener(new com.sydevo.xinhua.ui.XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (bLoading) {
					// While a load is running, a toast is shown instead of starting a second task.
					Toast.makeText(mContext, "正在加载中，请稍后....", 1000).show();
				} else {
					loadMoreSubPageData();
				}
			}

			@Override
			public void onLoadMore() {
				if (bLoading) {
					Toast.makeText(mContext, "正在加载中，请稍后....", 1000).show();
				} else {
					loadMoreSubPageData();
				}
			}
		});
	}

	/**
	 * 刷新、加载更多数据后，还原状态
	 */
	private void resetHomeTimelineList(XListView mListView) {
		// Both the refresh state and the load-more state are stopped, whichever gesture started
		// the load.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
}
