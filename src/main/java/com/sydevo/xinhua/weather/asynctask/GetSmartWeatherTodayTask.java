/*
 * Fetches today's weather JSON over HTTP on a background thread, parses its "weatherinfo" object
 * into a TodayWeatherDataStruct and passes it with a status code to a listener on the UI thread.
 * doInBackground sets the code field that onPostExecute later reads, and any fetch or parse
 * exception yields a null result with code 2.
 */
package com.sydevo.xinhua.weather.asynctask;

import android.os.AsyncTask;

import com.sydevo.xinhua.utils.HttpUtils;
import com.sydevo.xinhua.weather.bean.TodayWeatherDataStruct;
import com.sydevo.xinhua.weather.interfaces.INotifySmartWeatherToday;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSmartWeatherTodayTask extends AsyncTask<Void, Void, TodayWeatherDataStruct>
{
	/**
	 * Held weakly so the running task does not keep the listener alive.
	 */
	private WeakReference<INotifySmartWeatherToday> context;
	
	/**
	 * Stays 1 on success and becomes 2 on failure.
	 */
	private int iRetCode = 1;

	public GetSmartWeatherTodayTask(INotifySmartWeatherToday context)
	{
		this.context = new WeakReference<INotifySmartWeatherToday>(context);
	}

	/**
	 * Sample response:
	 * 		{"weatherinfo":{"city":"西夏区","cityid":"101281601","temp1":"24℃","temp2":"28℃","weather":"雷阵雨","img1":"d3.gif","img2":"n4.gif","ptime":"11:00"}}
	 *
	 * @throws JSONException
	 */
	private TodayWeatherDataStruct parseWeatherData(String strData) throws JSONException
	{
		JSONObject object = new JSONObject(strData);
		JSONObject jsonWeatherDetail = object.getJSONObject("weatherinfo");
		String strDesc = jsonWeatherDetail.getString("weather");
		// temp1 becomes the low and temp2 the high, keeping their unit text, e.g. "24℃".
		String strTempL = jsonWeatherDetail.getString("temp1");
		String strTempH = jsonWeatherDetail.getString("temp2");
		String strTempLImage = jsonWeatherDetail.getString("img1");
		String strTempHImage = jsonWeatherDetail.getString("img2");
		return new TodayWeatherDataStruct(strDesc, strTempL, strTempH, strTempLImage, strTempHImage);
	}

	@Override
	protected TodayWeatherDataStruct doInBackground(Void... params)
	{
		TodayWeatherDataStruct struct;
		try
		{
			String jsonWeatherRetObject = HttpUtils.sendPlantGet("http://www.weather.com.cn/data/cityinfo/101281601.html", "");
			struct = parseWeatherData(jsonWeatherRetObject);
		} catch (Exception e)
		{
			iRetCode = 2;
			struct = null;
		}
		return struct;
	}
	
	@Override
	protected void onPostExecute(TodayWeatherDataStruct wItem)
	{
		// Skips the callback if the task was cancelled or the listener was collected.
		if(!isCancelled() && context != null && context.get() != null)
		{
			context.get().notifyChange(wItem, iRetCode);
		}
	}
}
