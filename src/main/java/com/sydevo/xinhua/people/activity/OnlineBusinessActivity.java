/*
 * Shows a grid of 22 service tiles under a title bar and turns each tap into a new screen.
 * onCreate reads the "title" extra, inflates the layout, then calls initView, which sets up the
 * title bar before wiring the tiles. Every tile listener passes a fixed label and a Constants
 * channel value to showSubContent. Whichever overload matches that constant's declared type
 * decides what opens: an int opens the in-app channel page, a String opens a web detail page.
 * mContext holds this activity, and both overloads launch from it.
 */
package com.sydevo.xinhua.people.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.base.activity.SubPageContentActivity4;
import com.sydevo.xinhua.newsdetail.activity.WebNewsDetailActivity;
import com.sydevo.xinhua.utils.Constants;

public class OnlineBusinessActivity extends BaseActivity {

	/**
	 * Set to this in onCreate. The launch helpers use it as the Intent's source context and also
	 * cast it back to Activity to set the transition, so it must always refer to an Activity.
	 */
	private Context mContext;
	/**
	 * Title for the bar, read from the starting intent's "title" extra. It is null when the extra
	 * is absent, and TextView then shows empty text.
	 */
	private String strTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.people_detail_content_activity);
		// Assigned before initView so mContext is in place before any listener that launches from
		// it is created.
		mContext = this;
		strTitle = getIntent().getStringExtra("title");
		initView();
	}

	private void initView() {
		initTitle();
		initContent();
	}

	/**
	 * Configures the shared title bar. The back arrow closes the screen, the centre text shows
	 * strTitle, and the right-hand image is set to GONE so it takes no space.
	 */
	private void initTitle() {
		ImageView imgBack = (ImageView) findViewById(R.id.app_title_activity_left_img);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// overridePendingTransition has to follow finish() directly to replace the default
				// exit animation. The slide_in_right/slide_out_left pair mirrors the
				// slide_in_left/slide_out_right pair used when opening sub screens.
				OnlineBusinessActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.app_title_activity_text);
		tvTitle.setText(strTitle);
		ImageView imgOther = (ImageView) findViewById(R.id.app_title_activity_right_img);
		imgOther.setVisibility(View.GONE);
	}

	private void initContent() {
		// All 22 tile ids must exist in people_detail_content_activity. A missing id makes
		// findViewById return null, and the matching setOnClickListener below then throws a
		// NullPointerException during onCreate.
		LinearLayout linear1 = (LinearLayout) findViewById(R.id.online_bussiness_1);
		LinearLayout linear2 = (LinearLayout) findViewById(R.id.online_bussiness_2);
		LinearLayout linear3 = (LinearLayout) findViewById(R.id.online_bussiness_3);
		LinearLayout linear4 = (LinearLayout) findViewById(R.id.online_bussiness_4);
		LinearLayout linear5 = (LinearLayout) findViewById(R.id.online_bussiness_5);
		LinearLayout linear6 = (LinearLayout) findViewById(R.id.online_bussiness_6);
		LinearLayout linear7 = (LinearLayout) findViewById(R.id.online_bussiness_7);
		LinearLayout linear8 = (LinearLayout) findViewById(R.id.online_bussiness_8);
		LinearLayout linear9 = (LinearLayout) findViewById(R.id.online_bussiness_9);
		LinearLayout linear10 = (LinearLayout) findViewById(R.id.online_bussiness_10);
		LinearLayout linear11 = (LinearLayout) findViewById(R.id.online_bussiness_11);
		LinearLayout linear12 = (LinearLayout) findViewById(R.id.online_bussiness_12);
		LinearLayout linear13 = (LinearLayout) findViewById(R.id.online_bussiness_13);
		LinearLayout linear14 = (LinearLayout) findViewById(R.id.online_bussiness_14);
		LinearLayout linear15 = (LinearLayout) findViewById(R.id.online_bussiness_15);
		LinearLayout linear16 = (LinearLayout) findViewById(R.id.online_bussiness_16);
		LinearLayout linear17 = (LinearLayout) findViewById(R.id.online_bussiness_17);
		LinearLayout linear18 = (LinearLayout) findViewById(R.id.online_bussiness_18);
		LinearLayout linear19 = (LinearLayout) findViewById(R.id.online_bussiness_19);
		LinearLayout linear20 = (LinearLayout) findViewById(R.id.online_bussiness_20);
		LinearLayout linear21 = (LinearLayout) findViewById(R.id.online_bussiness_21);
		LinearLayout linear22 = (LinearLayout) findViewById(R.id.online_bussiness_22);

		// Each listener hard-codes its tile's label and channel constant, so tile N always maps to
		// CHANNEL_ID_ONLINE_BUSSINESS_N. Adding a tile needs a new layout id, a new constant and a
		// new block here. Example: tapping online_bussiness_3 calls showSubContent with the third
		// label and CHANNEL_ID_ONLINE_BUSSINESS_3.
		linear1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubContent("生育收养", Constants.CHANNEL_ID_ONLINE_BUSSINESS_1);
			}
		});
		linear2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubContent("户籍", Constants.CHANNEL_ID_ONLINE_BUSSINESS_2);
			}
		});
		linear3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubContent("教育", Constants.CHANNEL_ID_ONLINE_BUSSINESS_3);
			}
		});
		linear4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubContent("兵役", Constants.CHANNEL_ID_ONLINE_BUSSINESS_4);
			}
		});
		linear5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubContent("就业", Constants.CHANNEL_ID_ONLINE_BUSSINESS_5);
			}
		});
		linear6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubContent("纳税", Constants.CHANNEL_ID_ONLINE_BUSSINESS_6);
			}
		});
		linear7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubContent("社保", Constants.CHANNEL_ID_ONLINE_BUSSINESS_7);
			}
		});
		linear8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubContent("婚姻", Constants.CHANNEL_ID_ONLINE_BUSSINESS_8);
			}
		});
		linear9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubContent("医疗", Constants.CHANNEL_ID_ONLINE_BUSSINESS_9);
			}
		});
		linear10.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubContent("出入境", Constants.CHANNEL_ID_ONLINE_BUSSINESS_10);
			}
		});
		linear11.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubContent("社会救助", Constants.CHANNEL_ID_ONLINE_BUSSINESS_11);
			}
		});
		linear12.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubContent("住房", Constants.CHANNEL_ID_ONLINE_BUSSINESS_12);
			}
		});
		linear13.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubContent("司法公证", Constants.CHANNEL_ID_ONLINE_BUSSINESS_13);
			}
		});
		linear14.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubContent("死亡殡葬", Constants.CHANNEL_ID_ONLINE_BUSSINESS_14);
			}
		});
		linear15.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubContent("职业资格", Constants.CHANNEL_ID_ONLINE_BUSSINESS_15);
			}
		});
		linear16.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubContent("消费维权", Constants.CHANNEL_ID_ONLINE_BUSSINESS_16);
			}
		});
		linear17.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubContent("交通", Constants.CHANNEL_ID_ONLINE_BUSSINESS_17);
			}
		});
		linear18.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubContent("文化体育", Constants.CHANNEL_ID_ONLINE_BUSSINESS_18);
			}
		});
		linear19.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubContent("知识产权", Constants.CHANNEL_ID_ONLINE_BUSSINESS_19);
			}
		});
		linear20.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubContent("民族宗教", Constants.CHANNEL_ID_ONLINE_BUSSINESS_20);
			}
		});
		linear21.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubContent("专项资金", Constants.CHANNEL_ID_ONLINE_BUSSINESS_21);
			}
		});
		// Tile 22 closes the sequence. As with every tile, the label string passed here is used
		// only as the "title" extra of the opened screen.
		linear22.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubContent("其它", Constants.CHANNEL_ID_ONLINE_BUSSINESS_22);
			}
		});
	}

	/**
	 * Opens a web detail page, putting the label in the "title" extra and the string in "url".
	 * Overload resolution picks this version when a channel constant is declared as a String.
	 */
	private void showSubContent(String strTitle, String strUrl) {
		Intent intent = new Intent();
		intent.setClass(mContext, WebNewsDetailActivity.class);
		intent.putExtra("title", strTitle);
		intent.putExtra("url", strUrl);
		// The transition override must come right after startActivity to replace the default
		// animation. It applies the forward slide pair, the mirror of the back button's pair.
		startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Opens the in-app channel page with the label as "title" and the id as the "channel" extra.
	 * Because the id is stored as an int, the receiving screen has to read it with getIntExtra.
	 */
	private void showSubContent(String strTitle, int iChannelId) {
		Intent intent = new Intent();
		intent.setClass(mContext, SubPageContentActivity4.class);
		intent.putExtra("title", strTitle);
		intent.putExtra("channel", iChannelId);
		startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
