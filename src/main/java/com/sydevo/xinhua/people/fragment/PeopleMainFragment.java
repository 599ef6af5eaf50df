/*
 * Builds a bare ListView of the entries returned by PeopleDetailContentActivity.getPeopleListData,
 * shown through PeopleList2Adapter. Tapping the third row opens the weather screen. Tapping any
 * other row opens that row's "url" in WebNewsDetailActivity with its "title" in the title bar.
 * Either way a slide animation then plays on the hosting activity.
 */
package com.sydevo.xinhua.people.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.newsdetail.activity.WebNewsDetailActivity;
import com.sydevo.xinhua.people.activity.PeopleDetailContentActivity;
import com.sydevo.xinhua.people.adapter.PeopleList2Adapter;
import com.sydevo.xinhua.weather.activity.SmartWeatherActivity;

import java.util.List;
import java.util.Map;

/**
 * 便民列表（与PeopleDetailContentActivity相同的数据）
 */
public class PeopleMainFragment extends Fragment {
	private Context mContext;
	private List<Map<String, Object>> lSectionData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		ListView lvContent = new ListView(mContext);
		lSectionData = PeopleDetailContentActivity.getPeopleListData();
		lvContent.setAdapter(new PeopleList2Adapter(mContext, lSectionData));
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int index, long id) {
				Intent intent = new Intent();
				// the weather entry has no url and opens the weather screen
				if (index == 2) {
					intent.setClass(mContext, SmartWeatherActivity.class);
				} else {
					Map<String, Object> mItem = lSectionData.get(index);
					intent.setClass(mContext, WebNewsDetailActivity.class);
					// Every row other than the third must hold both "title" and "url", since
					// calling toString on a missing value throws.
					intent.putExtra("title", mItem.get("title").toString());
					intent.putExtra("url", mItem.get("url").toString());
				}
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		return lvContent;
	}
}
