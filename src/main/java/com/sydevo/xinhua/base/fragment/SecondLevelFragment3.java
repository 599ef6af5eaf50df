/*
 * Shows a row of sub-channel tabs above a content area and switches the child fragment shown when
 * a tab is clicked. onCreateView reads the array stored by newInstance, finds the views in
 * initView, then loadData picks a layout. One sub-channel gets its content with no tabs. Up to
 * five get equal-width tabs in one row. More get fixed-width tabs paged five at a time in a
 * ViewPager. A click recolors every tab through changeTitleBg, then changeFragment either reuses a
 * fragment cached in mSubPageFragments or creates one, while curFragment tracks the visible
 * fragment.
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
import android.view.ViewGroup;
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

//自动计算Text所占的比例
public class SecondLevelFragment3 extends Fragment {

	/**
	 * Serves both as the most tabs kept in one fixed row and as the number of tabs per ViewPager
	 * page.
	 */
	private final int MAX_SUB_CHANNEL_COUNT = 5;
	
	private String strChannelInfo;
	private SubChannelDataStruct[] lSubChannelInfo;
	/**
	 * Holds one tab per sub-channel in array order, so a list index equals the array index and the
	 * tab's tag.
	 */
	private List<LinearLayout> lAutoAddText;	//自动添加的Text
	
	private LinearLayout linearDividerTitle;
	//单行可以左右滚动的栏目（如果二级子栏目个数大于MAX_SUB_CHANNEL_COUNT，则采用ViewPager进行切换）
	private HorizontalScrollView horizontalTitle;
	private LinearLayout linearHorizontalTitle;
	private WrapContentHeightViewPager vpTitle;
	
	private Context mContext;
	private View rootView;
	
	/**
	 * Set first by setInitFragment; changeFragment hides it before showing the chosen fragment, so
	 * it must be set before any tab click.
	 */
	private Fragment curFragment;
	/**
	 * Keys are sub-channel indexes. Index 0 comes from setInitFragment, which uses replace; the
	 * others are added by changeFragment.
	 */
	private Map<Integer, Fragment> mSubPageFragments;

	public SecondLevelFragment3() {
	}

	/**
	 * onCreateView reads the array back under the same "channel" key, so instances must be built
	 * through this factory to have arguments.
	 */
	public static SecondLevelFragment3 newInstance(SubChannelDataStruct[] channelInfo) {
		SecondLevelFragment3 fragment = new SecondLevelFragment3();
		Bundle bundle = new Bundle();
		bundle.putParcelableArray("channel", channelInfo);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.second_level_fragment, null);
		mContext = getActivity();
		// All list and cache state is rebuilt on each onCreateView; the array must hold at least
		// one element, since both paths read element 0.
		lSubChannelInfo = (SubChannelDataStruct[]) getArguments().getParcelableArray("channel");
		lAutoAddText = new ArrayList<LinearLayout>();
		mSubPageFragments = new HashMap<Integer, Fragment>();
		initView();
		loadData();
		return rootView;
	}

	private void initView() {
		horizontalTitle = (HorizontalScrollView) rootView.findViewById(R.id.second_level_title_horizontal);
		linearHorizontalTitle = (LinearLayout) rootView.findViewById(R.id.second_level_title_horizontal_content);
		linearDividerTitle = (LinearLayout) rootView.findViewById(R.id.second_level_title_divider_content);
		vpTitle = (WrapContentHeightViewPager) rootView.findViewById(R.id.second_level_title_viewpage);
	}

	private void loadData() {
		// With a single sub-channel no tab is built, curFragment stays unset and the cache stays
		// empty. Channel types map as 0 or 4 to web, 1 to sub-page, 3 to article, and anything
		// else to feedback.
		if (lSubChannelInfo.length == 1) {
			SubChannelDataStruct subItem = lSubChannelInfo[0];
			if (subItem.iChannelType == 0 || subItem.iChannelType == 4) {
				getChildFragmentManager().beginTransaction()
						.replace(R.id.second_level_content, WebViewFragment.newInstance(subItem.strChannelUrl)).commit();
			} else if (subItem.iChannelType == 1) {
				getChildFragmentManager().beginTransaction().replace(R.id.second_level_content,
						SubPageContentFragment3.newInstance(XinHuaApplication.SCREEN_WIDTH, subItem.iChannelId, 0)).commit();
			} else if (subItem.iChannelType == 3) {
				getChildFragmentManager().beginTransaction()
						.replace(R.id.second_level_content, ArticleViewFragment.newInstance(subItem.iChannelId)).commit();
			} else {
				getChildFragmentManager().beginTransaction()
						.replace(R.id.second_level_content, FeedbackFragment.newInstance(subItem.strChannelUrl)).commit();
			}
		} else {
			// For example, four sub-channels give four weighted tabs, each taking a quarter of the
			// row.
			if (lSubChannelInfo.length <= MAX_SUB_CHANNEL_COUNT) {
				for (int i = 0; i < lSubChannelInfo.length; ++i) {
					SubChannelDataStruct subItem = lSubChannelInfo[i];
					LinearLayout linearNewTitle = getNewText(subItem);
					linearNewTitle.setTag(Integer.valueOf(i));
					setTextViewClickListener(linearNewTitle);
					lAutoAddText.add(linearNewTitle);
				}
				setInitFragment();
				// Marks the first tab as selected, matching the fragment just shown by
				// setInitFragment.
				changeTitleBg(0);
			} else {
				initViewPager();
				setInitFragment();
				changeTitleBg(0);
			}
		}
	}

	private void initViewPager() {
		List<View> lView = new ArrayList<View>();
		LinearLayout linearLayout = null;
		for (int i = 0; i < lSubChannelInfo.length; ++i) {
			SubChannelDataStruct subItem = lSubChannelInfo[i];
			LinearLayout linearNewTitle = getNewTextHorizontal(subItem);
			linearNewTitle.setTag(Integer.valueOf(i));
			setTextViewClickListener(linearNewTitle);
			lAutoAddText.add(linearNewTitle);
			// Starts a new page container at every multiple of five. For example, 12 sub-channels
			// give pages holding indexes 0-4, 5-9 and 10-11. Because i=0 always opens a page,
			// linearLayout is set before the first addView.
			if (i%MAX_SUB_CHANNEL_COUNT == 0) {
				linearLayout = getContainer();
				lView.add(linearLayout);
			}
			linearLayout.addView(linearNewTitle);
		}
		MyViewPagerAdapter myAdapter = new MyViewPagerAdapter(lView);
		vpTitle.setAdapter(myAdapter);
	}

	/**
	 * A plain LinearLayout defaults to horizontal orientation, so the tabs added to it sit side by
	 * side.
	 */
	private LinearLayout getContainer() {
		LinearLayout linearContent = new LinearLayout(mContext);
		linearContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return linearContent;
	}

	private void setInitFragment() {
		Fragment newFragment;
		// Replace clears anything already in the content container. Caching the result under index
		// 0 lets a later changeFragment(0) hide and show it instead of creating it again.
		SubChannelDataStruct subItem = lSubChannelInfo[0];
		if (subItem.iChannelType == 0 || subItem.iChannelType == 4) {
			newFragment = WebViewFragment.newInstance(subItem.strChannelUrl);
			getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, newFragment).commit();
		} else if (subItem.iChannelType == 1) {
			newFragment = SubPageContentFragment3.newInstance(XinHuaApplication.SCREEN_WIDTH, subItem.iChannelId, 0);
			getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, newFragment).commit();
		} else if (subItem.iChannelType == 3) {
			newFragment = ArticleViewFragment.newInstance(subItem.iChannelId);
			getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, newFragment).commit();
		} else {
			newFragment = FeedbackFragment.newInstance(subItem.strChannelUrl);
			getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, newFragment).commit();
		}
		curFragment = newFragment;
		mSubPageFragments.put(0, newFragment);
	}

	/**
	 * 生成自动添加的View
	 */
	private LinearLayout getNewText(SubChannelDataStruct subItem) {
		// Unlike getNewTextHorizontal, this method attaches the tab to linearDividerTitle itself.
		LinearLayout linearNewTitle = (LinearLayout) LinearLayout.inflate(mContext, R.layout.second_level_text_layout, null);
		// A width of 0 with weight 1 splits the row evenly among all tabs.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		lp.gravity = Gravity.CENTER;
		linearNewTitle.setLayoutParams(lp);
		ImageView imgTitle = (ImageView) linearNewTitle.findViewById(R.id.second_level_text_layout_image);
		// An image resource of 0 means the sub-channel has no icon, so the image view is removed
		// from the layout and only the title shows.
		if (subItem.iChannelImage != 0) {
			imgTitle.setImageResource(subItem.iChannelImage);
		} else {
			imgTitle.setVisibility(View.GONE);
		}
		TextView tvTitle = (TextView) linearNewTitle.findViewById(R.id.second_level_text_layout_title);
		tvTitle.setText(subItem.strChannelName);
		linearDividerTitle.addView(linearNewTitle);
		return linearNewTitle;
	}

	private LinearLayout getNewTextHorizontal(SubChannelDataStruct subItem) {
		LinearLayout linearNewTitle = (LinearLayout) LinearLayout.inflate(mContext, R.layout.second_level_text_layout, null);
		// Uses integer division, so a 1080-pixel screen gives 216-pixel tabs and five tabs fill
		// one page.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinHuaApplication.SCREEN_WIDTH/MAX_SUB_CHANNEL_COUNT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		linearNewTitle.setLayoutParams(lp);
		ImageView imgTitle = (ImageView) linearNewTitle.findViewById(R.id.second_level_text_layout_image);
		if (subItem.iChannelImage != 0) {
			imgTitle.setImageResource(subItem.iChannelImage);
		} else {
			imgTitle.setVisibility(View.GONE);
		}
		TextView tvTitle = (TextView) linearNewTitle.findViewById(R.id.second_level_text_layout_title);
		tvTitle.setText(subItem.strChannelName);
		return linearNewTitle;
	}

	/**
	 * 设置二级栏目的Click事件
	 */
	private void setTextViewClickListener(LinearLayout linearNewTitle) {
		linearNewTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the Integer index set when the tab was built.
				int iIndex = (Integer) v.getTag();
				changeTitleBg(iIndex);
				changeFragment(iIndex);
			}
		});
	}
	
	/**
	 * Selected tab gets the main text color on a white background; every other tab gets gray.
	 */
	private void changeTitleBg(int iIndex) {
		for (int i=0; i<lAutoAddText.size(); ++i) {
			LinearLayout linearNewTitle = lAutoAddText.get(i);
			TextView tvTitle = (TextView) linearNewTitle.findViewById(R.id.second_level_text_layout_title);
			if (i == iIndex) {
				tvTitle.setTextColor(mContext.getResources().getColor(R.color.app_color_main));
				linearNewTitle.setBackgroundColor(mContext.getResources().getColor(R.color.app_bgwhite));
			} else {
				tvTitle.setTextColor(mContext.getResources().getColor(R.color.app_imgtitle_bg));
				linearNewTitle.setBackgroundColor(mContext.getResources().getColor(R.color.app_bggray));
			}
		}
	}

	/**
	 * 切换二级栏目内容Fragment
	 * @param iIndex 切换到的二级栏目的序号
	 */
	private void changeFragment(int iIndex) {
		FragmentTransaction fTrans = getChildFragmentManager().beginTransaction();
		Fragment subItem = mSubPageFragments.get(iIndex);
		// A cached fragment is only shown again, not rebuilt, so its state is kept. Clicking the
		// current tab hides and then shows the same fragment.
		if(mSubPageFragments.containsKey(iIndex)) {
			// commitAllowingStateLoss lets the switch go through even after the activity has saved
			// its state, at the cost of that change possibly not being restored.
			fTrans.hide(curFragment).show(subItem).commitAllowingStateLoss();
			curFragment = subItem;
		} else {
			SubChannelDataStruct subItemData = lSubChannelInfo[iIndex];
			Fragment newFragment;
			if (subItemData.iChannelType == 0 || subItemData.iChannelType == 4) {
				newFragment = WebViewFragment.newInstance(subItemData.strChannelUrl);
			} else if (subItemData.iChannelType == 1) {
				newFragment = SubPageContentFragment3.newInstance(XinHuaApplication.SCREEN_WIDTH, subItemData.iChannelId, 0);
			} else if (subItemData.iChannelType == 3) {
				newFragment = ArticleViewFragment.newInstance(subItemData.iChannelId);
			} else {
				newFragment = FeedbackFragment.newInstance(subItemData.strChannelUrl);
			}
			// The new fragment is added alongside the hidden ones in the same container and is not
			// replaced, so every visited sub-channel stays attached.
			fTrans.add(R.id.second_level_content, newFragment, "XinHuaNet")
					.hide(curFragment).show(newFragment).commitAllowingStateLoss();
			curFragment = newFragment;
			mSubPageFragments.put(iIndex, newFragment);
		}
	}

	/**
	 * Pages over views that are built beforehand; the same View objects are added and removed as
	 * pages scroll, with none created here.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {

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
			// Returns the view itself as the page key, which isViewFromObject matches by identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
