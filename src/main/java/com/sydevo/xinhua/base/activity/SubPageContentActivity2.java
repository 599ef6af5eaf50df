/*
 * Shows a FirstLevelFragment built from two intent extras, the "data" string and the "banner" int,
 * under a title bar that shows the "title" extra. The layout is inflated before initView, since
 * initTitle and initContent2 both look up views in it. The back button finishes with a slide
 * transition.
 */
package com.sydevo.xinhua.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.BaseFragmentActivity;
import com.sydevo.xinhua.base.fragment.FirstLevelFragment;

public class SubPageContentActivity2 extends BaseFragmentActivity {
	private String strTitle;
	private String strChannelData;
	private int    iBannerChannel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sub_page_content_activity);
		
		Intent lIntent = this.getIntent();
		this.strTitle        = lIntent.getStringExtra("title");
		// A missing "data" extra leaves null, which is handed to the fragment as is.
		this.strChannelData  = lIntent.getStringExtra("data");
		// A missing "banner" extra gives 0, unlike the -1 default used for "channel" in the other
		// sub-page activities.
		this.iBannerChannel  = lIntent.getIntExtra("banner", 0);
		
		this.initView();
	}
	private void initView() {
		this.initTitle();
		this.initContent2();
	}
	
	private void initTitle() {
		ImageView lLeftBtn = (ImageView) findViewById(R.id.app_title_activity_left_img);
		lLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SubPageContentActivity2.this.finish();
				SubPageContentActivity2.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		TextView lTitleText = (TextView) findViewById(R.id.app_title_activity_text);
		lTitleText.setText(this.strTitle);
		
		ImageView lRightBtn = (ImageView) findViewById(R.id.app_title_activity_right_img);
		lRightBtn.setVisibility(View.GONE);
	}
	
	private void initContent2() {
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.sub_page_content_activity_content, FirstLevelFragment.newInstance(strChannelData,iBannerChannel))
		.commit();
	}
}
