/*
 * A ListView with an empty header at position 0 and a footer that shows more, loading or no-more
 * text. Scrolling the footer into view or tapping it calls onLoadMore once, guarded by bPullLoad,
 * bNoMore and bLoadingMore. The caller must end each load with stopLoadMore or setNoMoreData
 * before another can start. A downward drag that ends while position 0 is the first visible one
 * calls onRefresh.
 */
package com.sydevo.xinhua.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带空白头部（位置0）和加载更多底部的列表。底部不是列表项，滑到底部或点击时调用一次onLoadMore
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private IXListViewListener mListener;

	private LinearLayout linearFooter;
	private LinearLayout linearFooterContent;
	private ProgressBar pbFooter;
	private TextView tvFooter;

	/**
	 * Pull refresh starts enabled, while load-more stays off until setPullLoadEnable(true).
	 */
	private boolean bPullRefresh = true;
	private boolean bPullLoad = false;
	private boolean bLoadingMore = false;
	private boolean bNoMore = false;
	/**
	 * Whether the end was visible at the last scroll callback, so a load starts only when the end
	 * first comes into view.
	 */
	private boolean bAtEnd = false;
	/**
	 * Raw Y of the last finger down, or -1 when no press is being tracked.
	 */
	private float fDownY = -1;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// 空白头部，占据位置0
		addHeaderView(new LinearLayout(context));

		// 底部外层始终可见，隐藏内容时高度为0
		linearFooter = new LinearLayout(context);
		linearFooterContent = new LinearLayout(context);
		linearFooterContent.setGravity(Gravity.CENTER);
		// 10 dp in pixels, so 15 px at density 1.5.
		int iPadding = (int) (10 * context.getResources().getDisplayMetrics().density);
		linearFooterContent.setPadding(0, iPadding, 0, iPadding);
		pbFooter = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		pbFooter.setVisibility(View.GONE);
		linearFooterContent.addView(pbFooter);
		tvFooter = new TextView(context);
		tvFooter.setTextColor(Color.GRAY);
		linearFooterContent.addView(tvFooter);
		linearFooterContent.setVisibility(View.GONE);
		linearFooter.addView(linearFooterContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		linearFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// 底部不可选，点击不会触发onItemClick
		addFooterView(linearFooter, null, false);

		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		bPullRefresh = enable;
	}

	/**
	 * Enabling resets the footer to its idle text even after setNoMoreData, and disabling hides it
	 * unless the no-more text is showing.
	 */
	public void setPullLoadEnable(boolean enable) {
		bPullLoad = enable;
		if (enable) {
			bNoMore = false;
			bLoadingMore = false;
			pbFooter.setVisibility(View.GONE);
			tvFooter.setText("查看更多");
			linearFooterContent.setVisibility(View.VISIBLE);
		} else if (!bNoMore) {
			linearFooterContent.setVisibility(View.GONE);
		}
	}

	public void setNoMoreData() {
		bNoMore = true;
		bLoadingMore = false;
		pbFooter.setVisibility(View.GONE);
		tvFooter.setText("没有更多了");
		linearFooterContent.setVisibility(View.VISIBLE);
	}

	public void stopRefresh() {
	}

	public void stopLoadMore() {
		if (bLoadingMore) {
			bLoadingMore = false;
			pbFooter.setVisibility(View.GONE);
			tvFooter.setText("查看更多");
		}
	}

	private void startLoadMore() {
		// Only one load runs at a time: reaching the end again or tapping while loading does
		// nothing.
		if (!bPullLoad || bNoMore || bLoadingMore) {
			return;
		}
		bLoadingMore = true;
		pbFooter.setVisibility(View.VISIBLE);
		tvFooter.setText("加载中...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y, so the measured drag is not changed by the list scrolling under the
			// finger.
			fDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// 在顶部下拉超过头部高度的距离时刷新
			if (bPullRefresh && fDownY >= 0 && getFirstVisiblePosition() == 0
					&& ev.getRawY() - fDownY > 60 * getResources().getDisplayMetrics().density && mListener != null) {
				mListener.onRefresh();
			}
			// Reset so an UP with no tracked DOWN cannot trigger a refresh.
			fDownY = -1;
			break;
		}
		// The event always goes on to ListView, so normal scrolling and item clicks still work.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 底部刚刚出现时加载一次
		boolean bEnd = visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		// For example, 20 rows plus header and footer give totalItemCount 22, and showing
		// positions 15 to 21 gives 15+7 = 22, which counts as the end.
		if (bEnd && !bAtEnd) {
			startLoadMore();
		}
		// Cleared once the end scrolls out of view, so the next time it arrives another load can
		// start.
		bAtEnd = bEnd;
	}
}
