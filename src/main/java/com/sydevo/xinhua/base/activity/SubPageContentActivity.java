/*
 * Shows one channel: the "title" extra fills the title bar and the "channel" extra is handed to
 * SubPageContentFragment, which is placed in the content container. onCreate inflates the layout
 * before initView, because initTitle and initContent both find views in it. The back button
 * finishes with a slide transition, and the right button is hidden.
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

public class SubPageContentActivity extends BaseFragmentActivity {
	
	public String                   strTitle;
	private int                     iChannelId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_page_content_activity);
		
		Intent i = this.getIntent();
		this.strTitle   = i.getStringExtra("title");
		// Defaults to -1 when the extra is absent; the value goes straight to the fragment.
		this.iChannelId = i.getIntExtra("channel", -1);
		
		initView();
	}
	
	private void initView() {
		initTitle();
		initContent();
	}
	
	private void initTitle() {
		ImageView btnLeft = (ImageView) findViewById(R.id.app_title_activity_left_img);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SubPageContentActivity.this.finish();
				SubPageContentActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		TextView tvTitle = (TextView) findViewById(R.id.app_title_activity_text);
		tvTitle.setText(this.strTitle);
		
		ImageView btnRight = (ImageView) findViewById(R.id.app_title_activity_right_img);
		btnRight.setVisibility(View.GONE);
	}
	
	private void initContent() {
		// The fragment gets the screen width, the channel id and a trailing 0;
		// SubPageContentActivity4 passes 2 in that place.
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.sub_page_content_activity_content, SubPageContentFragment.newInstance(XinHuaApplication.SCREEN_WIDTH, iChannelId, 0))
		.commit();
	}

}
