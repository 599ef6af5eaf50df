/*
 * Hosts a WebViewFragment for the "url" extra under the shared title bar; the bar's back image
 * finishes with a slide animation and its right image is hidden.
 */
package com.sydevo.xinhua.newsdetail.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.BaseFragmentActivity;
import com.sydevo.xinhua.base.fragment.WebViewFragment;

/**
 * A web page ("url") under the title bar ("title", empty when absent).
 */
public class WebNewsDetailActivity extends BaseFragmentActivity {
	private String strUrl;
	private String strTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_page_content_activity);
		strUrl = getIntent().getStringExtra("url");
		strTitle = getIntent().getStringExtra("title");
		initView();
	}

	private void initView() {
		ImageView imgBack = (ImageView) findViewById(R.id.app_title_activity_left_img);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.app_title_activity_text);
		tvTitle.setText(strTitle == null ? "" : strTitle);
		ImageView imgRight = (ImageView) findViewById(R.id.app_title_activity_right_img);
		imgRight.setVisibility(View.GONE);

		// Uses replace rather than add, so on re-creation the restored fragment is swapped for a
		// new one instead of being stacked under it; a null url is passed to newInstance
		// unchanged.
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.sub_page_content_activity_content, WebViewFragment.newInstance(strUrl))
		.commit();
	}
}
