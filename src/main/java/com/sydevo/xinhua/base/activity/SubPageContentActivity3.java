/*
 * Has the same shape as the other sub-page screens, but the content container gets
 * FirstLevelFragment3, built from the "data" string extra and the "banner" int extra. The "title"
 * extra fills the title bar. initView sets up the bar first, then commits the fragment; both rely
 * on the layout already set in onCreate.
 */
package com.sydevo.xinhua.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.BaseFragmentActivity;
import com.sydevo.xinhua.base.fragment.FirstLevelFragment3;

public class SubPageContentActivity3 extends BaseFragmentActivity {
	private String strTitle;
	private String strChannelData;
	private int    iBannerChannel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sub_page_content_activity);
		Intent i = this.getIntent();
		this.strTitle        = i.getStringExtra("title");
		this.strChannelData  = i.getStringExtra("data");
		// Defaults to 0 when absent; both values go unchanged to FirstLevelFragment3.newInstance.
		this.iBannerChannel  = i.getIntExtra("banner", 0);
		this.initView();
	}
	private void initView() {
		this.initTitle();
		this.initContent3();
	}
	private void initTitle() {
		ImageView btnLeft = (ImageView) findViewById(R.id.app_title_activity_left_img);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SubPageContentActivity3.this.finish();
				// Must follow finish directly so the slide-in-right and slide-out-left animations
				// apply to this exit.
				SubPageContentActivity3.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.app_title_activity_text);
		tvTitle.setText(this.strTitle);
		ImageView btnRight = (ImageView) findViewById(R.id.app_title_activity_right_img);
		btnRight.setVisibility(View.GONE);
	}
	private void initContent3() {
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.sub_page_content_activity_content, FirstLevelFragment3.newInstance(strChannelData,iBannerChannel))
		.commit();
	}
}
