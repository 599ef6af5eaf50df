/*
 * Builds the right-hand side menu: a header with the logged-in user's nickname and avatar or a
 * login prompt, a list of rows that open other screens, and a weather line filled in by a
 * background task. Login state is read fresh from the UserInfoDataStruct singleton each time.
 * renderUserLoginState and updateMenuState redraw the header and rows at setup, after a login
 * result, after the logout row, and when a login or logout broadcast arrives. The broadcast
 * receiver is registered in onCreateView and unregistered in onDestroy. The last weather result is
 * kept in todayItem and handed to the weather screen.
 */
package com.sydevo.xinhua;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sydevo.dongguan.R;
import com.sydevo.xinhua.base.activity.FeedbackActivity;
import com.sydevo.xinhua.base.activity.SearchActivity;
import com.sydevo.xinhua.right.activity.CollectActivity;
import com.sydevo.xinhua.right.activity.SystemSettingActivity;
import com.sydevo.xinhua.ui.WrapContentListView;
import com.sydevo.xinhua.user.activity.LoginActivity;
import com.sydevo.xinhua.user.activity.UserCenterActivity;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.weather.activity.SmartWeatherActivity;
import com.sydevo.xinhua.weather.asynctask.GetSmartWeatherTodayTask;
import com.sydevo.xinhua.weather.bean.TodayWeatherDataStruct;
import com.sydevo.xinhua.weather.interfaces.INotifySmartWeatherToday;

public class MainIndexRightMenuFragment extends Fragment {
	private View rootView;
	private Context mContext;
	
	private ImageView mUserPhoto;
	private TextView tvUserName;
	private TextView tvWeather;
	private UpdateUserStateReceiver updateUserReceiver;
	/**
	 * Last weather result received; stays null until the weather task reports success, and is also
	 * copied to XinHuaApplication.todayItem.
	 */
	private TodayWeatherDataStruct todayItem;

	private SampleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.main_index_right_menu_layout, null); 
        // The hosting activity is the context used for receiver registration and intents, and for
        // the casts to Activity that set transitions.
        mContext = getActivity();
        
        // Registered here and unregistered in onDestroy with the same mContext; its handler
        // updates the views and the adapter assigned in onActivityCreated.
        initReceiver();
        
    	return rootView;
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Starts with the four rows a logged-out user sees; updateMenuState below rebuilds the
		// list from login state, so row order must match the positions in the click switch.
		adapter = new SampleAdapter(getActivity());
		
		adapter.add(new SampleItem("搜        索", R.drawable.user_center_icon_exit));
		adapter.add(new SampleItem("我的收藏", R.drawable.user_center_icon_favorite));
		adapter.add(new SampleItem("报        料", R.drawable.user_center_icon_01));
		adapter.add(new SampleItem("设        置", R.drawable.user_center_icon_set));
		
		WrapContentListView lstView = (WrapContentListView) rootView.findViewById(R.id.main_index_right_menu_layout_menu_content);		
		lstView.setAdapter(adapter);	
		
		lstView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								
				// Positions follow the order updateMenuState adds rows: 0 SearchActivity, 1
				// CollectActivity, 2 FeedbackActivity, 3 SystemSettingActivity; position 4 exists
				// only while logged in, as the fifth, logout row.
				switch(position) {
				case 0:
					{
						Intent intent = new Intent();
						intent.setClass(mContext, SearchActivity.class);
		    	    	startActivity(intent);
		    	    	((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
					break;
				case 1:
					{
						Intent intent = new Intent();
						intent.setClass(mContext, CollectActivity.class);
		    	    	startActivity(intent);
		    	    	((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
					break;
				case 2: //报料
					{
						Intent intent = new Intent();
						intent.setClass(mContext, FeedbackActivity.class);
		    	    	startActivity(intent);
		    	    	((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
					break;
				case 3: //设置
					{
						Intent intent = new Intent();
						intent.setClass(mContext, SystemSettingActivity.class);
		    	    	startActivity(intent);
		    	    	((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
					break;
				case 4: //退出
					{
						// After logout the header and rows are redrawn directly; the rebuilt list
						// has four rows, so position 4 can no longer be clicked.
						UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
                        userInfo.logoutUser();
                        
                        renderUserLoginState();
                        updateMenuState();
					}
					break;
				default: 
					break;
				}
			}
		});
		
		mUserPhoto = (ImageView) rootView.findViewById(R.id.right_menu_user_photo);
		mUserPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
				// Login is started for a result with request code 0, which onActivityResult uses
				// to redraw the header and the menu.
				if(!userInfo.isLogin()) {
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					startActivityForResult(intent, 0);
					((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, UserCenterActivity.class);
					startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			}
		});
		
		// Both header views must be looked up before the render call below, which writes to them.
		tvUserName = (TextView) rootView.findViewById(R.id.right_menu_user_name);
		// A user already logged in when the menu is built gets the header and the logout row now.
		renderUserLoginState();
		updateMenuState();
		
		RelativeLayout relWeather = (RelativeLayout) rootView.findViewById(R.id.main_index_right_temp);
		relWeather.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, SmartWeatherActivity.class);
				// todayItem is null until the weather task has succeeded, so an early tap sends a
				// null extra.
				intent.putExtra("today", todayItem);
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				
			}});
		
		tvWeather = (TextView) rootView.findViewById(R.id.main_index_right_menu_weather_value);
		// Runs last, after tvWeather is assigned, because the task's success callback writes to
		// it.
		loadWeather();
	}
    
    /**
     * Redraws the header from the singleton. When logged in it shows the nickname and loads the
     * avatar from strUserHead through the shared image loader, showing the login button image
     * while loading, for an empty URI and on failure. When logged out it shows the login prompt
     * text and that same image. Needs tvUserName and mUserPhoto assigned.
     */
    private void renderUserLoginState() {
    	UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
		if(userInfo.isLogin()) {
			String strNickName = userInfo.strNickName;
			tvUserName.setText(strNickName);	
			
			DisplayImageOptions options = new DisplayImageOptions.Builder()
	        .showImageOnLoading(R.drawable.user_login_btn_bg)
	        .showImageForEmptyUri(R.drawable.user_login_btn_bg)
	        .cacheInMemory(true)
	        .cacheOnDisc(true)
	        .considerExifParams(true)
	        .showImageForEmptyUri(R.drawable.user_login_btn_bg)
	        .showImageOnFail(R.drawable.user_login_btn_bg)
	        .build();			
	        
	        XinHuaApplication.imageLoader.displayImage(userInfo.strUserHead, mUserPhoto, options);
		} else {
			tvUserName.setText("立即登录");
			mUserPhoto.setImageResource(R.drawable.user_login_btn_bg);
		}
    }
    
    /**
     * Replaces all rows. Both branches add the same four rows in the same order, and the logged-in
     * branch appends a fifth, logout row at position 4, which case 4 of the click handler relies
     * on. Clearing first keeps repeated calls from duplicating rows.
     */
    private void updateMenuState() {
    	UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
    	if(userInfo.isLogin()) {
    		adapter.clear();
    		adapter.add(new SampleItem("搜        索", R.drawable.user_center_icon_exit));
    		adapter.add(new SampleItem("我的收藏", R.drawable.user_center_icon_favorite));
    		adapter.add(new SampleItem("报        料", R.drawable.user_center_icon_01));
    		adapter.add(new SampleItem("设        置", R.drawable.user_center_icon_set));
    		adapter.add(new SampleItem("退出登录", R.drawable.user_center_icon_exit));
    	} else {
    		adapter.clear();
    		adapter.add(new SampleItem("搜        索", R.drawable.user_center_icon_exit));
    		adapter.add(new SampleItem("我的收藏", R.drawable.user_center_icon_favorite));
    		adapter.add(new SampleItem("报        料", R.drawable.user_center_icon_01));
    		adapter.add(new SampleItem("设        置", R.drawable.user_center_icon_set));
    	}
    }
    
    /**
     * Listens for the app's login and logout actions, so a state change made on another screen
     * redraws this menu.
     */
    private void initReceiver() {
    	IntentFilter ifi = new IntentFilter();
        ifi.addAction("com.sydevo.xinhua.login");
        ifi.addAction("com.sydevo.xinhua.logout");
        
        updateUserReceiver = new UpdateUserStateReceiver();
        mContext.registerReceiver(updateUserReceiver, ifi);
    }
    
    /**
     * One menu row: its label text and the drawable resource id of its icon.
     */
    private class SampleItem {
		public String tag;
		public int iconRes;
		public SampleItem(String tag, int iconRes) {
			this.tag = tag; 
			this.iconRes = iconRes;
		}
	}
    
	/**
	 * Passes 0 as the layout resource because getView inflates its own row layout; recycled row
	 * views are reused, with only their icon and title reset.
	 */
	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		public SampleAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.main_index_right_menu_list_item, null);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.row_icon);
			icon.setImageResource(getItem(position).iconRes);
			TextView title = (TextView) convertView.findViewById(R.id.row_title);
			title.setText(getItem(position).tag);		

			return convertView;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled result returns before calling super and redraws nothing; any other result
        // for request code 0, the login request, redraws the header and rows.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
        case 0:
            renderUserLoginState();
            updateMenuState();
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The null check covers a fragment destroyed before onCreateView registered the receiver.
		if (updateUserReceiver != null) {
			mContext.unregisterReceiver(updateUserReceiver);
	    }
	}
	
	//加载今日天气信息
	private void loadWeather() {
		GetSmartWeatherTodayTask weatherTask = new GetSmartWeatherTodayTask(notifyWeather);
		weatherTask.execute();
	}
	
	/**
	 * Callback for the weather task: only resultCode 1 with a non-null item updates the view; any
	 * other outcome leaves the previous text and todayItem unchanged.
	 */
	private INotifySmartWeatherToday notifyWeather = new INotifySmartWeatherToday() {
		@Override
		public void notifyChange(TodayWeatherDataStruct wItem, int resultCode) {
			if(resultCode == 1 && wItem != null) {
				renderRightWeatherView(wItem);
			}
		}};
		
	/**
	 * Stores the item for the weather screen intent and in the application-wide static, then shows
	 * its weather text.
	 */
	private void renderRightWeatherView(TodayWeatherDataStruct wItem) {
		todayItem = wItem;
		XinHuaApplication.todayItem = todayItem;
				
		tvWeather.setText(wItem.getWeather());		
	}
	
	/**
	 * Re-reads login state from the singleton for either registered action instead of using
	 * anything carried in the broadcast.
	 */
	private class UpdateUserStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null) {
				String action = intent.getAction();
				if(action.equals("com.sydevo.xinhua.logout") || action.equals("com.sydevo.xinhua.login")) {
					renderUserLoginState();
					updateMenuState();
				} 
			}
		}
	}
}
