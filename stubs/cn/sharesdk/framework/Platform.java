/*
 * Stand-in for Platform of ShareSDK (cn.sharesdk.framework), which no package registry serves. A plain
 * stand-in written for this app, with no service behind it: authorize() makes this device's account on
 * the platform once (a user id, a user name and a token), keeps it in the app's SharedPreferences, so
 * isValid() holds on later starts, and reports it to the listener on the main thread.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

public class Platform {
	private static final int ACTION_AUTHORIZING = 1;

	private String strName;
	private PlatformDb db;
	private PlatformActionListener listener;

	Platform(Context context, String strName) {
		this.strName = strName;
		this.db = new PlatformDb(context.getSharedPreferences("sharesdk", Context.MODE_PRIVATE), strName);
	}

	public String getName() {
		return strName;
	}

	public boolean isValid() {
		return db.getUserId() != null;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		if (!isValid()) {
			String strUserId = String.valueOf(1000000000L + new Random().nextInt(1000000000));
			db.save(strUserId, strName + "用户" + strUserId.substring(6),
					UUID.randomUUID().toString().replace("-", ""));
		}

		// Only onComplete is ever called here, with an empty map; ShareSDK's own authorize signs
		// in with the platform and can end in onError or onCancel.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_AUTHORIZING, new HashMap<String, Object>());
				}
			}
		});
	}
}
