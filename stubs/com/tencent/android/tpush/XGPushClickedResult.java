/*
 * Stand-in for XGPushClickedResult of the Tencent XG push SDK (com.tencent.android.tpush), which no
 * package registry serves. A plain stand-in written for this app: the tap on a push notification that
 * opened a screen, with the custom content the push carried.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
	private String strCustomContent;

	XGPushClickedResult(String strCustomContent) {
		this.strCustomContent = strCustomContent;
	}

	public String getCustomContent() {
		return strCustomContent;
	}
}
