/*
 * Tracks every screen built on the base activities so one call can close them all and end the
 * process. Screens register themselves in onCreate, and the list is emptied only by AppExit.
 */
package com.sydevo.xinhua;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the started screens so that AppExit can close them all and end the app.
 */
public class AppManager {
	private static AppManager instance;
	// Weak, so screens closed one by one are not held until the exit.
	private List<WeakReference<Activity>> lActivity = new ArrayList<WeakReference<Activity>>();

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Entries are never removed one by one, so cleared references stay in the list until
		// AppExit.
		lActivity.add(new WeakReference<Activity>(activity));
	}

	// Finishes every screen still open, then ends the process the Android way (System.exit is not
	// used).
	public void AppExit() {
		// Cleared references are skipped, and screens that are already finishing are not finished
		// a second time.
		for (WeakReference<Activity> ref : lActivity) {
			Activity activity = ref.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		lActivity.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
