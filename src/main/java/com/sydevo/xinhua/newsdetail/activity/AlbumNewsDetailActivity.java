/*
 * Shows an album article on the screen of TextNewsDetailActivity, but sends the fetched detail
 * through its own callback first. That callback writes HTML built from the album's pictures and
 * captions into strNewsContent. It then passes the detail, with the same result code, to the
 * parent's getNewsDetail, which fills the page.
 */
package com.sydevo.xinhua.newsdetail.activity;

import android.text.TextUtils;

import com.sydevo.xinhua.newsdetail.asynctask.GetNewsDetailTask;
import com.sydevo.xinhua.newsdetail.bean.NewsAlbumItemDataStruct;
import com.sydevo.xinhua.newsdetail.bean.NewsDetailDataStruct;
import com.sydevo.xinhua.newsdetail.interfaces.INotifyNewsDetail;
import com.sydevo.xinhua.utils.SaveBwUtils;

/**
 * The album article: the screen of TextNewsDetailActivity, with the album's pictures and their
 * captions as the page content.
 */
public class AlbumNewsDetailActivity extends TextNewsDetailActivity {

	@Override
	protected void loadNewsData() {
		// The last argument is 1 when SaveBwUtils.saveBwEnabled is true and 0 otherwise; the task
		// reports to getAlbumDetail instead of the parent's callback.
		GetNewsDetailTask getNewsDetailTask = new GetNewsDetailTask(getAlbumDetail, iCatId, iChannelId, SaveBwUtils.saveBwEnabled(this) ? 1 : 0);
		getNewsDetailTask.execute();
	}

	private INotifyNewsDetail getAlbumDetail = new INotifyNewsDetail() {
		@Override
		public void notifyChange(NewsDetailDataStruct newsDetail, int resultCode) {
			// one picture and its caption after another, before the template is filled
			if (newsDetail != null && newsDetail.lNewsAlbum != null) {
				StringBuilder strContent = new StringBuilder();
				for (NewsAlbumItemDataStruct albumItem : newsDetail.lNewsAlbum) {
					// The URL and the caption are both HTML-escaped, so a quote or angle bracket
					// in them does not end the attribute or tag early.
					strContent.append("<p><img src=\"" + TextUtils.htmlEncode(albumItem.strImageUrl) + "\" style=\"width:100%\"/></p>");
					strContent.append("<p>" + TextUtils.htmlEncode(albumItem.strImageContent) + "</p>");
				}
				newsDetail.strNewsContent = strContent.toString();
			}
			getNewsDetail.notifyChange(newsDetail, resultCode);
		}
	};
}
