/*
 * Plain activity base that registers every instance with AppManager after the standard creation,
 * so AppExit can finish it.
 */
package com.sydevo.xinhua;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the app's plain screens: each registers with AppManager, so AppExit closes it too.
 */
public class BaseActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}
}
