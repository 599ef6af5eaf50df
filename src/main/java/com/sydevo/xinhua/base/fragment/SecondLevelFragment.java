/*
 * Shows a set of sub-channels passed in as a parcelable array. A single sub-channel is placed
 * straight into the content container. Otherwise a row of clickable titles is built and the first
 * sub-channel's fragment is shown. Up to five titles share one row by weight; more are laid out
 * five per page in a swipeable view pager. Tapping a title restyles every title and swaps the
 * content fragment, creating each child fragment once and keeping it in a map keyed by title
 * index, so later taps only hide and show. setInitFragment must run before any tap, because
 * changeFragment hides curFragment.
 */
package com.sydevo.xinhua.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.base.bean.SubChannelDataStruct;
import com.sydevo.xinhua.ui.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondLevelFragment extends Fragment {
	/**
	 * Cap on titles per row, page size in initViewPager, and divisor for the pager title width.
	 */
	private final int MAX_SUB_CHANNEL_COUNT = 5;
	
	private View rootView;
	private Context mContext;

	private HorizontalScrollView horizontalTitle;
	private LinearLayout linearHorizontalTitle;

	private LinearLayout linearDividerTitle;

	private WrapContentHeightViewPager vpTitle;

	/**
	 * Title views in index order, so a title's position here equals its tag and its index in
	 * lSubChannelInfo, which changeTitleBg relies on.
	 */
	private List<LinearLayout> lAutoAddText;

	/**
	 * Fragment currently visible in the content container; changeFragment hides it before showing
	 * the chosen one.
	 */
	private Fragment curFragment;
	private String strChannelInfo;
	private SubChannelDataStruct [] lSubChannelInfo;
	/**
	 * Child fragments already created, keyed by title index; key 0 is filled by setInitFragment.
	 */
	private Map<Integer, Fragment> mSubPageFragments;

	/**
	 * Stores the array under the "channel" key so onCreateView can read it back from the
	 * arguments, which the framework keeps when it re-creates the fragment.
	 */
	public static SecondLevelFragment newInstance(SubChannelDataStruct lSubChannelInfo[]) 
	{
		SecondLevelFragment fragment = new SecondLevelFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelableArray("channel", lSubChannelInfo);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		rootView =  inflater.inflate(R.layout.second_level_fragment, null);
		mContext = getActivity();

		lSubChannelInfo = (SubChannelDataStruct [])getArguments().getParcelableArray("channel");

		// Fresh list and map on every view creation, so title indices and cached fragments restart
		// from zero.
		lAutoAddText = new ArrayList<LinearLayout>();
		mSubPageFragments = new HashMap<Integer, Fragment>();

		// initView must run before loadData because getNewText adds titles to linearDividerTitle.
		initView();
		loadData();
		return rootView;
	}

	private void initView(){
		horizontalTitle = (HorizontalScrollView)rootView.findViewById(R.id.second_level_title_horizontal);
		linearHorizontalTitle = (LinearLayout)rootView.findViewById(R.id.second_level_title_horizontal_content);

		linearDividerTitle = (LinearLayout)rootView.findViewById(R.id.second_level_title_divider_content);
		vpTitle = (WrapContentHeightViewPager)rootView.findViewById(R.id.second_level_title_viewpage);
	}

	private void loadData(){
		// With one sub-channel there is no title row, and the child fragment is picked by
		// iChannelType: 0 or 4 web view, 1 sub-page content, 3 article, 5 and 6 the DongGuan
		// fragments, any other value the feedback fragment.
		if(lSubChannelInfo.length == 1){
			SubChannelDataStruct subItem = lSubChannelInfo[0]; 
			if(subItem.iChannelType == 0 || subItem.iChannelType == 4)
			{
				getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, 
						WebViewFragment.newInstance(subItem.strChannelUrl)).commit();
			}else if(subItem.iChannelType == 1)
			{
				getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, 
						SubPageContentFragment.newInstance(XinHuaApplication.SCREEN_WIDTH, subItem.iChannelId, 0)).commit();		
			}else if(subItem.iChannelType == 3)
			{
				getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, 
						ArticleViewFragment.newInstance(subItem.iChannelId)).commit();
			}else if(subItem.iChannelType == 5)
			{
				getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, 
						DongGuanNewsFragment.newInstance(XinHuaApplication.SCREEN_WIDTH, subItem.iChannelId, subItem.iDongGuanType)).commit();
			}
			else if(subItem.iChannelType == 6)
			{
				getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, 
						DongGuanFeedBackFragment.newInstance(XinHuaApplication.SCREEN_WIDTH, subItem.iChannelId, subItem.iDongGuanType)).commit();
			}
			else
			{
				getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, 
						FeedbackFragment.newInstance(subItem.strChannelUrl)).commit();
			}
		}else{
			// For example three sub-channels give three weighted titles, each taking a third of
			// the divider row, tagged 0, 1 and 2.
			if(lSubChannelInfo.length <= MAX_SUB_CHANNEL_COUNT)
			{
				for(int i = 0 ; i < lSubChannelInfo.length; ++i){
					SubChannelDataStruct subItem = lSubChannelInfo[i];

					LinearLayout linearNewTitle = getNewText(subItem);
					// The tag is the index the click listener reads back to pick both the title
					// and the sub-channel.
					linearNewTitle.setTag(i);
					setTextViewClickListener(linearNewTitle);
					lAutoAddText.add(linearNewTitle);
				}
				// Shows sub-channel 0 and records it as curFragment and map entry 0, then
				// highlights title 0 to match.
				setInitFragment();
				changeTitleBg(0);
			}else
			{		
				// More than five sub-channels: titles go into pages of five in the view pager
				// instead of the divider row.
				initViewPager();
				setInitFragment();
				changeTitleBg(0);
			}
		}
	}

	/**
	 * Adapter over a fixed list of prebuilt page views; each page's object is the view itself, so
	 * isViewFromObject is an identity check.
	 */
	public class MyViewPagerAdapter extends PagerAdapter{       
		private List<View> mListViews;
		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}  

		@Override    
		public void destroyItem(ViewGroup container, int position, Object object) {          
			container.removeView(mListViews.get(position));
		}       
		

		@Override    
		public Object instantiateItem(ViewGroup container, int position) {   
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}       

		@Override    
		public int getCount() {      
			return  mListViews.size();
		}       
		@Override    
		public boolean isViewFromObject(View view, Object object) {     
			return view==object;   
		} 
	}   

	private void initViewPager()
	{
		LinearLayout linearLayout = null;   
		
		List<View> lView = new ArrayList<View>();
		for(int i = 0 ; i < lSubChannelInfo.length; ++i){
			SubChannelDataStruct subItem = lSubChannelInfo[i];
			LinearLayout linearNewTitle = getNewTextHorizontal(subItem);
			linearNewTitle.setTag(i);
	
			setTextViewClickListener(linearNewTitle);
			lAutoAddText.add(linearNewTitle);
				
			// start a new page of titles every five entries
			if(i % MAX_SUB_CHANNEL_COUNT == 0)
			{
				// For example 12 entries create containers at i = 0, 5 and 10, giving pages of 5,
				// 5 and 2; i = 0 always creates one first, so linearLayout is set before the first
				// addView.
				linearLayout = getContainer();
				lView.add(linearLayout);
			}
			
			linearLayout.addView(linearNewTitle);
		}
		
		MyViewPagerAdapter myAdapter = new MyViewPagerAdapter(lView);
		vpTitle.setAdapter(myAdapter);
	}
	
	private LinearLayout getContainer()
	{
		// One pager page: full width, height wrapping its titles.
		LinearLayout linearContent = new LinearLayout(mContext);
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		linearContent.setLayoutParams(params);
		return linearContent;
	}

	/**
	 * Builds sub-channel 0's fragment with the same type mapping as loadData and records it so
	 * changeFragment can hide it later; it goes in by replace, so it carries no "XinHuaNet" tag.
	 */
	private void setInitFragment(){
		SubChannelDataStruct subItem = lSubChannelInfo[0]; 
		Fragment newFragment = null;
		if(subItem.iChannelType == 0 || subItem.iChannelType == 4)
		{
			newFragment = WebViewFragment.newInstance(subItem.strChannelUrl);
			getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, newFragment).commit();
		}else if(subItem.iChannelType == 1)
		{
			newFragment = SubPageContentFragment.newInstance(XinHuaApplication.SCREEN_WIDTH, subItem.iChannelId, 0);
			getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, newFragment).commit();
		}else if(subItem.iChannelType == 3)
		{
			newFragment = ArticleViewFragment.newInstance(subItem.iChannelId);	
			getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, newFragment).commit();
		}else if(subItem.iChannelType == 5)
		{
			newFragment = DongGuanNewsFragment.newInstance(XinHuaApplication.SCREEN_WIDTH, subItem.iChannelId, subItem.iDongGuanType);
			getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, newFragment).commit();
		}
		else if(subItem.iChannelType == 6)
		{
			newFragment = DongGuanFeedBackFragment.newInstance(XinHuaApplication.SCREEN_WIDTH, subItem.iChannelId, subItem.iDongGuanType);
			getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, newFragment).commit();
		}
		else
		{
			newFragment = FeedbackFragment.newInstance(subItem.strChannelUrl);
			getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, newFragment).commit();
		}
		curFragment = newFragment;
		mSubPageFragments.put(0, newFragment);
	}

	/**
	 * Row title: zero width with weight 1 so all titles split the row evenly, and the icon is
	 * hidden when iChannelImage is 0. Unlike getNewTextHorizontal it attaches the title to
	 * linearDividerTitle itself.
	 */
	private LinearLayout getNewText(SubChannelDataStruct subItem){
		LinearLayout linearNewTitle = (LinearLayout)LinearLayout.inflate(mContext, R.layout.second_level_text_layout, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		lp.weight = 1.0f;
		lp.gravity = Gravity.CENTER;
		linearNewTitle.setLayoutParams(lp);

		ImageView imgTitle = (ImageView)linearNewTitle.findViewById(R.id.second_level_text_layout_image);
		if(subItem.iChannelImage != 0)
		{
			imgTitle.setImageResource(subItem.iChannelImage);
		}else
		{
			imgTitle.setVisibility(View.GONE);
		}

		TextView tvTitle = (TextView)linearNewTitle.findViewById(R.id.second_level_text_layout_title);
		tvTitle.setText(subItem.strChannelName);

		linearDividerTitle.addView(linearNewTitle);
		return linearNewTitle;
	}

	/**
	 * Pager title with a fixed width of one fifth of SCREEN_WIDTH, so five titles fill a page; a
	 * 1080 px screen gives 216 px each. The caller adds it to a page container.
	 */
	private LinearLayout getNewTextHorizontal(SubChannelDataStruct subItem){
		
		LinearLayout linearNewTitle = (LinearLayout)LinearLayout.inflate(mContext, R.layout.second_level_text_layout, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinHuaApplication.SCREEN_WIDTH / MAX_SUB_CHANNEL_COUNT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		linearNewTitle.setLayoutParams(lp);

		ImageView imgTitle = (ImageView)linearNewTitle.findViewById(R.id.second_level_text_layout_image);
		if(subItem.iChannelImage != 0)
		{
			imgTitle.setImageResource(subItem.iChannelImage);
		}else
		{
			imgTitle.setVisibility(View.GONE);
		}

		TextView tvTitle = (TextView)linearNewTitle.findViewById(R.id.second_level_text_layout_title);
		tvTitle.setText(subItem.strChannelName);

		return linearNewTitle;
	}

	private void setTextViewClickListener(LinearLayout linearNewTitle){
		linearNewTitle.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Tag set by loadData or initViewPager, the index into both lAutoAddText and
				// lSubChannelInfo.
				int iIndex = (Integer)v.getTag();
				// Titles are restyled first, then the content is swapped.
				changeTitleBg(iIndex);
				changeFragment(iIndex);
			}
		});
	}

	/**
	 * The selected title gets the main text color on white, all others gray on gray; an index
	 * outside the list leaves every title unselected.
	 */
	private void changeTitleBg(int iIndex)
	{
		for(int i = 0 ; i < lAutoAddText.size(); ++i){
			LinearLayout linearNewTitle = lAutoAddText.get(i);
			TextView tvTitle = (TextView)linearNewTitle.findViewById(R.id.second_level_text_layout_title);
			if(i == iIndex){
				tvTitle.setTextColor(mContext.getResources().getColor(R.color.app_color_main));
				linearNewTitle.setBackgroundColor(mContext.getResources().getColor(R.color.app_bgwhite));
			}else{
				tvTitle.setTextColor(mContext.getResources().getColor(R.color.app_imgtitle_bg));
				linearNewTitle.setBackgroundColor(mContext.getResources().getColor(R.color.app_bggray));
			}
		}
	}

	/**
	 * A revisited index reuses its cached fragment; a first visit builds one with the same type
	 * mapping, adds it and shows it. Both paths use commitAllowingStateLoss, so a tap after state
	 * is saved does not throw, but the change may be lost if the fragment is restored.
	 */
	private void changeFragment(int iIndex)
	{
		FragmentTransaction fTrans = getChildFragmentManager().beginTransaction();
		Fragment subItem = mSubPageFragments.get(iIndex);
		Fragment newFragment = null; 
		// Key 0 is already present from setInitFragment, so the first title's fragment is never
		// rebuilt here.
		if(mSubPageFragments.containsKey(iIndex))
		{
			fTrans.hide(curFragment).show(subItem).commitAllowingStateLoss();
			curFragment = subItem;
		}else
		{
			SubChannelDataStruct subItemData = lSubChannelInfo[iIndex];
			if(subItemData.iChannelType == 0 || subItemData.iChannelType == 4)
			{
				newFragment = WebViewFragment.newInstance(subItemData.strChannelUrl);
			}else if(subItemData.iChannelType == 1)
			{
				newFragment = SubPageContentFragment.newInstance(XinHuaApplication.SCREEN_WIDTH, subItemData.iChannelId, 0);
			}else if(subItemData.iChannelType == 3)
			{
				newFragment = ArticleViewFragment.newInstance(subItemData.iChannelId); 	
			}else if(subItemData.iChannelType == 5)
			{
				newFragment = DongGuanNewsFragment.newInstance(XinHuaApplication.SCREEN_WIDTH, subItemData.iChannelId, subItemData.iDongGuanType);
			}
			else if(subItemData.iChannelType == 6)
			{
				newFragment = DongGuanFeedBackFragment.newInstance(XinHuaApplication.SCREEN_WIDTH, subItemData.iChannelId, subItemData.iDongGuanType);
			}
			else
			{
				newFragment = FeedbackFragment.newInstance(subItemData.strChannelUrl);
			}
			// Added rather than replaced, so earlier fragments stay in the container hidden and
			// keep their state; every one added here shares the tag "XinHuaNet".
			fTrans.add(R.id.second_level_content, newFragment, "XinHuaNet").hide(curFragment).show(newFragment).commitAllowingStateLoss();
			curFragment = newFragment;
			mSubPageFragments.put(iIndex, newFragment);
		}


	}
}
