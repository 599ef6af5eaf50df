/*
 * Online-interaction tab content in which two tappable rows each open a web page screen, passing a
 * fixed title and URL as intent extras. Both rows use the string overload of showSubContent, which
 * starts the web activity and then sets a slide animation for that transition.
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

public class GovOnlineCustomFragment extends Fragment {
	private View rootView;
	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.gov_active_custom_fragment, null);
		mContext = getActivity();

		initView();
		return rootView;
	}

	private void initView() {
		// Each row maps to one fixed title and URL, and the percent-encoded query values in the
		// URLs are passed through exactly as written.
		LinearLayout linearEmailContent = (LinearLayout) rootView.findViewById(R.id.gov_active_email);
		linearEmailContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSubContent("领导信箱", "http://www.gov-portal.example/hdjl/zfxx.asp?key=%CA%E9%BC%C7%D0%C5%CF%E4");
			}
		});

		LinearLayout linearServiceContent = (LinearLayout) rootView.findViewById(R.id.gov_active_service);
		linearServiceContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSubContent("网络问政", "http://www.gov-portal.example/hdjl/zfxx.asp?key=%BD%A8%D1%D4%CF%D7%B2%DF");
			}
		});
	}

	private void showSubContent(String strTitle, int iChannelId) {
		Intent intent = new Intent();
		intent.setClass(mContext, SubPageContentActivity.class);
		intent.putExtra("title", strTitle);
		intent.putExtra("channel", iChannelId);
		startActivity(intent);

		((Activity)mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Puts the title under key title and the address under key url. overridePendingTransition has
	 * to follow startActivity to apply to this launch. mContext is the host activity set in
	 * onCreateView, so it is valid only once the view exists.
	 */
	private void showSubContent(String strTitle, String strUrl) {
		Intent intent = new Intent();
		intent.setClass(mContext, WebNewsDetailActivity.class);
		intent.putExtra("title", strTitle);
		intent.putExtra("url", strUrl);
		startActivity(intent);

		((Activity)mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
