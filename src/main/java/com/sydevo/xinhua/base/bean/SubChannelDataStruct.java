/*
 * Parcelable description of a sub-channel: a name plus either a numeric channel id or a URL/data
 * string, with a type code, an image value and iDongGuanType. Each constructor sets a different
 * subset of fields, and anything it does not set keeps its field default of 0 or null.
 * writeToParcel and the Parcel constructor move the same six fields in the same order, so adding a
 * field means changing both.
 */
package com.sydevo.xinhua.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SubChannelDataStruct implements Parcelable{
	public String strChannelName;
	public int iChannelType = 0;
	public int iChannelId;
	public int iChannelImage = 0;
	public String strChannelUrl;
	public int iDongGuanType = 0;
	
	
	/**
	 * This constructor always sets the type to 1.
	 */
	public SubChannelDataStruct(String strChannelName, int iChannelId){
		this.strChannelName = strChannelName;
		this.iChannelType = 1;
		this.iChannelId = iChannelId;
	}
	
	/**
	 * When bArticle is false, neither type nor id is assigned, leaving type 0 and id 0.
	 */
	public SubChannelDataStruct(String strChannelName, int iChannelId, Boolean bArticle){
		this.strChannelName = strChannelName;
		if(bArticle){
			this.iChannelType = 3;
			this.iChannelId = iChannelId;
		}
	}
	
	public SubChannelDataStruct(String strChannelName, String strChannelUrl){
		this.strChannelName = strChannelName;
		this.iChannelType = 0;
		this.strChannelUrl = strChannelUrl;
	}
	
	/**
	 * The data string is stored in strChannelUrl, and iType becomes the channel type.
	 */
	public SubChannelDataStruct(String strChannelName, String strChannelData, int iType){
		this.strChannelName = strChannelName;
		this.iChannelType = iType;
		this.strChannelUrl = strChannelData;
	}
	
	public SubChannelDataStruct(String strChannelName, String strChannelData, int iChannelType, int iChannelImage){
		this.strChannelName = strChannelName;
		this.strChannelUrl = strChannelData;
		this.iChannelImage = iChannelImage;
		this.iChannelType = iChannelType;
	}
	
	public SubChannelDataStruct(String strChannelName, int iChannelId, int iChannelType, int iChannelImage){
		this.strChannelName = strChannelName;
		this.iChannelId = iChannelId;
		this.iChannelImage = iChannelImage;
		this.iChannelType = iChannelType;
	}
	
	/**
	 * bDongGuan is never read; it only gives this constructor a distinct signature.
	 */
	public SubChannelDataStruct(String strChannelName, int iChannelId, int iChannelType, int iDongGuanType, Boolean bDongGuan){
		this.strChannelName = strChannelName;
		this.iChannelId = iChannelId;
		this.iChannelType = iChannelType;
		this.iDongGuanType = iDongGuanType;
	}
	
	/**
	 * Reads in the same order writeToParcel writes: name, type, id, URL, image, DongGuan type.
	 */
	public SubChannelDataStruct( Parcel in ){
		strChannelName = in.readString();
		iChannelType = in.readInt();
		iChannelId = in.readInt();
		strChannelUrl = in.readString();
		iChannelImage = in.readInt();
		iDongGuanType = in.readInt();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags ){
		dest.writeString(strChannelName);
		dest.writeInt(iChannelType);
		dest.writeInt(iChannelId);
		dest.writeString(strChannelUrl);
		dest.writeInt(iChannelImage);
		dest.writeInt(iDongGuanType);
	}
	
	public static final Creator<SubChannelDataStruct> CREATOR = new Creator<SubChannelDataStruct>() {

		@Override
		public SubChannelDataStruct[] newArray(int size) {
			return new SubChannelDataStruct[size];
		}

		@Override
		public SubChannelDataStruct createFromParcel(Parcel source) {
			return new SubChannelDataStruct(source);
		}
	};
	
	@Override
	public String toString( ){
		// The type, channel, image and dongguan_type values are written unquoted; title and url
		// are wrapped in single quotes.
		return "{'type':" + iChannelType + ",title:'" + strChannelName + "',url:'" + strChannelUrl + "',channel:"
				+ iChannelId + ",image:" + iChannelImage + ",dongguan_type:" + iDongGuanType + "}";
	}
}
