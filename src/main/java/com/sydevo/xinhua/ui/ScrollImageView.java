/*
 * A banner carousel: a ViewPager of images under a translucent bottom bar that holds the current
 * title and one dot per page. showContent fills it from a banner list. Every page change, whether
 * swiped or automatic, goes through showPage so the title and dots stay in step. A Handler reposts
 * scrollRunnable every SCROLL_DELAY ms while the view is attached, and tapping an image opens the
 * matching article screen.
 */
package com.sydevo.xinhua.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sydevo.dongguan.R;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.bean.BannerImageDataStruct;
import com.sydevo.xinhua.bean.NewsCacheItemDataStruct;
import com.sydevo.xinhua.index.adapter.IndexImageViewAdapter;
import com.sydevo.xinhua.newsdetail.activity.AlbumNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.TextNewsDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：图片、当前标题、页码圆点，定时自动翻页，点击打开新闻
 */
public class ScrollImageView extends FrameLayout {
	/**
	 * Milliseconds between automatic page turns.
	 */
	private static final int SCROLL_DELAY = 3000;

	private Context mContext;
	private ViewPager vpBanner;
	private TextView tvTitle;
	private LinearLayout linearDots;

	/**
	 * showContent replaces this with the caller's own list. showPage and scrollRunnable read it,
	 * so it must match the adapter and dots built from it.
	 */
	private List<BannerImageDataStruct> lBannerData = new ArrayList<BannerImageDataStruct>();
	private int iChannelId;
	/**
	 * Never null: showContent maps a null argument to false, and openNews passes the value on as
	 * the comment extra.
	 */
	private Boolean bComment = false;

	private DisplayImageOptions options;
	private Handler mHandler = new Handler();

	// 自动翻到下一页
	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// With zero or one banner nothing turns and the runnable does not repost itself, so
			// the loop stops until showContent or an attach posts it again.
			if (lBannerData.size() > 1) {
				// The modulo wraps the last page back to the first: with 4 banners, page 3 goes to
				// (3+1)%4 = 0.
				vpBanner.setCurrentItem((vpBanner.getCurrentItem() + 1) % lBannerData.size());
				mHandler.postDelayed(this, SCROLL_DELAY);
			}
		}
	};

	public ScrollImageView(Context context) {
		super(context);
		initView(context);
	}

	public ScrollImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.news_place_holder)
				.showImageForEmptyUri(R.drawable.news_place_holder).showImageOnFail(R.drawable.news_place_holder)
				.cacheInMemory(true).cacheOnDisc(true).build();

		vpBanner = new ViewPager(context);
		addView(vpBanner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		// 底部半透明标题栏，右边是圆点
		LinearLayout linearBottom = new LinearLayout(context);
		linearBottom.setOrientation(LinearLayout.HORIZONTAL);
		linearBottom.setGravity(Gravity.CENTER_VERTICAL);
		linearBottom.setBackgroundColor(0x80000000);
		int iPadding = XinHuaApplication.dip2px(5);
		linearBottom.setPadding(iPadding * 2, iPadding, iPadding * 2, iPadding);

		tvTitle = new TextView(context);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setSingleLine(true);
		// Zero width with weight 1 gives the title all the space left of the dots, and single-line
		// keeps the bar one row high.
		linearBottom.addView(tvTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		linearDots = new LinearLayout(context);
		linearDots.setOrientation(LinearLayout.HORIZONTAL);
		linearBottom.addView(linearDots, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		addView(linearBottom, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		vpBanner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
	}

	/**
	 * The banner height is three fifths of iWidth, so 720 gives 432. Each banner gets one image
	 * that opens it on tap, plus one dot. Old dots are removed first so repeated calls do not pile
	 * up extra dots.
	 */
	public void showContent(int iWidth, int iChannelId, List<BannerImageDataStruct> lBanner, Boolean bComment) {
		this.iChannelId = iChannelId;
		this.bComment = bComment == null ? false : bComment;
		lBannerData = lBanner;

		vpBanner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, iWidth * 3 / 5));

		List<ImageView> lImages = new ArrayList<ImageView>();
		linearDots.removeAllViews();
		int iDot = XinHuaApplication.dip2px(6);
		for (int i = 0; i < lBannerData.size(); i++) {
			// Final so the anonymous listener can capture it, which means each image opens its own
			// banner.
			final BannerImageDataStruct bannerItem = lBannerData.get(i);
			ImageView imgView = new ImageView(mContext);
			imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			XinHuaApplication.imageLoader.displayImage(bannerItem.strImageUrl, imgView, options);
			imgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openNews(bannerItem);
				}
			});
			lImages.add(imgView);

			View dotView = new View(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iDot, iDot);
			lp.leftMargin = iDot / 2;
			linearDots.addView(dotView, lp);
		}
		vpBanner.setAdapter(new IndexImageViewAdapter(lImages));
		showPage(0);

		// 已显示在窗口中才开始翻页，否则在onAttachedToWindow中开始
		mHandler.removeCallbacks(scrollRunnable);
		if (getWindowToken() != null) {
			mHandler.postDelayed(scrollRunnable, SCROLL_DELAY);
		}
	}

	private void showPage(int position) {
		// Ignores positions past the end of the current list.
		if (position >= lBannerData.size()) {
			return;
		}
		tvTitle.setText(lBannerData.get(position).strTitle);
		for (int i = 0; i < linearDots.getChildCount(); i++) {
			linearDots.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
		}
	}

	// text/richtext打开正文，album打开图集，video/link没有地址，不处理
	private void openNews(BannerImageDataStruct bannerItem) {
		int iType;
		Intent intent = new Intent();
		if ("text".equals(bannerItem.strNewsType) || "richtext".equals(bannerItem.strNewsType)) {
			// The type code stored with the news item is 0 for text, 1 for richtext and 4 for
			// album.
			iType = "text".equals(bannerItem.strNewsType) ? 0 : 1;
			intent.setClass(mContext, TextNewsDetailActivity.class);
		} else if ("album".equals(bannerItem.strNewsType)) {
			iType = 4;
			intent.setClass(mContext, AlbumNewsDetailActivity.class);
		} else {
			return;
		}
		intent.putExtra("comment", bComment);
		intent.putExtra("articleId", bannerItem.iNewsId);
		intent.putExtra("channelId", iChannelId);
		// Only album items carry an image array, and it holds just the banner's own image.
		intent.putExtra("newsinfo", new NewsCacheItemDataStruct(iChannelId, bannerItem.iNewsId, iType,
				bannerItem.strTitle, "", bannerItem.strImageUrl,
				iType == 4 ? new String[] { bannerItem.strImageUrl } : null));
		intent.putExtra("thumb", bannerItem.strImageUrl);

		// The view must be created with an Activity context, because the context is cast to
		// Activity to set the slide animation.
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps a single loop running when showContent has already posted one.
		mHandler.removeCallbacks(scrollRunnable);
		mHandler.postDelayed(scrollRunnable, SCROLL_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop so pages do not keep turning on a detached view.
		mHandler.removeCallbacks(scrollRunnable);
		super.onDetachedFromWindow();
	}
}
