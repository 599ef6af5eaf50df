/*
 * Holder of one comment, which NewsCommentActivity's task fills from the "nickname", "source",
 * "time" and "content" fields of each list item, in that order.
 */
package com.sydevo.xinhua.newsdetail.bean;

/**
 * One comment: the commenter's nickname and login source, the time and the text.
 */
public class NewsCommentDataStruct {
	public String strUserNick;
	public String strSource;
	public String strCommentTime;
	public String strCommentData;

	public NewsCommentDataStruct(String strUserNick, String strSource, String strCommentTime, String strCommentData) {
		this.strUserNick = strUserNick;
		this.strSource = strSource;
		this.strCommentTime = strCommentTime;
		this.strCommentData = strCommentData;
	}
}
