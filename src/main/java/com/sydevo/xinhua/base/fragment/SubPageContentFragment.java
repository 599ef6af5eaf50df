package com.sydevo.xinhua.base.fragment;

/**
 * A channel page (type 0) for any host: SubPageContentFragment1's page under the name its other
 * callers use.
 */
public class SubPageContentFragment extends SubPageContentFragment1 {

	public static SubPageContentFragment newInstance(int iWidth, int iChannelId, int iType) {
		SubPageContentFragment mf = new SubPageContentFragment();
		mf.setArguments(SubPageContentFragment1.newInstance(iWidth, iChannelId, iType).getArguments());
		return mf;
	}
}
