/*
 * Variant of FirstLevelFragment that changes only the fragment made for a channel group.
 * newInstance stores the channel info and the banner id as arguments, and newGroupFragment returns
 * SecondLevelFragment3 instances for the groups.
 */
package com.sydevo.xinhua.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sydevo.xinhua.base.bean.SubChannelDataStruct;

/**
 * 频道一级结构的Fragment，二级页面使用SecondLevelFragment3
 */
public class FirstLevelFragment3 extends FirstLevelFragment {

	/**
	 * 创建实例
	 * @param strChannelInfo 频道信息
	 * @param iBannerChannel 广告ID
	 */
	public static FirstLevelFragment3 newInstance(String strChannelInfo, int iBannerChannel){
		FirstLevelFragment3 fragment = new FirstLevelFragment3();
		Bundle bundle = new Bundle();
		bundle.putInt("banner", iBannerChannel);
		bundle.putString("channel", strChannelInfo);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected Fragment newGroupFragment(SubChannelDataStruct[] data) {
		return SecondLevelFragment3.newInstance(data);
	}
}
