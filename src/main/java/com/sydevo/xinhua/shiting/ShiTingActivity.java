/*
 * Hosts a banner above a container that switches between four tabs. onCreate reads the channel id
 * from the intent, builds the title bar and tab bar, starts an asynchronous request whose result
 * drives the banner through notifySubDataListener, and opens the first tab. Tabs 1 and 2 show web
 * pages in WebViewFragment, tabs 3 and 4 show SubPageContentFragment3 for the video and picture
 * channels. Each tab's fragment is created and added once, then later switches only hide the
 * current fragment and show the chosen one, so a tab keeps its state; currentFragment tracks the
 * visible one and changeTitleBg highlights its tab.
 */
package com.sydevo.xinhua.shiting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.BaseFragmentActivity;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.base.asynctask.SubPageContentDetailTask;
import com.sydevo.xinhua.base.bean.SubPageContentDataStruct;
import com.sydevo.xinhua.base.fragment.SubPageContentFragment3;
import com.sydevo.xinhua.base.fragment.WebViewFragment;
import com.sydevo.xinhua.base.interfaces.INotifyGovOpen;
import com.sydevo.xinhua.ui.ProgressView;
import com.sydevo.xinhua.ui.ScrollImageView;
import com.sydevo.xinhua.utils.Constants;

public class ShiTingActivity extends BaseFragmentActivity {

	private Context mContext;

	private int iChannelId;

	private ScrollImageView scrollBanner;
	private ProgressView pgView;

	private Fragment fragment1;
	private Fragment fragment2;
	private Fragment fragment3;
	private Fragment fragment4;
	private Fragment currentFragment;

	private LinearLayout linearControl1;
	private LinearLayout linearControl2;
	private LinearLayout linearControl3;
	private LinearLayout linearControl4;

	private LinearLayout[] linearContent;

	private INotifyGovOpen notifySubDataListener = new INotifyGovOpen() {
		@Override
		public void notifyChange(SubPageContentDataStruct data, int resultCode) {
			// Only result code 1 with non-null data counts as success; any other code or null data
			// shows the load error state. On success an empty result shows the no-data state
			// instead of the banner.
			if (resultCode == 1 && data != null) {
				pgView.loadSuccess();
				if (data == null || data.getCount() == 0) {
					pgView.setNoData();
				} else {
					pgView.setVisibility(View.GONE);
					// 渲染滚动
					renderScollView(data);
				}
			} else {
				// 请求失败
				pgView.loadError();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shiting_activity);

		mContext = this;

		// Defaults to -1 when the intent has no "channel" extra; the value is passed unchanged to
		// the request task and the banner.
		iChannelId = getIntent().getIntExtra("channel", -1);

		initView();
		// 加载新闻头条滚动图
		loadSubPageData();
		// Must run after initView, since it fills the fragment container and changeTitleBg reads
		// the tab array built there.
		loadPage1Data();
	}

	/**
	 * 初始化布局文件
	 */
	private void initView() {
		// 初始化标题
		initTitle();
		// 初始化内容
		initContent();
	}

	private void initTitle() {
		ImageView imgLeft = (ImageView) findViewById(R.id.app_title_activity_left_img);
		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv = (TextView) findViewById(R.id.app_title_activity_text);
		// The title text is fixed here, not taken from the intent.
		tv.setText("视听");
		// 隐藏右边按钮
		ImageView imgRight = (ImageView) findViewById(R.id.app_title_activity_right_img);
		imgRight.setVisibility(View.GONE);
	}

	/**
	 * 初始化内容
	 */
	private void initContent() {
		scrollBanner = (ScrollImageView) findViewById(R.id.shiting_banner);
		pgView = (ProgressView) findViewById(R.id.shiting_progress);

		int iWidth = XinHuaApplication.SCREEN_WIDTH;
		// Banner and progress view get the same full-width box, three fifths of the width tall; a
		// 1080 pixel screen gives 1080 by 648, so the progress state fills the banner's place.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iWidth, iWidth * 3 / 5);
		scrollBanner.setLayoutParams(lp);
		pgView.setLayoutParams(lp);

		// Array index matches the tab order, which is the index changeTitleBg receives.
		linearContent = new LinearLayout[4];
		linearControl1 = (LinearLayout) findViewById(R.id.shiting_page1);
		linearControl1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPage1Data();
			}
		});
		linearControl2 = (LinearLayout) findViewById(R.id.shiting_page2);
		linearControl2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPage2Data();
			}
		});
		linearControl3 = (LinearLayout) findViewById(R.id.shiting_page3);
		linearControl3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPage3Data();
			}
		});
		linearControl4 = (LinearLayout) findViewById(R.id.shiting_page4);
		linearControl4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPage4Data();
			}
		});

		linearContent[0] = linearControl1;
		linearContent[1] = linearControl2;
		linearContent[2] = linearControl3;
		linearContent[3] = linearControl4;
	}

	private void changeTitleBg(int iIndex) {
		getResources().getColorStateList(R.color.app_bgblue);
		getResources().getColorStateList(R.color.app_bgblack_lighter);
		// The selected tab gets the white background, every other tab gray.
		for (int i = 0; i < linearContent.length; i++) {
			LinearLayout linearItem = linearContent[i];
			if (i == iIndex) {
				linearItem.setBackgroundColor(getResources().getColor(R.color.app_bgwhite));
			} else {
				linearItem.setBackgroundColor(getResources().getColor(R.color.app_bggray));
			}
		}
	}

	/**
	 * On first use the fragment is added in the same transaction that then shows it.
	 */
	private void loadPage1Data() {
		FragmentManager fm = getSupportFragmentManager();
		// 开启Fragment事务
		FragmentTransaction ft = fm.beginTransaction();
		// 初始化fragment，然后通过ft来替换fragment
		if (fragment1 == null) {
			fragment1 = WebViewFragment.newInstance("http://www.broadcast-portal.example/broadcast/");
			// 添加fragment到activity中
			ft.add(R.id.shiting_fragment, fragment1);
		}
		// currentFragment is null only on the very first tab load from onCreate; replace then
		// clears anything else in the container. Pressing the already open tab hides and shows the
		// same fragment, leaving it visible.
		if (currentFragment == null) {
			ft.replace(R.id.shiting_fragment, fragment1).commit();
		} else {
			ft.hide(currentFragment).show(fragment1).commit();
		}
		// Recorded after commit so the next switch knows which fragment to hide.
		currentFragment = fragment1;
		// 切换标签背景
		changeTitleBg(0);
	}

	/**
	 * Same switching steps as loadPage1Data, for the second tab.
	 */
	private void loadPage2Data() {
		FragmentManager fm = getSupportFragmentManager();
		// 开启Fragment事务
		FragmentTransaction ft = fm.beginTransaction();
		// 初始化fragment，然后通过ft来替换fragment
		if (fragment2 == null) {
			fragment2 = WebViewFragment.newInstance("http://v.broadcast-portal.example/channel/tv.action");
			// 添加fragment到activity中
			ft.add(R.id.shiting_fragment, fragment2);
		}
		if (currentFragment == null) {
			ft.replace(R.id.shiting_fragment, fragment2).commit();
		} else {
			ft.hide(currentFragment).show(fragment2).commit();
		}
		currentFragment = fragment2;
		// 切换标签背景
		changeTitleBg(1);
	}

	private void loadPage3Data() {
		FragmentManager fm = getSupportFragmentManager();
		// 开启Fragment事务
		FragmentTransaction ft = fm.beginTransaction();
		// 初始化fragment，然后通过ft来替换fragment
		if (fragment3 == null) {
			// Created with the screen width and the video channel constant.
			fragment3 = SubPageContentFragment3.newInstance(XinHuaApplication.SCREEN_WIDTH, Constants.CHANNEL_ID_AV_VIDEO, 0);
			// 添加fragment到activity中
			ft.add(R.id.shiting_fragment, fragment3);
		}
		if (currentFragment == null) {
			ft.replace(R.id.shiting_fragment, fragment3).commit();
		} else {
			ft.hide(currentFragment).show(fragment3).commit();
		}
		currentFragment = fragment3;
		// 切换标签背景
		changeTitleBg(2);
	}

	private void loadPage4Data() {
		FragmentManager fm = getSupportFragmentManager();
		// 开启Fragment事务
		FragmentTransaction ft = fm.beginTransaction();
		// 初始化fragment，然后通过ft来替换fragment
		if (fragment4 == null) {
			// Same as the third tab but for the picture channel constant.
			fragment4 = SubPageContentFragment3.newInstance(XinHuaApplication.SCREEN_WIDTH, Constants.CHANNEL_ID_AV_PIC, 0);
			// 添加fragment到activity中
			ft.add(R.id.shiting_fragment, fragment4);
		}
		if (currentFragment == null) {
			ft.replace(R.id.shiting_fragment, fragment4).commit();
		} else {
			ft.hide(currentFragment).show(fragment4).commit();
		}
		currentFragment = fragment4;
		// 切换标签背景
		changeTitleBg(3);
	}

	// ==================请求服务器数据，通知改变==========================
	private void loadSubPageData() {
		// The task runs asynchronously and reports back through notifySubDataListener, so the
		// banner appears only after the request finishes.
		SubPageContentDetailTask gvTask = new SubPageContentDetailTask(notifySubDataListener, 0, iChannelId);
		gvTask.execute();
	}

	/**
	 * Called only on success with a non-empty result; the banner gets the screen width, the
	 * channel id, the banner entries and the result's bComment flag.
	 */
	private void renderScollView(SubPageContentDataStruct data) {
		scrollBanner.setVisibility(View.VISIBLE);
		scrollBanner.showContent(XinHuaApplication.SCREEN_WIDTH, iChannelId, data.getBannerData(), data.bComment);
	}
}
