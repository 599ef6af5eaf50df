/*
 * Adapts a SubPageContentDataStruct to list rows. getItemViewType maps a position to one of four
 * row kinds, and getView sends it to the banner, child or news builder with the position turned
 * into an index into the matching data list. The builders reuse convertView when given and only
 * rebind text and images. Subclasses reuse the protected builders with their own position
 * arithmetic.
 */
package com.sydevo.xinhua.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sydevo.dongguan.R;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.base.bean.SubPageContentDataStruct;
import com.sydevo.xinhua.bean.ChildItemDataStruct;
import com.sydevo.xinhua.bean.NewsItemDataStruct;
import com.sydevo.xinhua.ui.ScrollImageView;

/**
 * Channel page rows: one banner row if the data has banners, otherwise one row per child
 * channel; then one row per news item. The list's own header (XListView) is not counted here.
 */
public class SubPageContentAdapter extends BaseAdapter {
	/**
	 * View type ids. getItemViewType must return values below getViewTypeCount, so a new type also
	 * needs that count raised.
	 */
	protected static final int TYPE_BANNER = 0;
	protected static final int TYPE_CHILD = 1;
	protected static final int TYPE_NEWS = 2;
	protected static final int TYPE_ALBUM = 3;

	protected Context mContext;
	private LayoutInflater mInflater;
	private int iChannelId;
	/**
	 * Shared with the owner, not copied, so appending to it and then calling notifyDataSetChanged
	 * updates the rows.
	 */
	protected SubPageContentDataStruct lPageData;

	private DisplayImageOptions options;

	public SubPageContentAdapter(Context context, int iChannelId, SubPageContentDataStruct data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.iChannelId = iChannelId;
		lPageData = data;

		// One option set for every thumbnail: the same placeholder covers loading, an empty URL
		// and failure, and images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.news_place_holder)
				.showImageForEmptyUri(R.drawable.news_place_holder).showImageOnFail(R.drawable.news_place_holder)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		// With a banner, the children get no rows here. Example: a banner, 5 children and 8 news
		// give 9 rows; without the banner they give 13.
		return (lPageData.hasBanner() ? 1 : lPageData.getChildCount()) + lPageData.getNewsCount();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, since rows carry no item object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// iTop is the number of rows above the news: 1 with a banner, otherwise the child count.
		int iTop = lPageData.hasBanner() ? 1 : lPageData.getChildCount();
		if (position < iTop) {
			return lPageData.hasBanner() ? TYPE_BANNER : TYPE_CHILD;
		}
		return getNewsType(position - iTop);
	}

	protected int getNewsType(int iIndex) {
		// News type 4 is an album row with its own layout. Every other type shares the news
		// layout, so the recycler never hands an album view to a plain news row.
		return lPageData.getNewsItemData(iIndex).iType == 4 ? TYPE_ALBUM : TYPE_NEWS;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case TYPE_BANNER:
			return getBannerView(convertView);
		case TYPE_CHILD:
			return getChildView(position, convertView);
		default:
			// Example without a banner and with 3 children: position 5 is news index 2.
			return getNewsView(position - (lPageData.hasBanner() ? 1 : lPageData.getChildCount()), convertView);
		}
	}

	// 广告轮播行，数据不变，复用时直接返回
	protected View getBannerView(View convertView) {
		if (convertView != null) {
			return convertView;
		}
		ScrollImageView scrollBanner = new ScrollImageView(mContext);
		// Height is 3/5 of the screen width; a 1080 px screen gives a 1080 by 648 px banner.
		scrollBanner.setLayoutParams(new AbsListView.LayoutParams(XinHuaApplication.SCREEN_WIDTH, XinHuaApplication.SCREEN_WIDTH * 3 / 5));
		scrollBanner.showContent(XinHuaApplication.SCREEN_WIDTH, iChannelId, lPageData.getBannerData(), lPageData.bComment);
		return scrollBanner;
	}

	// 子频道行：图片和标题
	protected View getChildView(int iIndex, View convertView) {
		if (convertView == null) {
			// Child rows reuse the news row layout and show only the image and the title.
			convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news, null);
		}
		ChildItemDataStruct childItem = lPageData.getChildItem(iIndex);
		ImageView imgChild = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
		showThumb(imgChild, childItem.strImageUrl);
		showTitle(convertView, childItem.strImageTitle);
		TextView tvDesc = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
		tvDesc.setVisibility(View.GONE);
		return convertView;
	}

	// 新闻行：0/3 标题+摘要，1/2 带缩略图，4 图集
	protected View getNewsView(int iIndex, View convertView) {
		NewsItemDataStruct newsItem = lPageData.getNewsItemData(iIndex);
		if (newsItem.iType == 4) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.sub_page_content_list_item_album, null);
			}
			TextView tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_album_title);
			tvTitle.setText(newsItem.strTitle);
			LinearLayout linearImageContent = (LinearLayout) convertView.findViewById(R.id.gov_main_content_open_list_item_album_images);
			// Clears the thumbnails of a recycled album view before adding up to three new ones.
			linearImageContent.removeAllViews();
			if (newsItem.strNewsThumb != null) {
				for (int i = 0; i < newsItem.strNewsThumb.length && i < 3; i++) {
					ImageView imgView = new ImageView(mContext);
					// Each image is a third of the width left after dip2px(60) and 20 px, and its
					// height is a fifth of the width minus 100 px. Example: 1080 px wide, with
					// dip2px(60) at 180, gives (1080-180-20)/3 = 293 by (1080-100)/5 = 196.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((XinHuaApplication.SCREEN_WIDTH - XinHuaApplication.dip2px(60) - 20) / 3,
							(XinHuaApplication.SCREEN_WIDTH - 100) * 1 / 5);
					lp.leftMargin = XinHuaApplication.dip2px(10);
					imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imgView.setLayoutParams(lp);
					XinHuaApplication.imageLoader.displayImage(newsItem.strNewsThumb[i], imgView, options);
					linearImageContent.addView(imgView);
				}
			}
			return convertView;
		}

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news, null);
		}
		ImageView imgThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
		// Types 1 and 2 show a thumbnail. Other types hide the image view, and showThumb makes it
		// visible again when that view is reused for a thumbnail row.
		if (newsItem.iType == 1 || newsItem.iType == 2) {
			showThumb(imgThumb, newsItem.strNewsThumbUrl);
		} else {
			imgThumb.setVisibility(View.GONE);
		}
		showTitle(convertView, newsItem.strTitle);
		TextView tvDesc = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
		tvDesc.setText(newsItem.strDescription);
		return convertView;
	}

	// 标题区左、上、下留10dp
	private void showTitle(View convertView, String strTitle) {
		LinearLayout linearNewsAbstract = (LinearLayout) convertView.findViewById(R.id.gov_main_content_open_list_item_news_abstract);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = XinHuaApplication.dip2px(10);
		lp.topMargin = XinHuaApplication.dip2px(10);
		lp.bottomMargin = XinHuaApplication.dip2px(10);
		linearNewsAbstract.setLayoutParams(lp);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
		tvTitle.setText(strTitle);
	}

	// 缩略图为屏幕宽度的1/4，高3/20
	private void showThumb(ImageView imgThumb, String strUrl) {
		// Made visible first because a recycled view may come from a row that hid its thumbnail.
		imgThumb.setVisibility(View.VISIBLE);
		// Example: a 1080 px wide screen gives a 270 by 162 px thumbnail.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinHuaApplication.SCREEN_WIDTH / 4, XinHuaApplication.SCREEN_WIDTH * 3 / 20);
		lp.leftMargin = XinHuaApplication.dip2px(10);
		lp.topMargin = XinHuaApplication.dip2px(10);
		lp.bottomMargin = XinHuaApplication.dip2px(10);
		imgThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgThumb.setLayoutParams(lp);
		XinHuaApplication.imageLoader.displayImage(strUrl, imgThumb, options);
	}
}
