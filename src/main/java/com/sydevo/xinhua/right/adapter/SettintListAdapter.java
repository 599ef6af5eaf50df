/*
 * Binds a list of setting rows to one shared row layout, choosing the right-hand image and whether
 * the description shows from each item's iType. Type 0 reflects the push on/off state from
 * PushUtils, type 3 the on/off state from SaveBwUtils, types 1 and 2 show an arrow, and only type
 * 2 shows its description text. The adapter reads the caller's list directly on every call.
 */
package com.sydevo.xinhua.right.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.right.bean.SettingItemDataStruct;
import com.sydevo.xinhua.utils.PushUtils;
import com.sydevo.xinhua.utils.SaveBwUtils;

import java.util.List;

public class SettintListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<SettingItemDataStruct> lSettingData;

	public SettintListAdapter(Context context, List<SettingItemDataStruct> lData) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		lSettingData = lData;
	}

	@Override
	public int getCount() {
		return lSettingData.size();
	}

	@Override
	public Object getItem(int position) {
		return lSettingData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; with a null parent, the layout's own root layout
		// attributes are not applied.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.system_setting_activity_list_item, null);
		}
		ImageView imgThumb = (ImageView) convertView.findViewById(R.id.system_setting_activity_list_item_img);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.system_setting_activity_list_item_title);
		ImageView imgArrow = (ImageView) convertView.findViewById(R.id.system_setting_activity_list_item_arrow);
		TextView tvDesc = (TextView) convertView.findViewById(R.id.system_setting_activity_list_item_desc);
		// 根据位置得到对应的数据
		SettingItemDataStruct setItem = lSettingData.get(position);
		imgThumb.setImageResource(setItem.iResourceId);
		// Every row hides the thumbnail, so only the title, the right image and the description
		// can show.
		imgThumb.setVisibility(View.GONE);
		tvTitle.setText(setItem.strTitle);
		// Each branch sets both the right image and the description visibility because a recycled
		// row still holds the previous row's state. An iType outside 0 to 3 keeps whatever the
		// recycled row last showed.
		if (setItem.iType == 0) {
			// The switch state is read on each getView, so a refresh after toggling redraws the on
			// or off image.
			if (PushUtils.isPushEnabled(mContext)) {
				imgArrow.setImageResource(R.drawable.right_setting_push_button_on);
			} else {
				imgArrow.setImageResource(R.drawable.right_setting_push_button_off);
			}
			tvDesc.setVisibility(View.GONE);
		} else if (setItem.iType == 1) {
			imgArrow.setImageResource(R.drawable.arrow_right);
			tvDesc.setVisibility(View.GONE);
		} else if (setItem.iType == 2) {
			imgArrow.setImageResource(R.drawable.arrow_right);
			tvDesc.setVisibility(View.VISIBLE);
			tvDesc.setText(setItem.strDesc);
		}else if(setItem.iType==3){
			if (SaveBwUtils.saveBwEnabled(mContext)) {
				imgArrow.setImageResource(R.drawable.but_bw_selected);
			} else {
				imgArrow.setImageResource(R.drawable.but_bw);
			}
			tvDesc.setVisibility(View.GONE);
		}
		return convertView;
	}

}
