/*
 * A ViewPager as tall as its tallest page. After the normal measure pass has added the pages, each
 * page is measured with unlimited height, and the largest result becomes an exact height for a
 * second pass.
 */
package com.sydevo.xinhua.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度取最高一页的ViewPager
 */
public class WrapContentHeightViewPager extends ViewPager {

	public WrapContentHeightViewPager(Context context) {
		super(context);
	}

	public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// ViewPager adds its pages while it measures: let it do so before they are measured here
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int iHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			if (child.getMeasuredHeight() > iHeight) {
				iHeight = child.getMeasuredHeight();
			}
		}
		// For example, pages of 300 and 450 px make the pager 450 px high; with no pages it is 0.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(iHeight, MeasureSpec.EXACTLY));
	}
}
