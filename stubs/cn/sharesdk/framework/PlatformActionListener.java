/*
 * Stand-in for PlatformActionListener of ShareSDK (cn.sharesdk.framework), which no package registry
 * serves. A plain stand-in written for this app: the answer to Platform.authorize.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int iAction, HashMap<String, Object> res);

	void onError(Platform platform, int iAction, Throwable t);

	void onCancel(Platform platform, int iAction);
}
