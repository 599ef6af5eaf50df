/*
 * Builds a searchable list of towns for the left-hand side menu. formTotalContent fills a fixed
 * master list of title/channel maps and seeds a second, displayed list from it, which backs a
 * SimpleAdapter. Typing in the search box refills the displayed list from the master list and
 * refreshes the adapter. Tapping a row reads that row's channel number and passes it to
 * showSubPageContent, which opens a sub-page activity. The displayed list must stay the same
 * object the adapter was built with, so it is cleared and refilled, never replaced.
 */
package com.sydevo.xinhua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.base.activity.SubPageContentActivity2;
import com.sydevo.xinhua.base.bean.SubChannelDataStruct;
import com.sydevo.xinhua.ui.CircleImageView;
import com.sydevo.xinhua.weather.bean.TodayWeatherDataStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页面左侧菜单
 */
public class MainIndexLeftMenuDongGuanFragment extends Fragment{
	private View rootView;
	private CircleImageView imgUserHead;
	private TextView tvUserName;
	private TextView tvWeather;	
	private TodayWeatherDataStruct todayItem;
	private Context mContext;
	private ListView listContent;
	private SimpleAdapter smAdapter;
	/**
	 * Rows currently shown; the adapter keeps this exact list instance, so reassigning the field
	 * instead of mutating it would leave the list view showing stale rows.
	 */
	private List<Map<String,Object>> lFilterContent;
	/**
	 * Master list of every town, rebuilt by formTotalContent; each map has a String "title" and an
	 * Integer "channel".
	 */
	private List<Map<String, Object>> lTotalContent;
	private int iCurrentItem=0;
	
	/**
	 * Returns a new instance of this fragment.
	 */
	public static MainIndexLeftMenuDongGuanFragment newInstance() {
		return new MainIndexLeftMenuDongGuanFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_index_left_menu_dongguan_layout, null);
		// The hosting activity; the adapter is built with it, and showSubPageContent later casts
		// it to Activity for the transition animation.
		mContext = this.getActivity();
		// initView looks its views up inside rootView, so the layout must be inflated first.
		initView();
				
		return rootView;
	}
		
	private void initView ()
	{	
		EditText editSearchContent = (EditText)rootView.findViewById(R.id.left_menu_town_search);
		// Filtering happens in afterTextChanged; it uses smAdapter, which is assigned further down
		// in this method, before the user can type.
		editSearchContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String strText = editSearchContent.getText().toString();
				
				// Example: typing "石" keeps 石龙, 石碣, 企石 and 石排 in master-list order; an empty
				// string matches every title, so clearing the box restores all 34 rows.
				filterContent(strText);
				// The adapter's list was changed in place, so the adapter has to be told before
				// the ListView redraws.
				smAdapter.notifyDataSetChanged();
			}
		});
		
		// Must run before the adapter is created, because it is what makes lFilterContent
		// non-null.
		formTotalContent();						
		
		listContent = (ListView)rootView.findViewById(R.id.left_menu_town_content);
		// Only the "title" key is bound to the row's text view; "channel" stays hidden and is read
		// back on click.
		smAdapter = new SimpleAdapter(mContext,lFilterContent,R.layout.main_index_left_menu_dongguan_list_item,new String[] { "title" }, new int[] { R.id.main_index_left_menu_list_item_title });
		listContent.setAdapter(smAdapter);
		listContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				// position indexes the filtered list, not the master list: after filtering "石",
				// position 2 is 企石, giving channel 30. The Integer is turned into a string and
				// parsed back to an int.
				int iChannel = Integer.parseInt(lFilterContent.get(position).get("channel").toString());
				showSubPageContent(iChannel);
			}
			
		});
	
	}	
	
	private void formTotalContent ()
	{
		// A fresh master list is built on every call, so its rows are never appended twice.
		lTotalContent = new ArrayList<Map<String,Object>>();
		Map<String,Object> mItem = new HashMap<String,Object>();
		mItem.put("title", "莞城");
		// Channels run 1 to 34 in list order, so in the unfiltered list a row's channel is its
		// position plus one.
		mItem.put("channel", 1);
		lTotalContent.add(mItem);
		
		Map<String,Object> mItem1 = new HashMap<String,Object>();
		mItem1.put("title", "石龙");
		mItem1.put("channel", 2);
		lTotalContent.add(mItem1);
		
		Map<String,Object> mItem2 = new HashMap<String,Object>();
		mItem2.put("title", "虎门");
		mItem2.put("channel", 3);
		lTotalContent.add(mItem2);
		
		Map<String,Object> mItem3 = new HashMap<String,Object>();
		mItem3.put("title", "东城");
		mItem3.put("channel", 4);
		lTotalContent.add(mItem3);
		
		Map<String,Object> mItem4 = new HashMap<String,Object>();
		mItem4.put("title", "万江");
		mItem4.put("channel", 5);
		lTotalContent.add(mItem4);
		
		Map<String,Object> mItem5 = new HashMap<String,Object>();
		mItem5.put("title", "南城");
		mItem5.put("channel", 6);
		lTotalContent.add(mItem5);
		
		Map<String,Object> mItem6 = new HashMap<String,Object>();
		mItem6.put("title", "中堂");
		mItem6.put("channel", 7);
		lTotalContent.add(mItem6);
		
		Map<String,Object> mItem7 = new HashMap<String,Object>();
		mItem7.put("title", "望牛墩");
		mItem7.put("channel", 8);
		lTotalContent.add(mItem7);
		
		Map<String,Object> mItem8 = new HashMap<String,Object>();
		mItem8.put("title", "麻涌");
		mItem8.put("channel", 9);
		lTotalContent.add(mItem8);
		
		Map<String,Object> mItem9 = new HashMap<String,Object>();
		mItem9.put("title", "石碣");
		mItem9.put("channel", 10);
		lTotalContent.add(mItem9);
		
		Map<String,Object> mItem10 = new HashMap<String,Object>();
		mItem10.put("title", "高埗");
		mItem10.put("channel", 11);
		lTotalContent.add(mItem10);
		
		Map<String,Object> mItem11 = new HashMap<String,Object>();
		mItem11.put("title", "道滘");
		mItem11.put("channel", 12);
		lTotalContent.add(mItem11);
		
		Map<String,Object> mItem12 = new HashMap<String,Object>();
		mItem12.put("title", "洪梅");
		mItem12.put("channel", 13);
		lTotalContent.add(mItem12);
		
		Map<String,Object> mItem13 = new HashMap<String,Object>();
		mItem13.put("title", "沙田");
		mItem13.put("channel", 14);
		lTotalContent.add(mItem13);
		
		Map<String,Object> mItem15 = new HashMap<String,Object>();
		mItem15.put("title", "厚街");
		mItem15.put("channel", 15);
		lTotalContent.add(mItem15);
		
		Map<String,Object> mItem16 = new HashMap<String,Object>();
		mItem16.put("title", "长安");
		mItem16.put("channel", 16);
		lTotalContent.add(mItem16);
		
		Map<String,Object> mItem17 = new HashMap<String,Object>();
		mItem17.put("title", "寮步");
		mItem17.put("channel", 17);
		lTotalContent.add(mItem17);
		
		Map<String,Object> mItem18 = new HashMap<String,Object>();
		mItem18.put("title", "大岭山");
		mItem18.put("channel", 18);
		lTotalContent.add(mItem18);
		
		Map<String,Object> mItem19 = new HashMap<String,Object>();
		mItem19.put("title", "大朗");
		mItem19.put("channel", 19);
		lTotalContent.add(mItem19);
		
		Map<String,Object> mItem20 = new HashMap<String,Object>();
		mItem20.put("title", "黄江");
		mItem20.put("channel", 20);
		lTotalContent.add(mItem20);
		
		Map<String,Object> mItem21 = new HashMap<String,Object>();
		mItem21.put("title", "樟木头");
		mItem21.put("channel", 21);
		lTotalContent.add(mItem21);
		
		Map<String,Object> mItem22 = new HashMap<String,Object>();
		mItem22.put("title", "清溪");
		mItem22.put("channel", 22);
		lTotalContent.add(mItem22);
		
		Map<String,Object> mItem23 = new HashMap<String,Object>();
		mItem23.put("title", "塘厦");
		mItem23.put("channel", 23);
		lTotalContent.add(mItem23);
		
		Map<String,Object> mItem24 = new HashMap<String,Object>();
		mItem24.put("title", "凤岗");
		mItem24.put("channel", 24);
		lTotalContent.add(mItem24);
		
		Map<String,Object> mItem25 = new HashMap<String,Object>();
		mItem25.put("title", "谢岗");
		mItem25.put("channel", 25);
		lTotalContent.add(mItem25);
		
		Map<String,Object> mItem26 = new HashMap<String,Object>();
		mItem26.put("title", "常平");
		mItem26.put("channel", 26);
		lTotalContent.add(mItem26);
		
		Map<String,Object> mItem27 = new HashMap<String,Object>();
		mItem27.put("title", "桥头");
		mItem27.put("channel", 27);
		lTotalContent.add(mItem27);
		
		Map<String,Object> mItem28 = new HashMap<String,Object>();
		mItem28.put("title", "横沥");
		mItem28.put("channel", 28);
		lTotalContent.add(mItem28);
		
		Map<String,Object> mItem29 = new HashMap<String,Object>();
		mItem29.put("title", "东坑");
		mItem29.put("channel", 29);
		lTotalContent.add(mItem29);
		
		Map<String,Object> mItem30 = new HashMap<String,Object>();
		mItem30.put("title", "企石");
		mItem30.put("channel", 30);
		lTotalContent.add(mItem30);
		
		Map<String,Object> mItem31 = new HashMap<String,Object>();
		mItem31.put("title", "石排");
		mItem31.put("channel", 31);
		lTotalContent.add(mItem31);
		
		Map<String,Object> mItem32 = new HashMap<String,Object>();
		mItem32.put("title", "茶山");
		mItem32.put("channel", 32);
		lTotalContent.add(mItem32);
		
		Map<String,Object> mItem33 = new HashMap<String,Object>();
		mItem33.put("title", "松山湖");
		mItem33.put("channel", 33);
		lTotalContent.add(mItem33);
		
		Map<String,Object> mItem34 = new HashMap<String,Object>();
		mItem34.put("title", "生态园");
		mItem34.put("channel", 34);
		lTotalContent.add(mItem34);
		
		// The displayed list is seeded only when it does not exist yet; if the view is recreated
		// on the same fragment instance, the earlier list and whatever filter result it holds are
		// kept, while the master list is rebuilt.
		if(lFilterContent==null)
		{
			lFilterContent = new ArrayList<Map<String,Object>>();
			lFilterContent.addAll(lTotalContent);
		}
	}
	
	private void filterContent (String strFilter)
	{
		// Cleared rather than replaced so that the adapter, which holds this instance, sees the
		// new rows.
		lFilterContent.clear();
		
		for(int i=0;i<lTotalContent.size();i++)
		{
			Map<String,Object> mItem = lTotalContent.get(i);
			String strTitle = mItem.get("title").toString();
			
			// A plain, case-sensitive substring test; matching rows are the same map objects as in
			// the master list, not copies.
			if(strTitle.contains(strFilter))
			{
				lFilterContent.add(mItem);
			}
		}
	}
		
	// Only channel 1 has sub-channels configured; other channels do nothing.
	private void showSubPageContent(int iChannel)
	{
		if(iChannel==1)
		{
			// The target activity receives a one-entry list describing the 莞城 sub-channels.
			List<Map<String,Object>> lChannelInfo = new ArrayList<Map<String,Object>>();						
			
			Map<String,Object> mData = new HashMap<String,Object>();
			// Six sub-channels, each pairing a display label with a numeric id.
			SubChannelDataStruct sItem1[] = {new SubChannelDataStruct("莞城动态",155),new SubChannelDataStruct("莞城政务",156),new SubChannelDataStruct("策划专题",157),new SubChannelDataStruct("聚焦莞城",159),new SubChannelDataStruct("图说莞城",160),new SubChannelDataStruct("走进莞城",161)};						
			mData.put("title", "莞城街道");
			// Arrays.deepToString renders the array as "[e1, e2, ...]" from each element's
			// toString, so "data" holds text, not objects.
			mData.put("data", Arrays.deepToString(sItem1));
			lChannelInfo.add(mData);
			
			// List.toString nests the map's own toString, giving text like "[{title=...,
			// data=[...]}]"; HashMap iteration order decides whether title or data comes first.
			String strData = lChannelInfo.toString();
						
			Intent intent = new Intent();
			intent.setClass(mContext, SubPageContentActivity2.class);
			intent.putExtra("title", "莞城街道");
			intent.putExtra("data", strData);
			// overridePendingTransition has to follow startActivity to take effect on this
			// transition.
			startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}	
	}
	
}
