/*
 * Hosts the feedback form under the shared title bar. onCreate sets the sub-page layout,
 * configures the bar, then puts a FeedbackFragment into the content area, using the same label as
 * the title as its type.
 */
package com.sydevo.xinhua.base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.BaseFragmentActivity;
import com.sydevo.xinhua.base.fragment.FeedbackFragment;

/**
 * 报料：标题栏下放报料表单。
 */
public class FeedbackActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_page_content_activity);
		// Must follow setContentView, because initTitle looks up the title bar views in that
		// layout.
		initTitle();
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.sub_page_content_activity_content, FeedbackFragment.newInstance("报料"))
		.commit();
	}

	private void initTitle() {
		ImageView btnLeft = (ImageView) findViewById(R.id.app_title_activity_left_img);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
				// Set right after finish so that closing this screen plays the given slide
				// animations.
				FeedbackActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.app_title_activity_text);
		tvTitle.setText("报料");
		ImageView btnRight = (ImageView) findViewById(R.id.app_title_activity_right_img);
		btnRight.setVisibility(View.GONE);
	}
}
