/*
 * A ListView that measures itself tall enough for all its rows instead of its parent's height.
 */
package com.sydevo.xinhua.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 在可滚动的父视图中显示全部行的列表（没有头部）
 */
public class WrapContentListView extends ListView {

	public WrapContentListView(Context context) {
		super(context);
	}

	public WrapContentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift keeps the size inside the bits a MeasureSpec has for size, and AT_MOST lets
		// the list grow to its full row height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
