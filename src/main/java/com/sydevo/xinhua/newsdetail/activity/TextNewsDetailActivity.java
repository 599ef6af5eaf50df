/*
 * Opens an article by id and channel. onCreate copies the "articleId" and "channelId" extras to
 * "cat_id" and "channel_id" before calling super.onCreate. loadNewsData fetches the article
 * through GetNewsDetailTask into the parent's getNewsDetail callback.
 */
package com.sydevo.xinhua.newsdetail.activity;

import android.os.Bundle;

import com.sydevo.xinhua.newsdetail.asynctask.GetNewsDetailTask;
import com.sydevo.xinhua.utils.SaveBwUtils;

/**
 * The article screen of DongGuanTextNewsDetailActivity for the app's own news: the article is
 * loaded by article id and channel through GetNewsDetailTask.
 */
public class TextNewsDetailActivity extends DongGuanTextNewsDetailActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// the parent reads the article and channel under its own keys
		getIntent().putExtra("cat_id", getIntent().getIntExtra("articleId", -1));
		getIntent().putExtra("channel_id", getIntent().getIntExtra("channelId", -1));
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadNewsData() {
		// The last argument is 1 when SaveBwUtils.saveBwEnabled is true and 0 otherwise.
		GetNewsDetailTask getNewsDetailTask = new GetNewsDetailTask(getNewsDetail, iCatId, iChannelId, SaveBwUtils.saveBwEnabled(this) ? 1 : 0);
		getNewsDetailTask.execute();
	}
}
