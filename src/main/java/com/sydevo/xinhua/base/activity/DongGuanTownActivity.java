/*
 * Shows a screen whose title bar text comes from the "title" intent extra and whose body is the
 * fragment returned by MainIndexLeftMenuDongGuanFragment.newInstance(). onCreate inflates the
 * layout before initView, because initTitle and initContent both look up views in it. The title
 * bar is set up first, then the fragment is committed.
 */
package com.sydevo.xinhua.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.BaseFragmentActivity;
import com.sydevo.xinhua.MainIndexLeftMenuDongGuanFragment;

/**
 * 东莞镇街页面
 */
public class DongGuanTownActivity extends BaseFragmentActivity {
     private  int    iChannelId;
     private  String strTitle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_page_content_activity);
		
		Intent  lIntent = getIntent();
		this.strTitle   = lIntent.getStringExtra("title");
		// A missing "channel" extra leaves -1 here.
		this.iChannelId = lIntent.getIntExtra("channel", -1);
		
		this.initView();
	}
	
	private void initView() {
		this.initTitle();
		this.initContent();
	}
	
	private void initTitle() {
		ImageView lLeftBtn = (ImageView) this.findViewById(R.id.app_title_activity_left_img);
		lLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DongGuanTownActivity.this.finish();
				// Called right after finish so the slide animations replace the default exit
				// transition.
				DongGuanTownActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		TextView lTitleText = (TextView) this.findViewById(R.id.app_title_activity_text);
		lTitleText.setText(this.strTitle);
		
		ImageView lRightBtn = (ImageView) this.findViewById(R.id.app_title_activity_right_img);
		lRightBtn.setVisibility(View.GONE);
	}
	
	private void initContent() {
		// replace removes whatever fragment already sits in the content container before adding
		// the new one.
		this.getSupportFragmentManager().beginTransaction()
		.replace(R.id.sub_page_content_activity_content, MainIndexLeftMenuDongGuanFragment.newInstance())
		.commit();
	}

}
