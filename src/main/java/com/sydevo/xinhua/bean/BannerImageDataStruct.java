/*
 * Plain holder of one banner slide's fields; the constructor sets them once and readers use the
 * public fields directly.
 */
package com.sydevo.xinhua.bean;

/**
 * One banner slide: title, image, article id and the article's type string.
 */
public class BannerImageDataStruct {
	public String strTitle;
	public String strImageUrl;
	public int iNewsId;
	public String strNewsType;

	public BannerImageDataStruct(String strTitle, String strImageUrl, int iNewsId, String strNewsType) {
		this.strTitle = strTitle;
		this.strImageUrl = strImageUrl;
		this.iNewsId = iNewsId;
		this.strNewsType = strNewsType;
	}
}
