/*
 * Shows feedback records as rows of a list view, where each record is a map holding the "title",
 * "object", "type" and "time" strings that DongGuanFeedbackTask builds. The adapter keeps the
 * caller's list itself rather than a copy, so the row count follows that list's current size and
 * each row reads its map when it is bound.
 */
package com.sydevo.xinhua.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydevo.dongguan.R;

import java.util.List;
import java.util.Map;

public class DongGuanFeedBackAdapter extends BaseAdapter {
	private List<Map<String, Object>> lRetData = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	
    /**
     * Only the inflater taken from the context is kept. lData must not be null, since getCount
     * calls size on it.
     */
    public DongGuanFeedBackAdapter(Context context, List<Map<String, Object>> lData) {
    	mInflater = LayoutInflater.from(context);
    	lRetData = lData;
    }
    
	@Override
	public int getCount() {
		
		return lRetData.size();
	}

	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row is reused when one is given, so inflation happens only for new rows.
		// Every row is rebound below because a reused view still shows its old record's text.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dongguan_feedback_item_layout, null);
		}
		
		//取得每项视图
		TextView tvTitle = (TextView)convertView.findViewById(R.id.dongguan_feedback_item_content_title);
		TextView tvObject = (TextView)convertView.findViewById(R.id.dongguan_feedback_item_content_object);
		TextView tvType = (TextView)convertView.findViewById(R.id.dongguan_feedback_item_content_type);
		TextView tvTime = (TextView)convertView.findViewById(R.id.dongguan_feedback_item_content_time);
		
		//取得每项内容
		Map<String, Object> mItem = lRetData.get(position);
		// Each value is cast to String, so a non-string value stored under one of these keys
		// throws ClassCastException while the row is bound.
		String strTitle = (String) mItem.get("title");
		String strObject = (String) mItem.get("object");
		String strType = (String) mItem.get("type");
		String strTime = (String) mItem.get("time");
		
		//设置内容
		tvTitle.setText(strTitle);
		tvObject.setText(strObject);
		tvType.setText(strType);
		tvTime.setText(strTime);
		
		return convertView;
	}

}
