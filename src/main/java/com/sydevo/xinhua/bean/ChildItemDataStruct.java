/*
 * Plain holder for one child-channel tile: channel id, title, image URL and article count; the
 * constructor's iChildId is stored in iChannelId.
 */
package com.sydevo.xinhua.bean;

/**
 * One child-channel tile.
 */
public class ChildItemDataStruct {
	public int iChannelId;
	public String strImageTitle;
	public String strImageUrl;
	public int iArticleCount;

	public ChildItemDataStruct(int iChildId, String strTitle, String strImage, int iArticleCount) {
		this.iChannelId = iChildId;
		this.strImageTitle = strTitle;
		this.strImageUrl = strImage;
		this.iArticleCount = iArticleCount;
	}
}
