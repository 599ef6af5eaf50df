/*
 * Holder of one article's detail, with two constructors. The first takes the album list and starts
 * strNewsContent as an empty string. The second takes the content string and leaves lNewsAlbum
 * null. AlbumNewsDetailActivity later writes HTML into strNewsContent for the album form.
 */
package com.sydevo.xinhua.newsdetail.bean;

import java.util.List;

/**
 * One article's detail. The album form keeps its pictures in
 * lNewsAlbum and has an empty strNewsContent.
 */
public class NewsDetailDataStruct {
	public String strType;
	public int iCommentCount;
	public int iLikeCount;
	/**
	 * A Boolean object, so unlike the int counts it can also be null.
	 */
	public Boolean bLiked;
	public String strTitle;
	public String strAbstract;
	public String strNewsContent;
	public List<NewsAlbumItemDataStruct> lNewsAlbum;
	public String strTime;
	public String strSource;

	public NewsDetailDataStruct(String strType, int iComment, int iLike, Boolean bLiked, String strTitle, String strAbstract,
			List<NewsAlbumItemDataStruct> lAlbum, String strTime, String strSource) {
		this.strType = strType;
		this.iCommentCount = iComment;
		this.iLikeCount = iLike;
		this.bLiked = bLiked;
		this.strTitle = strTitle;
		this.strAbstract = strAbstract;
		this.lNewsAlbum = lAlbum;
		this.strNewsContent = "";
		this.strTime = strTime;
		this.strSource = strSource;
	}

	public NewsDetailDataStruct(String strType, int iComment, int iLike, Boolean bLiked, String strTitle, String strAbstract,
			String strContent, String strTime, String strSource) {
		this.strType = strType;
		this.iCommentCount = iComment;
		this.iLikeCount = iLike;
		this.bLiked = bLiked;
		this.strTitle = strTitle;
		this.strAbstract = strAbstract;
		this.strNewsContent = strContent;
		this.strTime = strTime;
		this.strSource = strSource;
	}
}
