/*
 * Sends LikeNewsTask's logged-in post to Constants.NEWS_COMMENT with "articleID" and the comment
 * text as "content"; the reply is handled as for a like.
 */
package com.sydevo.xinhua.newsdetail.asynctask;

import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.utils.Constants;

/**
 * Posts a comment on one article as the logged-in user (LikeNewsTask's post).
 */
public class CommentNewsTask extends LikeNewsTask {

	public CommentNewsTask(INotifyCommon context, int iArticleId, String strContent) {
		super(context, Constants.NEWS_COMMENT);
		mParam.put("articleID", String.valueOf(iArticleId));
		mParam.put("content", strContent);
	}
}
