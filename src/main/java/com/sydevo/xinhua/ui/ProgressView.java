/*
 * A centred vertical spinner and grey text, built in code, that switches between the loading,
 * error and no-data states held in iState. Callers report outcomes through loadError or setNoData.
 * A tap acts only in the error state: it returns to loading and calls the listener's onRetry so
 * the caller can reload. Making the view visible again also resets it to loading.
 */
package com.sydevo.xinhua.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载进度视图：加载中、加载失败（点击重试）、暂无数据三种状态，控件在代码中创建
 */
public class ProgressView extends LinearLayout {
	/**
	 * iState always holds one of these three values, and only STATE_ERROR changes what a click
	 * does.
	 */
	private static final int STATE_LOADING = 0;
	private static final int STATE_ERROR = 1;
	private static final int STATE_NODATA = 2;

	private ProgressBar pbLoading;
	private TextView tvText;
	private int iState = STATE_LOADING;
	/**
	 * May stay null, in which case a retry only shows the loading state.
	 */
	private OnLoadProgressListener mListener;

	public interface OnLoadProgressListener {
		void onRetry();
	}

	public ProgressView(Context context) {
		super(context);
		initView(context);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);

		pbLoading = new ProgressBar(context);
		addView(pbLoading, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		tvText = new TextView(context);
		tvText.setTextColor(Color.GRAY);
		tvText.setGravity(Gravity.CENTER);
		addView(tvText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// 只有加载失败时点击才重新加载
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iState == STATE_ERROR) {
					showLoading();
					if (mListener != null) {
						mListener.onRetry();
					}
				}
			}
		});

		// The view starts out loading, so a newly added view shows the spinner before any outcome
		// is reported.
		showLoading();
	}

	public void setOnLoadProgressListener(OnLoadProgressListener listener) {
		mListener = listener;
	}

	private void showLoading() {
		iState = STATE_LOADING;
		pbLoading.setVisibility(View.VISIBLE);
		tvText.setText("正在加载...");
	}

	public void loadSuccess() {
		showLoading();
	}

	public void loadError() {
		iState = STATE_ERROR;
		// With the spinner hidden, only the text remains, and it tells the user the whole view can
		// be tapped.
		pbLoading.setVisibility(View.GONE);
		tvText.setText("加载失败，点击重试");
	}

	public void setNoData() {
		iState = STATE_NODATA;
		pbLoading.setVisibility(View.GONE);
		tvText.setText("暂无数据");
	}

	@Override
	public void setVisibility(int visibility) {
		// 重新显示时回到加载中的状态
		if (visibility == View.VISIBLE) {
			showLoading();
		}
		super.setVisibility(visibility);
	}
}
