/*
 * Holder of one album picture's URL and caption; AlbumNewsDetailActivity HTML-escapes both when it
 * builds the page.
 */
package com.sydevo.xinhua.newsdetail.bean;

/**
 * One album picture and its caption.
 */
public class NewsAlbumItemDataStruct {
	public String strImageUrl;
	public String strImageContent;

	public NewsAlbumItemDataStruct(String strImageUrl, String strImageContent) {
		this.strImageUrl = strImageUrl;
		this.strImageContent = strImageContent;
	}
}
