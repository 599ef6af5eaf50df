/*
 * Open-affairs tab content in which six tappable rows each open a channel list screen with a fixed
 * title. Every row calls the int overload of showSubContent with
 * Constants.CHANNEL_ID_GOV_OPEN_NOTICE, so the launched screens differ only in their title extra.
 * Each launch sets a slide animation right after starting the activity.
 */
package com.sydevo.xinhua.gov.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.base.activity.SubPageContentActivity;
import com.sydevo.xinhua.newsdetail.activity.WebNewsDetailActivity;
import com.sydevo.xinhua.utils.Constants;

public class GovOpenCustomFragment extends Fragment {
	private View rootView;

	/**
	 * Set to the host activity in onCreateView, which runs before any row can be tapped. It is
	 * used both to build intents and, through a cast to Activity, to set the transition.
	 */
	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.gov_open_custom_fragment, null);
		mContext = getActivity();

		initView();
		return rootView;
	}

	private void initView() {
		// Each row pairs a layout id with a title and a channel argument. Changing which list a
		// row opens means changing only that row's channel argument.
		LinearLayout linearNoticeContent = (LinearLayout) rootView.findViewById(R.id.gov_open_notice);
		linearNoticeContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSubContent("公示公告", Constants.CHANNEL_ID_GOV_OPEN_NOTICE);
			}
		});
		LinearLayout linearPolicyContent = (LinearLayout) rootView.findViewById(R.id.gov_open_policy);
		linearPolicyContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSubContent("法规文件", Constants.CHANNEL_ID_GOV_OPEN_NOTICE);
			}
		});
		LinearLayout linearSumContent = (LinearLayout) rootView.findViewById(R.id.gov_open_sum);
		linearSumContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSubContent("总结报告", Constants.CHANNEL_ID_GOV_OPEN_NOTICE);
			}
		});
		LinearLayout linearPeopleContent = (LinearLayout) rootView.findViewById(R.id.gov_open_people);
		linearPeopleContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSubContent("民心工程", Constants.CHANNEL_ID_GOV_OPEN_NOTICE);
			}
		});
		LinearLayout linearProjectContent = (LinearLayout) rootView.findViewById(R.id.gov_open_important);
		linearProjectContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSubContent("重点项目", Constants.CHANNEL_ID_GOV_OPEN_NOTICE);
			}
		});
		LinearLayout linearDevelopContent = (LinearLayout) rootView.findViewById(R.id.gov_open_develop);
		linearDevelopContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSubContent("发展规划",Constants.CHANNEL_ID_GOV_OPEN_NOTICE);
			}
		});
	}

	/**
	 * Puts the title under key title and the channel id under key channel, then starts the
	 * sub-page activity.
	 */
	private void showSubContent(String strTitle, int iChannelId) {
		Intent intent = new Intent();
		intent.setClass(mContext, SubPageContentActivity.class);
		intent.putExtra("title", strTitle);
		intent.putExtra("channel", iChannelId);
		// The activity is started through the fragment, and the transition is then overridden on
		// the host activity, so this launch uses the left-slide animations.
		startActivity(intent);

		((Activity)mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	private void showSubContent(String strTitle, String strUrl) {
		Intent intent = new Intent();
		intent.setClass(mContext, WebNewsDetailActivity.class);
		intent.putExtra("title", strTitle);
		intent.putExtra("url", strUrl);
		startActivity(intent);

		((Activity)mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
