/*
 * Stand-in for XGIOperateCallback of the Tencent XG push SDK (com.tencent.android.tpush), which no
 * package registry serves. A plain stand-in written for this app: the answer to XGPushManager.registerPush.
 */
package com.tencent.android.tpush;

/**
 * Holds only the custom content, unlike the SDK's fuller result.
 */
public interface XGIOperateCallback {
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
