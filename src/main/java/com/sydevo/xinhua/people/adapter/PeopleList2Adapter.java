/*
 * Binds each map's "icon" value to R.id.row_icon and its "title" value to R.id.row_title in the
 * menu list item layout, using SimpleAdapter's default binding.
 */
package com.sydevo.xinhua.people.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.sydevo.dongguan.R;

import java.util.List;
import java.util.Map;

/**
 * 便民列表：每行显示"icon"图标和"title"标题
 */
public class PeopleList2Adapter extends SimpleAdapter {

	public PeopleList2Adapter(Context context, List<Map<String, Object>> lData) {
		super(context, lData, R.layout.main_index_right_menu_list_item, new String[] { "icon", "title" },
				new int[] { R.id.row_icon, R.id.row_title });
	}
}
