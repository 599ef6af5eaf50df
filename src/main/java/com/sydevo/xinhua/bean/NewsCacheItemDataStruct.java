/*
 * Serializable holder for one cached news entry. It keeps the channel, the news id and type, the
 * title, description and thumbnail, an array of album image strings, and an optional extra int
 * type.
 */
package com.sydevo.xinhua.bean;

import java.io.Serializable;

public class NewsCacheItemDataStruct implements Serializable {
	public int iChannelId;
	public int iNewsId;
	public int iNewsType;
	public String strNewsTitle;
	public String strNewsDesc;
	public String strNewsThumb;
	public String[] strNewsAlbum;
	/**
	 * Stays -1 when the seven-argument constructor is used; only the eight-argument constructor
	 * assigns it.
	 */
	public int iDongGuanType=-1;

	public NewsCacheItemDataStruct(int iChannelId,int iNewsId,int iNewsType,String strNewsTitle,String strNewsDesc,String strNewsThumb,String[]strNewsAlbum){
		this.iChannelId=iChannelId;
		this.iNewsId=iNewsId;
		this.iNewsType=iNewsType;
		this.strNewsTitle=strNewsTitle;
		this.strNewsDesc=strNewsDesc;
		this.strNewsThumb=strNewsThumb;
		this.strNewsAlbum=strNewsAlbum;
	}
	public NewsCacheItemDataStruct(int iChannelId,int iNewsId,int iNewsType,String strNewsTitle,String strNewsDesc,String strNewsThumb,String[]strNewsAlbum,int iDongGuanType){
		this.iChannelId=iChannelId;
		this.iNewsId=iNewsId;
		this.iNewsType=iNewsType;
		this.strNewsTitle=strNewsTitle;
		this.strNewsDesc=strNewsDesc;
		this.strNewsThumb=strNewsThumb;
		this.strNewsAlbum=strNewsAlbum;
		this.iDongGuanType=iDongGuanType;
	}
}
