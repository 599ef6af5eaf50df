/*
 * Fragment-hosting counterpart of BaseActivity: after FragmentActivity's own setup it registers
 * the screen with AppManager, so AppExit finishes it as well.
 */
package com.sydevo.xinhua;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens that host fragments: each registers with AppManager, so AppExit closes it
 * too.
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}
}
