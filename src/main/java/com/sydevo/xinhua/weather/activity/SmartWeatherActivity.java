/*
 * Shows one TodayWeatherDataStruct as a description and a low/high temperature line. onCreate
 * takes the item from the intent extra "today", else from the static XinHuaApplication.todayItem.
 * Only when both are null does it start GetSmartWeatherTodayTask, whose result reaches
 * notifyWeather. Both paths end in renderWeather, which writes to the two text fields.
 */
package com.sydevo.xinhua.weather.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.weather.asynctask.GetSmartWeatherTodayTask;
import com.sydevo.xinhua.weather.bean.TodayWeatherDataStruct;
import com.sydevo.xinhua.weather.interfaces.INotifySmartWeatherToday;

/**
 * 今日天气：优先用传入的天气，其次用已加载的天气，都没有时重新加载。
 */
public class SmartWeatherActivity extends BaseActivity {
	private TextView tvDesc;
	private TextView tvTemp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_weather_activity);
		initTitle();

		// Both fields must be found before either render path runs, since renderWeather and the
		// failure branch write to them.
		tvDesc = (TextView) findViewById(R.id.smart_weather_activity_desc);
		tvTemp = (TextView) findViewById(R.id.smart_weather_activity_temp);
		TodayWeatherDataStruct todayItem = (TodayWeatherDataStruct) getIntent().getSerializableExtra("today");
		if (todayItem == null) {
			todayItem = XinHuaApplication.todayItem;
		}
		if (todayItem != null) {
			renderWeather(todayItem);
		} else {
			new GetSmartWeatherTodayTask(notifyWeather).execute();
		}
	}

	private void initTitle() {
		ImageView imgBack = (ImageView) findViewById(R.id.app_title_activity_left_img);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SmartWeatherActivity.this.finish();
				// Called after finish so that the closing uses these slide animations.
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.app_title_activity_text);
		tvTitle.setText("今日天气");
		ImageView imgOther = (ImageView) findViewById(R.id.app_title_activity_right_img);
		imgOther.setVisibility(View.GONE);
	}

	private INotifySmartWeatherToday notifyWeather = new INotifySmartWeatherToday() {
		@Override
		public void notifyChange(TodayWeatherDataStruct wItem, int resultCode) {
			// Only result code 1 with an item renders; any other code, or a null item, shows the
			// failure text in the description field.
			if (resultCode == 1 && wItem != null) {
				renderWeather(wItem);
			} else {
				tvDesc.setText("天气加载失败");
			}
		}
	};

	private void renderWeather(TodayWeatherDataStruct wItem) {
		tvDesc.setText(wItem.strDesc);
		// For example, low 24℃ and high 28℃ give 最低 24℃  最高 28℃, with two spaces before the high.
		tvTemp.setText("最低 " + wItem.strTempL + "  最高 " + wItem.strTempH);
	}
}
