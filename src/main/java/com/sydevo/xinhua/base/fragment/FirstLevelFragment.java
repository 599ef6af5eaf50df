/*
 * Builds a channel content page from a JSON description, with an optional banner strip above it.
 * onCreateView reads the arguments, parses the JSON into a list of groups (a "title" string plus a
 * "data" array of SubChannelDataStruct), then finds the views, chooses a title layout from the
 * group count and starts the banner request. Each group's page is a child fragment: the first is
 * placed with replace, and later ones are added once, cached by group index and then swapped with
 * hide/show. The banner task reports back through notifySubDataListener, and the ProgressView
 * retry button starts a new request.
 */
package com.sydevo.xinhua.base.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.base.asynctask.SubPageContentDetailTask;
import com.sydevo.xinhua.base.bean.SubChannelDataStruct;
import com.sydevo.xinhua.base.bean.SubPageContentDataStruct;
import com.sydevo.xinhua.base.interfaces.INotifyGovOpen;
import com.sydevo.xinhua.bean.BannerImageDataStruct;
import com.sydevo.xinhua.ui.ProgressView;
import com.sydevo.xinhua.ui.ScrollImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道一级结构的Fragment(内容页)
 */
public class FirstLevelFragment extends Fragment {
	private View rootView;	 			//主页面
	private Context mContext;			//上下文
	private ScrollImageView bannerScroll; //广告图片
	private ProgressView bannerProgress;//广告图片进度
	private LinearLayout linearDividerTitle;//无限分割标题
	private HorizontalScrollView horizontalTitle;//有限分割标题
	private LinearLayout linearHorizontalTitle;//水平标题
	private ViewPager vpTitle;//水平标题的ViewPaper
	/**
	 * Title views in the order they were created, so a view's position here equals the group index
	 * stored in its tag; changeTitleBg relies on this.
	 */
	private List<TextView> lAutoAddText;//保存自动添加的标题集合
	private String strChannelInfo;		//频道信息
	/**
	 * Each map holds "title" (String) and "data" (SubChannelDataStruct[]); a slot in the array
	 * stays null when its item type matched no branch in parseChannelInfo.
	 */
	private List<Map<String,Object>> lSubChannelInfo;//二级频道信息
	/**
	 * Fragment now shown in first_level_content; setInitFragment sets it, and changeFragment hides
	 * it before showing another.
	 */
	private Fragment curFragment;//当前显示的Fragment
	//保存已经加载的Fragment
	private Map<Integer,Fragment> mSubPageFragments;
	/**
	 * Zero means this channel has no banner: the banner views are hidden and no request is made.
	 */
	private int iBannerChannel;			//广告ID
	/**
	 * Used twice: as the largest group count that still fits one row of weighted titles, and as
	 * the number of titles per page of the title pager.
	 */
	private final int MAX_SUB_CHANNEL_COUNT = 4;//最大的频道数量
	
	/**
	 * 创建实例
	 * @param strChannelInfo 频道信息
	 * @param iBannerChannel 广告ID
	 */
	public static FirstLevelFragment newInstance(String strChannelInfo, int iBannerChannel){
		// The "banner" and "channel" keys written here are read back in onCreateView.
		FirstLevelFragment fragment = new FirstLevelFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("banner", iBannerChannel);
		bundle.putString("channel", strChannelInfo);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.first_level_fragment, null);
		mContext = getActivity();
		lAutoAddText = new ArrayList<TextView>();
		mSubPageFragments = new HashMap<Integer, Fragment>();
		Bundle bundle = getArguments();
		iBannerChannel = bundle.getInt("banner");
		strChannelInfo = bundle.getString("channel");
		//加载相应的频道内容信息
		parseChannelInfo(strChannelInfo);
		initView();
		loadData();
		loadBannerData();
		return rootView;
	}
	
	/**
	 * 解析频道信息
	 */
	private void parseChannelInfo(String strChannelInfo) {
		// lSubChannelInfo is created before anything can throw, so it is never null afterwards; a
		// JSONException stops parsing, and only the groups already added are kept.
		try {
			lSubChannelInfo = new ArrayList<Map<String,Object>>();
			JSONArray jsonChannelInfo = new JSONArray(strChannelInfo);
			for(int i = 0; i < jsonChannelInfo.length(); i++) {
				JSONObject jsonFirstObject = jsonChannelInfo.getJSONObject(i);
				String strItemTitle = jsonFirstObject.getString("title");
				String strItemData = jsonFirstObject.getString("data");
				// "data" is a string containing a JSON array, so it is parsed a second time here.
				JSONArray jsonItemArr = new JSONArray(strItemData);
				SubChannelDataStruct[] sItem = new SubChannelDataStruct[jsonItemArr.length()];
				Map<String,Object> mItem = new HashMap<String,Object>();
				mItem.put("title", strItemTitle);
				for(int j = 0; j < jsonItemArr.length(); j++) {
					JSONObject jsonSecondObject = jsonItemArr.getJSONObject(j);
					int iType = jsonSecondObject.getInt("type");
					String strTitle = jsonSecondObject.getString("title");
					// "image" is read for every item, even for types that do not use it, so an
					// item without it throws and ends parsing.
					int iImageId = jsonSecondObject.getInt("image"); 
					// Types 0 and 2 read "url", 1 and 3 read "channel", 4 reads "url", and 5 and 6
					// read "channel" plus "dongguan_type"; each type goes to its own
					// SubChannelDataStruct constructor.
					if(iType == 0) {
						String strUrl = jsonSecondObject.getString("url");
						SubChannelDataStruct sSubItem = new SubChannelDataStruct(strTitle, strUrl);
						sItem[j] = sSubItem;
					}else if(iType == 1) {
						int iChannelId = jsonSecondObject.getInt("channel");
						SubChannelDataStruct sSubItem = new SubChannelDataStruct(strTitle, iChannelId, iType, iImageId);
						sItem[j] = sSubItem;
					}else if(iType == 2) {
						String strUrl = jsonSecondObject.getString("url");
						SubChannelDataStruct sSubItem = new SubChannelDataStruct(strTitle, strUrl, 2);
						sItem[j] = sSubItem;
					}else if(iType == 3) {
						int iChannelId = jsonSecondObject.getInt("channel");
						SubChannelDataStruct sSubItem = new SubChannelDataStruct(strTitle, 
								iChannelId, true);
						sItem[j] = sSubItem;
					}else if(iType == 4) {
						String strChannelUrl = jsonSecondObject.getString("url");
						SubChannelDataStruct sSubItem = new SubChannelDataStruct(strTitle, strChannelUrl, iType, iImageId);
						sItem[j] = sSubItem;
					}else if(iType == 5 || iType == 6) {
						int iChannelId = jsonSecondObject.getInt("channel");
						int iDongGuanType = jsonSecondObject.getInt("dongguan_type");
						SubChannelDataStruct sSubItem = new SubChannelDataStruct(strTitle, 
								iChannelId, iType, iDongGuanType, true);
						sItem[j] = sSubItem;
					}
				}
				mItem.put("data", sItem);
				lSubChannelInfo.add(mItem);
			}
		} catch (JSONException e) {
		}
	}
	
	/**
	 * 初始化视图信息
	 */
	private void initView() {
		bannerScroll = (ScrollImageView) rootView.findViewById(R.id.first_level_banner);
		bannerProgress = (ProgressView) rootView.findViewById(R.id.first_level_banner_progress);
		// Retry only repeats the banner request; the channel content is not reloaded.
		bannerProgress.setOnLoadProgressListener(new ProgressView.OnLoadProgressListener() {
			
			@Override
			public void onRetry() {
				loadBannerData();
			}
		});
		// Without a banner channel both views are removed from layout. Otherwise the progress view
		// takes the banner's place until data arrives.
		if(iBannerChannel == 0) {
			bannerScroll.setVisibility(View.GONE);
			bannerProgress.setVisibility(View.GONE);
		}else {
			// Banner height is three fifths of the screen width, e.g. 1080 px wide gives 648 px.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
					XinHuaApplication.SCREEN_WIDTH * 3 / 5);
			bannerProgress.setLayoutParams(lp);
			bannerScroll.setVisibility(View.GONE);
		}
		horizontalTitle = (HorizontalScrollView) rootView.findViewById(R.id.first_level_title_horizontal);
		linearHorizontalTitle = (LinearLayout) rootView.findViewById(R.id.first_level_title_horizontal_content);
		linearDividerTitle = (LinearLayout) rootView.findViewById(R.id.first_level_title_divider_content);
		vpTitle = (ViewPager) rootView.findViewById(R.id.first_level_title_viewpage);
	}
	
	/**
	 * 加载频道数据
	 */
	private void loadData() {
		// There are three layouts. One group is shown directly. Up to MAX_SUB_CHANNEL_COUNT groups
		// share one row of weighted titles. More groups use the paged title rows. No group shows
		// nothing.
		if(lSubChannelInfo.size() == 0) {
			vpTitle.setVisibility(View.GONE);
			return;
		}else if(lSubChannelInfo.size() == 1) {
			SubChannelDataStruct[] subChannel = (SubChannelDataStruct[])lSubChannelInfo.get(0).get("data");
			// A single group containing one item shows that item's page directly, chosen by
			// iChannelType; a group with any other item count goes to the group fragment.
			if(subChannel != null && subChannel.length == 1) {
				SubChannelDataStruct subItem = subChannel[0];
				// Types 0 and 4 open the item's URL in a web view, 1 a sub-page list, 3 an
				// article, 5 and 6 the two DongGuan pages, and every other type, including 2, a
				// FeedbackFragment with the URL.
				if(subItem.iChannelType == 0 || subItem.iChannelType == 4) {
					getChildFragmentManager().beginTransaction().replace(R.id.first_level_content, 
							WebViewFragment.newInstance(subItem.strChannelUrl)).commit();
				}else if(subItem.iChannelType == 1){
					getChildFragmentManager().beginTransaction().replace(R.id.first_level_content, 
							SubPageContentFragment.newInstance(XinHuaApplication.SCREEN_WIDTH, subChannel[0].iChannelId, 0)).commit();
				}else if(subItem.iChannelType == 3) {
					getChildFragmentManager().beginTransaction().replace(R.id.first_level_content, 
							ArticleViewFragment.newInstance(subItem.iChannelId)).commit();
				}else if(subItem.iChannelType == 5) {
					getChildFragmentManager().beginTransaction().replace(R.id.first_level_content, 
							DongGuanNewsFragment.newInstance(XinHuaApplication.SCREEN_WIDTH, 
									subChannel[0].iChannelId, subChannel[0].iDongGuanType)).commit();
				}else if(subItem.iChannelType == 6){
					getChildFragmentManager().beginTransaction().replace(R.id.first_level_content, 
							DongGuanFeedBackFragment.newInstance(XinHuaApplication.SCREEN_WIDTH, 
									subChannel[0].iChannelId, subChannel[0].iDongGuanType)).commit();
				}else {
					getChildFragmentManager().beginTransaction().replace(R.id.first_level_content, 
						FeedbackFragment.newInstance(subChannel[0].strChannelUrl)).commit();
				}
			}else {
				getChildFragmentManager().beginTransaction().replace(R.id.first_level_content, 
						newGroupFragment(subChannel)).commit();
			}
			vpTitle.setVisibility(View.GONE);
			return;
		}else if(lSubChannelInfo.size() <= MAX_SUB_CHANNEL_COUNT) {
			//加载相应地标题
			for(int i = 0; i < lSubChannelInfo.size(); i++) {
				Map<String,Object> mItem = lSubChannelInfo.get(i);
				TextView tvTitle = getNewText(mItem);
				tvTitle.setTag(i);
				setTextViewClickListener(tvTitle);
				lAutoAddText.add(tvTitle);
			}
			// Group 0 is shown first, so its title is highlighted to match.
			setInitFragment();
			changeTitleBg(0);
			vpTitle.setVisibility(View.GONE);
			return;
		}else {
			//初始化ViewPaper
			initViewPager();
			setInitFragment();
			changeTitleBg(0);
		}
	}

	
	/**
	 * 初始化ViewPaper
	 */
	private void initViewPager() {
		List<View> lView = new ArrayList<View>();
		LinearLayout linearLayout = null;
		for(int i = 0; i < lSubChannelInfo.size(); i++) {
			Map<String,Object> mItem = lSubChannelInfo.get(i);
			TextView tvTitle = getNewTextHorizontal(mItem);
			tvTitle.setTag(i);
			setTextViewClickListener(tvTitle);
			lAutoAddText.add(tvTitle);
			// A new row starts at indices 0, 4, 8, and so on. Because i = 0 always starts one,
			// linearLayout is never null when addView runs.
			if(i % MAX_SUB_CHANNEL_COUNT == 0) {
				linearLayout = getContainer();
				lView.add(linearLayout);
			}
			linearLayout.addView(tvTitle);
		}
		MyViewPagerAdapter myAdapter = new MyViewPagerAdapter(lView);
		vpTitle.setAdapter(myAdapter);
	}
	
	/**
	 * 获得一行包含四个频道的列表
	 * @return LinearLayout
	 */
	private LinearLayout getContainer() {
		// Full-width row that holds up to MAX_SUB_CHANNEL_COUNT fixed-width titles; it becomes one
		// page of the title pager.
		LinearLayout linearContent = new LinearLayout(mContext);
		linearContent.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return linearContent;
	}
	
	/**
	 * 加载广告图片
	 */
	private void loadBannerData() {
		// Called from onCreateView and from the progress view's retry; the result arrives in
		// notifySubDataListener.
		if(iBannerChannel != 0) {
			SubPageContentDetailTask gvTask = new SubPageContentDetailTask(
					notifySubDataListener, 0, iBannerChannel);
			gvTask.execute();
		}
	}
	
	/**
	 * 默认显示第一页的内容
	 */
	private void setInitFragment() {
		Fragment subFragment = newGroupFragment(
				(SubChannelDataStruct[])lSubChannelInfo.get(0).get("data"));
		// Unlike changeFragment, this uses replace, and it caches group 0 under key 0 so that
		// returning to it only shows it again.
		getChildFragmentManager().beginTransaction().replace(
				R.id.first_level_content, subFragment).commit();
		curFragment = subFragment;
		mSubPageFragments.put(0, subFragment);
	}
	
	/**
	 * 一组频道的页面
	 */
	protected Fragment newGroupFragment(SubChannelDataStruct[] data) {
		// Every group page is created through this method: the single-group case, setInitFragment
		// and changeFragment. A subclass can override it to supply a different page.
		return SecondLevelFragment.newInstance(data);
	}
	
	/**
	 * 获得无限分割的标题的TextView
	 * @param mItem 频道信息
	 * @return TextView
	 */
	private TextView getNewText(Map<String, Object> mItem) {
		TextView tvNewText = new TextView(mContext);
		String strTitle = mItem.get("title").toString();
		// Zero width with weight 1 splits the row equally; e.g. 3 groups each get one third of the
		// row.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, XinHuaApplication.dip2px(100));
		lp.weight = 1.0f;
		tvNewText.setLayoutParams(lp);
		tvNewText.setGravity(Gravity.CENTER);
		tvNewText.setBackgroundColor(mContext.getResources().getColor(R.color.app_bgwhite));
		tvNewText.setPadding(XinHuaApplication.dip2px(15), XinHuaApplication.dip2px(15),
				XinHuaApplication.dip2px(15), XinHuaApplication.dip2px(15));
		tvNewText.setText(strTitle);
		tvNewText.setTextColor(mContext.getResources().getColor(R.color.app_bgblack));
		tvNewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.app_font_large));
		// Unlike getNewTextHorizontal, this attaches the view to its parent itself.
		linearDividerTitle.addView(tvNewText);
		return tvNewText;
	}
	
	/**
	 * 获得带滑动频道的Textview
	 * @param mItem 频道信息
	 * @return TextView
	 */
	private TextView getNewTextHorizontal(Map<String, Object> mItem) {
		TextView tvNewText = new TextView(mContext);
		String strTitle = mItem.get("title").toString();
		// Fixed width of a quarter of the screen, so four titles fill one pager row; e.g. 1080 px
		// gives 270 px each.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinHuaApplication.SCREEN_WIDTH / MAX_SUB_CHANNEL_COUNT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		tvNewText.setGravity(Gravity.CENTER);
		tvNewText.setLayoutParams(lp);
		tvNewText.setBackgroundColor(mContext.getResources().getColor(R.color.app_bgwhite));
		tvNewText.setPadding(XinHuaApplication.dip2px(15), XinHuaApplication.dip2px(15),
				XinHuaApplication.dip2px(15), XinHuaApplication.dip2px(15));
		tvNewText.setText(strTitle);
		tvNewText.setTextColor(mContext.getResources().getColor(R.color.app_bgblack));
		tvNewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.app_font_large));
		// initViewPager places it in its row of the title pager.
		return tvNewText;
	}
	
	/**
	 * 设置TextView的点击事件
	 * @param tvTitle 要设置的TextView
	 */
	private void setTextViewClickListener(TextView tvTitle) {
		tvTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the group index set in loadData or initViewPager, so it also indexes
				// lAutoAddText and lSubChannelInfo.
				int iIndex = (Integer)v.getTag();
				changeTitleBg(iIndex);
				changeFragment(iIndex);
			}
		});
	}
	
	/**
	 * 改变自动生成的标题的背景颜色
	 * @param iIndex 选中的标题索引
	 */
	private void changeTitleBg(int iIndex) {
		ColorStateList cslSelector = getResources().getColorStateList(R.color.app_bgblue);
		ColorStateList cslUnSelector = getResources().getColorStateList(R.color.app_bgblack_lighter);
		// Both branches set the same white background; only the text colour marks the selected
		// title.
		for(int i = 0; i < lAutoAddText.size(); i++) {
			TextView tvText = lAutoAddText.get(i);
			if(i == iIndex) {
				tvText.setTextColor(cslSelector);
				tvText.setBackgroundColor(getResources().getColor(R.color.app_bgwhite));
			}else {
				tvText.setTextColor(cslUnSelector);
				tvText.setBackgroundColor(getResources().getColor(R.color.app_bgwhite));
			}
		}
	}
	
	/**
	 * 改变显示的Fragment
	 * @param iIndex 要显示的频道索引
	 */
	private void changeFragment(int iIndex) {
		android.support.v4.app.FragmentTransaction fTrans = 
			getChildFragmentManager().beginTransaction();
		Fragment subItem = mSubPageFragments.get(iIndex);
		if(mSubPageFragments.containsKey(iIndex)) {//已经加载过
			// commitAllowingStateLoss lets the switch go through even after the activity has saved
			// its state, instead of throwing. Clicking the title already shown hides and shows the
			// same fragment.
			fTrans.hide(curFragment).show(subItem).commitAllowingStateLoss();
			curFragment = subItem;
		}else {//第一次加载
			Fragment newItem = newGroupFragment(
				(SubChannelDataStruct[])lSubChannelInfo.get(iIndex).get("data"));
			// All added group fragments share the tag "XinHuaNet"; they are looked up through
			// mSubPageFragments, not by tag.
			fTrans.add(R.id.first_level_content, newItem, "XinHuaNet").
				hide(curFragment).show(newItem).commitAllowingStateLoss();
			curFragment = newItem;
			mSubPageFragments.put(iIndex, newItem);
		}
	}
	
	//广告的监听
	private INotifyGovOpen notifySubDataListener =  new INotifyGovOpen() {
				
		@Override
		public void notifyChange(SubPageContentDataStruct lMessage, int resultCode) {
			// The banner is treated as loaded only when resultCode is 1 and a message is present;
			// an empty banner list still counts as loaded but keeps bannerScroll hidden.
			if(resultCode == 1 && lMessage != null) {
				List<BannerImageDataStruct> lBannerData = lMessage.getBannerData();
				if(lBannerData != null && lBannerData.size() > 0) {
					bannerScroll.showContent(XinHuaApplication.SCREEN_WIDTH, iBannerChannel, 
							lBannerData, lMessage.bComment);
					bannerScroll.setVisibility(View.VISIBLE);
				}else {
					bannerScroll.setVisibility(View.GONE);
				}
				bannerProgress.loadSuccess();
				bannerProgress.setVisibility(View.GONE);
				return;
			}
			// On failure the progress view stays visible in its error state, so its retry can call
			// loadBannerData again.
			bannerProgress.loadError();
		}
	};
	
	/**
	 * Pages are the title rows that initViewPager built in advance; the adapter only attaches and
	 * detaches them.
	 */
	public class MyViewPagerAdapter extends PagerAdapter{    
		private List<View> mListViews;	
		public MyViewPagerAdapter(List<View> mListViews) {  
		    this.mListViews = mListViews;//构造方法，参数是页卡，以及对滑动页卡数量的改变  
		}                
		@Override  
		public void destroyItem(ViewGroup container, int position, Object object)   {                         //销毁Item      
			container.removeView(mListViews.get(position));  
		}     
		@Override  
		public Object instantiateItem(ViewGroup container, int position) {    //实例化Item     
			// The same view object is returned, which is why isViewFromObject can compare by
			// identity.
			container.addView(mListViews.get(position), 0);                             
			return mListViews.get(position);   
		} 
		@Override  
		public int getCount() {                                         //获得页卡数量      
			return mListViews.size();   
		}     
		@Override  
		public boolean isViewFromObject(View view, Object object) {    //判断是否由对象生成界面      
			// Identity check works because instantiateItem returns the page view itself as the
			// key.
			return (view == object);   
		}
	}
}
