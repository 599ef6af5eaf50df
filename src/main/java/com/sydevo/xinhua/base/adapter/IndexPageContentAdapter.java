/*
 * Lays out the index page rows using SubPageContentAdapter's row builders. It adds a blank header
 * row at position 0 and shows the child channels together with a banner, where the parent shows
 * either the banner or the children.
 */
package com.sydevo.xinhua.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sydevo.xinhua.base.bean.SubPageContentDataStruct;

/**
 * Index page rows: a blank header row (position 0), a banner row if the data has banners, every
 * child channel, then the news items. The rows are built as in SubPageContentAdapter.
 */
public class IndexPageContentAdapter extends SubPageContentAdapter {
	/**
	 * Numbered 4, after the parent's four types, which is why getViewTypeCount reports 5. Type ids
	 * must stay between 0 and the count minus 1 for view recycling.
	 */
	private static final int TYPE_HEADER = 4;

	public IndexPageContentAdapter(Context context, int iChannelId, SubPageContentDataStruct data) {
		super(context, iChannelId, data);
	}

	@Override
	public int getCount() {
		return 1 + (lPageData.hasBanner() ? 1 : 0) + lPageData.getChildCount() + lPageData.getNewsCount();
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		int iBanner = lPageData.hasBanner() ? 1 : 0;
		if (position == 0) {
			return TYPE_HEADER;
		} else if (position < 1 + iBanner) {
			return TYPE_BANNER;
		} else if (position < 1 + iBanner + lPageData.getChildCount()) {
			return TYPE_CHILD;
		}
		// Example with a banner and 2 children: position 1 is the banner, 2 and 3 are children,
		// and position 4 is news index 4-1-1-2 = 0.
		return getNewsType(position - 1 - iBanner - lPageData.getChildCount());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int iBanner = lPageData.hasBanner() ? 1 : 0;
		switch (getItemViewType(position)) {
		case TYPE_HEADER:
			// 空白头部
			return convertView != null ? convertView : new View(mContext);
		case TYPE_BANNER:
			return getBannerView(convertView);
		case TYPE_CHILD:
			return getChildView(position - 1 - iBanner, convertView);
		default:
			return getNewsView(position - 1 - iBanner - lPageData.getChildCount(), convertView);
		}
	}
}
