/*
 * Hosts a two-tab government section in which tapping either title restyles both titles. The tap
 * also switches a content area between the open-affairs child (index 0) and the online-interaction
 * child (index 1). Both title listeners go through showFragment, which reuses children held in
 * fields or restored by tag and toggles show and hide in one transaction. The first onStart
 * selects index 0 directly, so the title colours at that moment come from the layout, because no
 * restyling runs then.
 */
package com.sydevo.xinhua.gov.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydevo.dongguan.R;

public class GovMainContainerFragment extends Fragment {
	private View rootView;
	private GovOpenCustomFragment govContentFragmentOpen;
	private GovOnlineCustomFragment govContentFragmentOnline;

	private TextView tvTitleGovMainOpen;
	private TextView tvTitleGovMainOnline;

	private Context mContext;
	/**
	 * Guards the automatic first selection, so that later onStart calls, such as on returning from
	 * another screen, keep whichever tab the user chose.
	 */
	private Boolean bInit = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the root layout params in the XML are not resolved
		// against the container.
		rootView = inflater.inflate(R.layout.gov_main_fragment, null);
		mContext = getActivity();

		initView();
		return rootView;
	}

	private void initView() {
		// The titles are looked up here, so the click handlers and showGovOpen/showGovOnline
		// depend on onCreateView having run.
		tvTitleGovMainOpen = (TextView) rootView.findViewById(R.id.gov_main_content_title_open);
		tvTitleGovMainOnline = (TextView) rootView.findViewById(R.id.gov_main_content_title_online);

		tvTitleGovMainOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGovOpen();
			}
		});

		tvTitleGovMainOnline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGovOnline();
			}
		});
	}

	public void onStart() {
		super.onStart();

		if (!bInit) {
			bInit = true;
			showFragment(0);
		}
	}

	private void showGovOpen() {
		// The selected title gets green text on white, and the other gets lighter black text on
		// gray; showGovOnline mirrors this with the roles swapped.
		ColorStateList cslSelector = this.getResources().getColorStateList(R.color.app_bggreen);
		ColorStateList cslUnSelector = this.getResources().getColorStateList(R.color.app_bgblack_lighter);

		tvTitleGovMainOpen.setTextColor(cslSelector);
		tvTitleGovMainOnline.setTextColor(cslUnSelector);

		tvTitleGovMainOpen.setBackgroundColor(this.getResources().getColor(R.color.app_bgwhite));
		tvTitleGovMainOnline.setBackgroundColor(this.getResources().getColor(R.color.app_bggray));

		showFragment(0);
	}

	private void showGovOnline() {
		ColorStateList cslSelector = this.getResources().getColorStateList(R.color.app_bggreen);
		ColorStateList cslUnSelector = this.getResources().getColorStateList(R.color.app_bgblack_lighter);

		tvTitleGovMainOpen.setTextColor(cslUnSelector);
		tvTitleGovMainOnline.setTextColor(cslSelector);

		tvTitleGovMainOpen.setBackgroundColor(this.getResources().getColor(R.color.app_bggray));
		tvTitleGovMainOnline.setBackgroundColor(this.getResources().getColor(R.color.app_bgwhite));

		showFragment(1);
	}

	/**
	 * Each child is created and added once, on first selection, under the tag GovOpen or
	 * GovOnline; after a recreation the restored ones are found by that tag. Later switches only
	 * toggle visibility. Any index other than 0 or 1 does nothing and commits nothing.
	 */
	private void showFragment(int iIndex) {
		FragmentTransaction fTrans = getChildFragmentManager().beginTransaction();
		// After a recreation the fields are null while the child manager may still hold restored
		// children. Looking them up by tag first keeps a second copy from being added.
		if (govContentFragmentOpen == null)
			govContentFragmentOpen = (GovOpenCustomFragment) getChildFragmentManager().findFragmentByTag("GovOpen");
		if (govContentFragmentOnline == null)
			govContentFragmentOnline = (GovOnlineCustomFragment) getChildFragmentManager().findFragmentByTag("GovOnline");
		switch (iIndex) {
			case 0:
				if (govContentFragmentOpen == null) {
					govContentFragmentOpen = new GovOpenCustomFragment();
					fTrans.add(R.id.gov_main_fragment_content, govContentFragmentOpen, "GovOpen");
				}
				fTrans.show(govContentFragmentOpen);
				// The other child is hidden only if it has been created. For example, on the very
				// first selection of index 0 there is nothing to hide.
				if (govContentFragmentOnline != null)
					fTrans.hide(govContentFragmentOnline);

				// Committing with state loss allowed avoids an exception if this runs after state
				// is saved, at the cost that this switch may not survive a restore.
				fTrans.commitAllowingStateLoss();
				break;
			case 1:
				if (govContentFragmentOnline == null) {
					govContentFragmentOnline = new GovOnlineCustomFragment();
					fTrans.add(R.id.gov_main_fragment_content, govContentFragmentOnline, "GovOnline");
				}
				fTrans.show(govContentFragmentOnline);
				if (govContentFragmentOpen != null)
					fTrans.hide(govContentFragmentOpen);

				fTrans.commitAllowingStateLoss();
				break;
		}
	}

}
