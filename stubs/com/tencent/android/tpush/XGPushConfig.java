/*
 * Stand-in for XGPushConfig of the Tencent XG push SDK (com.tencent.android.tpush), which no package
 * registry serves. A plain stand-in written for this app: the stand-in has no debug output to switch.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	/**
	 * Ignores both arguments here; the real SDK uses this switch to turn its debug logging on or
	 * off.
	 */
	public static void enableDebug(Context context, boolean bDebug) {
	}
}
