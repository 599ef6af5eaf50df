/*
 * Shows three rows, labelled push notification, traffic-saving mode and current version, through
 * SettintListAdapter. Tapping a row of iType 0 toggles push and tapping one of iType 3 toggles
 * SaveBwUtils' setting. Other rows, such as the version row of iType 2, only redraw. Every tap
 * ends with notifyDataSetChanged, so the rows are redrawn after the stored setting changes.
 */
package com.sydevo.xinhua.right.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.base.asynctask.UploadTokenTask;
import com.sydevo.xinhua.right.adapter.SettintListAdapter;
import com.sydevo.xinhua.right.bean.SettingItemDataStruct;
import com.sydevo.xinhua.utils.BasicCache;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.PushUtils;
import com.sydevo.xinhua.utils.SaveBwUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置：推送开关、省流量开关、当前版本。
 */
public class SystemSettingActivity extends BaseActivity {
	private Context mContext;
	private List<SettingItemDataStruct> lSettingData;
	private SettintListAdapter settingAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.people_detail_content_activity1);
		mContext = this;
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
				SystemSettingActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.app_title_activity_text);
		tvTitle.setText("设置");
		ImageView imgOther = (ImageView) findViewById(R.id.app_title_activity_right_img);
		imgOther.setVisibility(View.GONE);
	}

	private void initContent() {
		lSettingData = new ArrayList<SettingItemDataStruct>();
		// The third constructor argument is the iType that the click handler switches on: 0 for
		// push, 3 for SaveBwUtils' setting and 2 for the version row, whose value text is the
		// fourth argument.
		lSettingData.add(new SettingItemDataStruct(0, "推送通知", 0, ""));
		lSettingData.add(new SettingItemDataStruct(0, "省流量模式", 3, ""));
		lSettingData.add(new SettingItemDataStruct(0, "当前版本", 2, XinHuaApplication.strVersion));

		ListView lvContent = (ListView) findViewById(R.id.people_detail_content_activity_list);
		settingAdapter = new SettintListAdapter(mContext, lSettingData);
		lvContent.setAdapter(settingAdapter);
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int index, long id) {
				SettingItemDataStruct setItem = lSettingData.get(index);
				if (setItem.iType == 0) {
					// The new state is the inverse of what PushUtils reports now; for example,
					// enabled becomes false and push is unregistered.
					switchPush(!PushUtils.isPushEnabled(mContext));
				} else if (setItem.iType == 3) {
					SaveBwUtils.setSaveBwEnabled(mContext, !SaveBwUtils.saveBwEnabled(mContext));
				}
				settingAdapter.notifyDataSetChanged();
			}
		});
	}

	//打开或关闭推送，打开时同 MainActivity 缓存并上传 token
	private void switchPush(boolean bEnabled) {
		// The stored flag changes at once, before registration completes and even if it fails,
		// since onFail does nothing.
		PushUtils.setPushEnabled(mContext, bEnabled);
		if (!bEnabled) {
			// Unregistering returns at once and leaves the cached token in place.
			XGPushManager.unregisterPush(getApplicationContext());
			return;
		}
		XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				// data.toString() serves as the token for both the cache and the upload, and
				// UploadTokenTask gets a null callback, so no result is reported back.
				BasicCache.getInstance(mContext).WriteSharedPreferences(Constants.CACHE_USER_TOKEN, data.toString());
				new UploadTokenTask(null, data.toString()).execute();
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
			}
		});
	}
}
