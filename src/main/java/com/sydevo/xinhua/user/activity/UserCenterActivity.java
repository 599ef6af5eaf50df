/*
 * Shows the logged-in user's avatar and profile fields, read once from the shared
 * UserInfoDataStruct when the screen is created, so later changes appear only when it is reopened.
 * Logging out clears that shared state, broadcasts the logout action so other screens can react,
 * and closes the screen.
 */
package com.sydevo.xinhua.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sydevo.dongguan.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;

/**
 * 用户中心：显示登录用户的头像和资料，可退出登录。
 */
public class UserCenterActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_activity);
		initView();
	}

	private void initView() {
		initTitle();
		initContent();
	}

	private void initTitle() {
		ImageView imgBack = (ImageView) findViewById(R.id.app_title_activity_left_img);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserCenterActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.app_title_activity_text);
		tvTitle.setText("用户中心");
		ImageView imgOther = (ImageView) findViewById(R.id.app_title_activity_right_img);
		imgOther.setVisibility(View.GONE);
	}

	private void initContent() {
		UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();

		// The same placeholder covers loading, a missing head URL and a failed load, so the head
		// view is never left blank.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_login_btn_bg)
		.showImageForEmptyUri(R.drawable.user_login_btn_bg)
		.showImageOnFail(R.drawable.user_login_btn_bg)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		ImageView imgHead = (ImageView) findViewById(R.id.user_center_activity_head);
		XinHuaApplication.imageLoader.displayImage(userInfo.strUserHead, imgHead, options);

		((TextView) findViewById(R.id.user_center_activity_nick)).setText(userInfo.strNickName);
		((TextView) findViewById(R.id.user_center_activity_realname)).setText("姓名：" + userInfo.strRealName);
		((TextView) findViewById(R.id.user_center_activity_phone)).setText("手机：" + userInfo.strPhone);
		((TextView) findViewById(R.id.user_center_activity_email)).setText("邮箱：" + userInfo.strEmail);
		((TextView) findViewById(R.id.user_center_activity_source)).setText("来源：" + userInfo.strSource);

		findViewById(R.id.user_center_activity_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// State is cleared before the broadcast, so receivers already see the user as
				// logged out.
				UserInfoDataStruct.getInstance().logoutUser();

				Intent intent = new Intent();
				intent.setAction("com.sydevo.xinhua.logout");
				sendBroadcast(intent);

				// The back arrow and logout both close with the same slide animation.
				UserCenterActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}
}
