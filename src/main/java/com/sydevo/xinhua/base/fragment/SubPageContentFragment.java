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
 * 频道内容页：XListView显示一个频道的内容，上拉加载下一页，点击打开子频道、新闻、视频、网页或图集
 */
public class SubPageContentFragment extends Fragment {

	private int iWidth, iChannleId, iType;
	private Context mContext;
	private View rootView;
	private int iPage = 0;
	private SubPageContentAdapter pageAdapter;
	private SubPageContentDataStruct lPageDetailData;
	private ProgressView pgView;
	private XListView lvContent;
	private Boolean bLoading = false;

	// 创建Fragment实例（宽度存放在"height"中）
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
		mContext = getActivity();
		Bundle b = getArguments();

		iWidth = b.getInt("height");
		iChannleId = b.getInt("channel");
		iType = b.getInt("type", 0);

		initView();
		loadSubPageData();
		return rootView;
	}

	private void initView() {
		lvContent = (XListView) rootView.findViewById(R.id.sub_page_content_fragment_list);
		pgView = (ProgressView) rootView.findViewById(R.id.sub_page_content_fragment_progress);
		pgView.setOnLoadProgressListener(new ProgressView.OnLoadProgressListener() {
			@Override
			public void onRetry() {
				loadSubPageData();
			}
		});
	}

	private void loadSubPageData() {
		bLoading = true;
		SubPageContentDetailTask gvTask = new SubPageContentDetailTask(notifySubDataListener, iPage, iChannleId);
		gvTask.execute();
	}

	private void loadMoreSubPageData() {
		bLoading = true;
		SubPageContentDetailTask gvTask = new SubPageContentDetailTask(notifyLoadMoreListener, iPage, iChannleId);
		gvTask.execute();
	}

	private void renderListView(SubPageContentDataStruct lMessage) {
		lPageDetailData = lMessage;

		pageAdapter = new SubPageContentAdapter(mContext, iChannleId, lPageDetailData);
		lvContent.setVisibility(View.VISIBLE);
		lvContent.setAdapter(pageAdapter);
		lvContent.setPullRefreshEnable(false);
		lvContent.setPullLoadEnable(true);
		// 第一页不足20条新闻即为最后一页
		if (iType == 0 && lMessage.getNewsCount() < 20) {
			lvContent.setNoMoreData();
			lvContent.setPullLoadEnable(false);
		}
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// position为0对应头部空白行，有Banner时1为Banner行
				int iTop = lPageDetailData.hasBanner() ? 1 : lPageDetailData.getChildCount();
				if (pos < (lPageDetailData.hasBanner() ? 1 : 0) + 1) {
					return;
				}
				if (pos < iTop + 1) {
					// 子频道
					ChildItemDataStruct chDataStruct = lPageDetailData.getChildItem(pos - 1);
					Intent intent = new Intent();
					intent.setClass(mContext, SubPageContentActivity.class);
					intent.putExtra("title", chDataStruct.strImageTitle);
					intent.putExtra("channel", chDataStruct.iChannelId);
					startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					return;
				}
				NewsItemDataStruct newsData = lPageDetailData.getNewsItemData(pos - iTop - 1);
				Intent intent;
				switch (newsData.iType) {
					//go to the text news detail activity
					case 0:
					case 1:
						intent = new Intent();
						intent.setClass(mContext, TextNewsDetailActivity.class);
						intent.putExtra("comment", lPageDetailData.bComment);
						intent.putExtra("articleId", newsData.iArticleId);
						intent.putExtra("channelId", iChannleId);
						intent.putExtra("newsinfo", new NewsCacheItemDataStruct(iChannleId, newsData.iArticleId, newsData.iType, newsData.strTitle, newsData.strDescription, newsData.strNewsThumbUrl, null));
						intent.putExtra("thumb", newsData.strNewsThumbUrl);
						break;
					//open the video
					case 2:
						intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(newsData.strVideoUrl), "video/*");
						break;
					//open the web url
					case 3:
						intent = new Intent();
						intent.setClass(mContext, WebNewsDetailActivity.class);
						intent.putExtra("url", newsData.strLinkUrl);
						break;
					//open the album news
					case 4:
						intent = new Intent();
						intent.setClass(mContext, AlbumNewsDetailActivity.class);
						intent.putExtra("comment", lPageDetailData.bComment);
						intent.putExtra("articleId", newsData.iArticleId);
						intent.putExtra("channelId", iChannleId);
						intent.putExtra("thumb", newsData.strNewsThumb != null && newsData.strNewsThumb.length > 0 ? newsData.strNewsThumb[0] : "");
						intent.putExtra("newsinfo", new NewsCacheItemDataStruct(iChannleId, newsData.iArticleId, newsData.iType, newsData.strTitle, newsData.strDescription, newsData.strNewsThumbUrl, newsData.strNewsThumb));
						break;
					default:
						return;
				}
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});

		lvContent.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				onLoadMore();
			}

			@Override
			public void onLoadMore() {
				if (bLoading) {
					Toast.makeText(mContext, "正在加载中，请稍后....", 1000).show();
					return;
				}
				loadMoreSubPageData();
			}
		});
	}

	private INotifyGovOpen notifySubDataListener = new INotifyGovOpen() {
		@Override
		public void notifyChange(SubPageContentDataStruct lMessage, int resultcode) {
			bLoading = false;
			if (resultcode == 1 && lMessage != null) {
				pgView.loadSuccess();
				if (lMessage.getCount() == 0) {
					pgView.setNoData();
				} else {
					pgView.setVisibility(View.GONE);
					renderListView(lMessage);
					iPage++;
				}
			} else {
				pgView.loadError();
			}
		}
	};

	private INotifyGovOpen notifyLoadMoreListener = new INotifyGovOpen() {
		@Override
		public void notifyChange(SubPageContentDataStruct lMessage, int resultcode) {
			bLoading = false;
			if (resultcode == 1 && lMessage != null) {
				iPage++;
				lPageDetailData.add(lMessage);
				pageAdapter.notifyDataSetChanged();
				// 不足20条新闻即没有更多
				if (lMessage.getNewsCount() < 20) {
					lvContent.setNoMoreData();
					lvContent.setPullLoadEnable(false);
				}
			}
			lvContent.stopRefresh();
			lvContent.stopLoadMore();
		}
	};
}
