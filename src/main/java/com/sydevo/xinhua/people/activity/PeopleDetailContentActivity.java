/*
 * Shows a fixed list of eight public-service shortcuts under a title bar and opens the one tapped.
 * getPeopleListData builds the entries as maps with "title", "url" and "icon" keys. initContent
 * stores them in lSectionData, hands them to PeopleList2Adapter and installs a row click listener.
 * The listener looks the tapped entry up in lSectionData by position: row 2 launches the weather
 * screen, and every other row opens a web detail page with that entry's title and url.
 */
package com.sydevo.xinhua.people.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.newsdetail.activity.WebNewsDetailActivity;
import com.sydevo.xinhua.people.adapter.PeopleList2Adapter;
import com.sydevo.xinhua.weather.activity.SmartWeatherActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeopleDetailContentActivity extends BaseActivity {

	private Context mContext;
	private String strTitle;

	/**
	 * Kept as a field so the click listener can look up the entry for a tapped position. It is the
	 * same list instance the adapter was given.
	 */
	private List<Map<String, Object>> lSectionData;
	private ListView lvContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain people_detail_content_activity_list and the title bar ids;
		// otherwise findViewById returns null and initView throws.
		setContentView(R.layout.people_detail_content_activity1);
		mContext = this;
		strTitle = getIntent().getStringExtra("title");
		initView();
	}

	private void initView() {
		initTitle();
		initContent();
	}

	/**
	 * Same title-bar wiring as OnlineBusinessActivity: back finishes with the reverse slide, the
	 * text shows the "title" extra, and the right image is hidden.
	 */
	private void initTitle() {
		ImageView imgBack = (ImageView) findViewById(R.id.app_title_activity_left_img);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PeopleDetailContentActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.app_title_activity_text);
		tvTitle.setText(strTitle);
		ImageView imgOther = (ImageView) findViewById(R.id.app_title_activity_right_img);
		imgOther.setVisibility(View.GONE);
	}

	/**
	 * Builds a new list on every call, so a caller may change it without affecting other callers.
	 * Each entry maps "title" to the row label, "url" to the page to open and "icon" to a drawable
	 * resource id stored as an Integer. Entry order matters, because the click handler treats
	 * position 2, the third entry added, as the weather row.
	 */
	public static List<Map<String, Object>> getPeopleListData() {
		List<Map<String, Object>> lData = new ArrayList<Map<String, Object>>();
		Map<String, Object> mItem = new HashMap<String, Object>();
		mItem.put("title", "网上预约挂号");
		mItem.put("url", "http://wap.91160.com/index.php?c=main&a=nav&cityid=2920");
		mItem.put("icon", R.drawable.sub_5_1);
		lData.add(mItem);
		Map<String, Object> mItem1 = new HashMap<String, Object>();
		mItem1.put("title", "个人社保查询");
		mItem1.put("url", "https://wssb.dgsi.gov.cn/grwscx/");
		mItem1.put("icon", R.drawable.sub_5_2);
		lData.add(mItem1);
		// Third entry, at position 2. Its url is never read, because the click listener sends this
		// row to showWeather instead.
		Map<String, Object> mItem2 = new HashMap<String, Object>();
		mItem2.put("title", "气象预报查询");
		mItem2.put("url", "");
		mItem2.put("icon", R.drawable.sub_5_3);
		lData.add(mItem2);
		Map<String, Object> mItem3 = new HashMap<String, Object>();
		mItem3.put("title", "交通违法车辆查询");
		mItem3.put("url", "http://m.weizhang8.cn/");
		mItem3.put("icon", R.drawable.sub_5_4);
		lData.add(mItem3);
		Map<String, Object> mItem4 = new HashMap<String, Object>();
		mItem4.put("title", "公积金查询");
		mItem4.put("url", "http://www.dggjj.cn/web_psn/websys/pages/psncollquery/psnCollDetail/psnInfoQryOnline.jsp");
		mItem4.put("icon", R.drawable.sub_5_5);
		lData.add(mItem4);
		Map<String, Object> mItem5 = new HashMap<String, Object>();
		mItem5.put("title", "市国家税务局");
		mItem5.put("url", "http://portal.gd-n-tax.gov.cn/pub/001005/");
		mItem5.put("icon", R.drawable.sub_5_6);
		lData.add(mItem5);
		Map<String, Object> mItem6 = new HashMap<String, Object>();
		mItem6.put("title", "数字东莞地理信息");
		mItem6.put("url", "http://map.baidu.com/mobile/webapp/index/index/foo=bar/vt=map");
		mItem6.put("icon", R.drawable.sub_5_9);
		lData.add(mItem6);
		Map<String, Object> mItem7 = new HashMap<String, Object>();
		mItem7.put("title", "环境信息综合查询");
		mItem7.put("url", "http://m.sm.cn/s?q=%E7%A9%BA%E6%B0%94%E8%B4%A8%E9%87%8F&from=wh10002");
		mItem7.put("icon", R.drawable.sub_5_10);
		lData.add(mItem7);
		return lData;
	}

	private void initContent() {
		lvContent = (ListView) findViewById(R.id.people_detail_content_activity_list);
		// The order of this list must match the adapter's row order, since taps are mapped back by
		// index into this same list.
		lSectionData = getPeopleListData();
		PeopleList2Adapter peopleAdapter = new PeopleList2Adapter(mContext,
				lSectionData);
		lvContent.setAdapter(peopleAdapter);
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int index,
					long id) {
				// the weather entry has no url and opens the weather screen
				if (index == 2) {
					// The position is hard-coded to 2, so inserting or reordering entries in
					// getPeopleListData would send a different row to the weather screen.
					showWeather();
				} else {
					// Example: tapping the fourth row gives index 3, so mItem is the entry built
					// as mItem3, and its title and url are passed on. Calling toString on the map
					// values needs both keys present, which holds for every entry built above.
					Map<String, Object> mItem = lSectionData.get(index);
					showSubContent(mItem.get("title").toString(), mItem.get(
							"url").toString());
				}
			}
		});
	}

	/**
	 * Opens the web detail screen with the given "title" and "url" extras and the forward slide
	 * transition.
	 */
	private void showSubContent(String strTitle, String strUrl) {
		Intent intent = new Intent();
		intent.setClass(mContext, WebNewsDetailActivity.class);
		intent.putExtra("title", strTitle);
		intent.putExtra("url", strUrl);
		startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Starts the weather screen with no extras, so it does not receive this row's title.
	 */
	private void showWeather() {
		Intent intent = new Intent();
		intent.setClass(mContext, SmartWeatherActivity.class);
		startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
