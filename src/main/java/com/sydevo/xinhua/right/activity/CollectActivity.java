/*
 * Lists the user's saved news from NewsCollectUtils and reopens a tapped item in the detail screen
 * that matches its source. Every onResume re-reads the list and sets a new UserCollectAdapter,
 * which also covers the first showing after onCreate. The click listener reads lCollect at tap
 * time, so it indexes the list currently shown. openNews picks the activity and extras from
 * iDongGuanType and iNewsType and passes the whole item as "newsinfo".
 */
package com.sydevo.xinhua.right.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.bean.NewsCacheItemDataStruct;
import com.sydevo.xinhua.newsdetail.activity.AlbumNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.DongGuanFeedbackDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.DongGuanTextNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.TextNewsDetailActivity;
import com.sydevo.xinhua.right.adapter.UserCollectAdapter;
import com.sydevo.xinhua.utils.NewsCollectUtils;

import java.util.List;

/**
 * 我的收藏：收藏的新闻列表，点击按来源重新打开。
 */
public class CollectActivity extends BaseActivity {
	private Context mContext;
	private ListView lvContent;
	/**
	 * Replaced, not updated in place, on each onResume; it is null until the first onResume.
	 */
	private List<NewsCacheItemDataStruct> lCollect;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.people_detail_content_activity1);
		mContext = this;
		initView();
	}

	private void initView() {
		initTitle();
		initContent();
	}

	private void initTitle() {
		ImageView imgBack = (ImageView) findViewById(R.id.app_title_activity_left_img);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollectActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.app_title_activity_text);
		tvTitle.setText("我的收藏");
		ImageView imgOther = (ImageView) findViewById(R.id.app_title_activity_right_img);
		imgOther.setVisibility(View.GONE);
	}

	private void initContent() {
		lvContent = (ListView) findViewById(R.id.people_detail_content_activity_list);
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int index, long id) {
				openNews(lCollect.get(index));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		//返回时重新读取，取消的收藏不再显示
		lCollect = new NewsCollectUtils(XinHuaApplication.dbManager).getCacheList();
		// Each resume builds a fresh adapter, so the new list needs no notifyDataSetChanged.
		lvContent.setAdapter(new UserCollectAdapter(mContext, lCollect));
	}

	//按来源打开：-1 新闻/图集，1 问政来信，其它 东莞政务新闻
	private void openNews(NewsCacheItemDataStruct newsItem) {
		Intent intent = new Intent();
		if (newsItem.iDongGuanType == -1) {
			// iNewsType 4 opens the album screen and any other value opens the text screen; both
			// take "articleId" and "channelId", which TextNewsDetailActivity copies to the keys
			// its parent reads.
			intent.setClass(mContext, newsItem.iNewsType == 4 ? AlbumNewsDetailActivity.class : TextNewsDetailActivity.class);
			intent.putExtra("comment", true);
			intent.putExtra("articleId", newsItem.iNewsId);
			intent.putExtra("channelId", newsItem.iChannelId);
			if (newsItem.iNewsType == 4) {
				// The thumb is the album's first picture, or an empty string when the album is
				// null or empty.
				intent.putExtra("thumb", newsItem.strNewsAlbum != null && newsItem.strNewsAlbum.length > 0 ? newsItem.strNewsAlbum[0] : "");
			} else {
				intent.putExtra("thumb", newsItem.strNewsThumb);
			}
		} else {
			intent.setClass(mContext, newsItem.iDongGuanType == 1 ? DongGuanFeedbackDetailActivity.class : DongGuanTextNewsDetailActivity.class);
			// For example, type 1 opens DongGuanFeedbackDetailActivity with "comment" false, and
			// type 0 or 2 opens DongGuanTextNewsDetailActivity with it true; these screens take
			// "cat_id" and "channel_id" directly.
			intent.putExtra("comment", newsItem.iDongGuanType != 1);
			intent.putExtra("cat_id", newsItem.iNewsId);
			intent.putExtra("channel_id", newsItem.iChannelId);
			intent.putExtra("type", newsItem.iDongGuanType);
			intent.putExtra("thumb", newsItem.strNewsThumb);
		}
		intent.putExtra("newsinfo", newsItem);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
