/*
 * Holds one channel page's data for the adapters and the fragment. Banners and children are plain
 * lists. News are kept in a TreeMap keyed by group number, so iteration runs in ascending group
 * order whatever the insertion order. getNewsCount and getNewsItemData both walk the groups to
 * turn that order into one flat index.
 */
package com.sydevo.xinhua.base.bean;

import com.sydevo.xinhua.bean.BannerImageDataStruct;
import com.sydevo.xinhua.bean.ChildItemDataStruct;
import com.sydevo.xinhua.bean.NewsItemDataStruct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The parsed content of one channel page: banners, news by group, child channels and the comment
 * flag. News are indexed flat over all groups in group order.
 */
public class SubPageContentDataStruct {
	/**
	 * Boxed flag, passed as it is to the banner view and to the detail screens' extras.
	 */
	public Boolean bComment = false;
	public String strAds;
	public String strAdsUrl;

	private List<BannerImageDataStruct> lBanner = new ArrayList<BannerImageDataStruct>();
	private Map<Integer, List<NewsItemDataStruct>> mNews = new TreeMap<Integer, List<NewsItemDataStruct>>();
	private List<ChildItemDataStruct> lChild = new ArrayList<ChildItemDataStruct>();

	public SubPageContentDataStruct() {
	}

	public void addBannerItem(BannerImageDataStruct bannerItem) {
		lBanner.add(bannerItem);
	}

	public void addNewsItem(int iGroup, NewsItemDataStruct newsItem) {
		List<NewsItemDataStruct> lGroup = mNews.get(iGroup);
		// The first item of a group creates its list and later items append to it, so duplicates
		// are kept.
		if (lGroup == null) {
			lGroup = new ArrayList<NewsItemDataStruct>();
			mNews.put(iGroup, lGroup);
		}
		lGroup.add(newsItem);
	}

	public void addChildItem(ChildItemDataStruct childItem) {
		lChild.add(childItem);
	}

	public List<BannerImageDataStruct> getBannerData() {
		return lBanner;
	}

	public boolean hasBanner() {
		return lBanner.size() > 0;
	}

	public int getChildCount() {
		return lChild.size();
	}

	public ChildItemDataStruct getChildItem(int index) {
		return lChild.get(index);
	}

	public int getNewsCount() {
		int iCount = 0;
		for (List<NewsItemDataStruct> lGroup : mNews.values()) {
			iCount += lGroup.size();
		}
		return iCount;
	}

	public NewsItemDataStruct getNewsItemData(int index) {
		// Walks the groups, subtracting each size. Example: with groups of 3 and 4, index 5 skips
		// the first group (5-3 = 2) and returns item 2 of the second; index 7 or more throws.
		for (List<NewsItemDataStruct> lGroup : mNews.values()) {
			if (index < lGroup.size()) {
				return lGroup.get(index);
			}
			index -= lGroup.size();
		}
		throw new IndexOutOfBoundsException();
	}

	/**
	 * Counts every banner, child and news item separately, unlike the adapter's row count, which
	 * folds all banners into one row.
	 */
	public int getCount() {
		return lBanner.size() + lChild.size() + getNewsCount();
	}

	/**
	 * Load-more: appends the next page's news (by group) and children; the first page's banners
	 * stay. A null page adds nothing.
	 */
	public void add(SubPageContentDataStruct more) {
		if (more == null) {
			return;
		}
		for (Map.Entry<Integer, List<NewsItemDataStruct>> entry : more.mNews.entrySet()) {
			for (NewsItemDataStruct newsItem : entry.getValue()) {
				addNewsItem(entry.getKey(), newsItem);
			}
		}
		// Children are appended after the existing ones without any duplicate check.
		lChild.addAll(more.lChild);
	}
}
