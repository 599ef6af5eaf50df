/*
 * Sends the same logged-in post as LikeNewsTask to Constants.NEWS_CANCEL_LIKE, with the article id
 * as "articleID", and reports through the same callback.
 */
package com.sydevo.xinhua.newsdetail.asynctask;

import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.utils.Constants;

/**
 * Withdraws the logged-in user's like of one article: LikeNewsTask's request to another URL.
 */
public class CancelLikeNewsTask extends LikeNewsTask {

	public CancelLikeNewsTask(INotifyCommon context, int iArticleId) {
		super(context, Constants.NEWS_CANCEL_LIKE);
		mParam.put("articleID", String.valueOf(iArticleId));
	}
}
