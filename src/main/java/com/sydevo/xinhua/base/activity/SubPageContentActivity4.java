/*
 * onCreate reads the "title" and "channel" extras, then initView fills the bar and commits the
 * fragment into the content container. It differs from SubPageContentActivity only in the last
 * argument to SubPageContentFragment.newInstance, which is 2 here.
 */
package com.sydevo.xinhua.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.BaseFragmentActivity;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.base.fragment.SubPageContentFragment;

/**
 * Shows one channel in SubPageContentFragment, with the title bar text taken from the intent.
 */
public class SubPageContentActivity4 extends BaseFragmentActivity {
	public String            strTitle;
	private  int             iChannelId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_page_content_activity);		
		Intent i = this.getIntent();
		this.strTitle = i.getStringExtra("title");
		// A missing "channel" extra leaves -1, which is passed on to the fragment unchanged.
		this.iChannelId = i.getIntExtra("channel", -1);
		initView();
	}
	
	private void initView() {
		initTitle();
		initContent();
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		ImageView btnLeft = (ImageView) findViewById(R.id.app_title_activity_left_img);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SubPageContentActivity4.this.finish();
				// Runs directly after finish so this exit uses the slide animations instead of the
				// default one.
				SubPageContentActivity4.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.app_title_activity_text);
		tvTitle.setText(this.strTitle);
		ImageView btnRight = (ImageView) findViewById(R.id.app_title_activity_right_img);
		// The right title button is hidden; the layout is shared with the other sub-page screens,
		// which hide it too.
		btnRight.setVisibility(View.GONE);
	}
	
	/**
	 * 初始化内容区
	 */
	private void initContent() {
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.sub_page_content_activity_content, SubPageContentFragment.newInstance(XinHuaApplication.SCREEN_WIDTH, iChannelId, 2))
		.commit();
	}
}
