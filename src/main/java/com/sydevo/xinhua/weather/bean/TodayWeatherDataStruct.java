/*
 * Carries one day's weather as five strings; being Serializable lets it travel as the "today"
 * intent extra that SmartWeatherActivity reads.
 */
package com.sydevo.xinhua.weather.bean;

import java.io.Serializable;

/**
 * Today's weather: description, low and high temperature and their images.
 */
public class TodayWeatherDataStruct implements Serializable {
	public String strDesc;
	public String strTempL;
	public String strTempH;
	public String strTempLImage;
	public String strTempHImage;

	public TodayWeatherDataStruct(String strDesc, String strTempL, String strTempH, String strTempLImage, String strTempHImage) {
		this.strDesc = strDesc;
		this.strTempL = strTempL;
		this.strTempH = strTempH;
		this.strTempLImage = strTempLImage;
		this.strTempHImage = strTempHImage;
	}

	/**
	 * e.g. "雷阵雨 24℃~28℃".
	 */
	public String getWeather() {
		// The two image fields are not part of this text, and a null field prints as null.
		return strDesc + " " + strTempL + "~" + strTempH;
	}
}
