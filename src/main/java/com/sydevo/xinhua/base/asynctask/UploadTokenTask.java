/*
 * Reuses LikeNewsTask's request and callback, pointing it at the token upload endpoint and adding
 * the device type and the given push token to its parameters.
 */
package com.sydevo.xinhua.base.asynctask;

import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.newsdetail.asynctask.LikeNewsTask;
import com.sydevo.xinhua.utils.Constants;

/**
 * Sends the device's push token to the server, with the user if one is logged in (LikeNewsTask's post).
 */
public class UploadTokenTask extends LikeNewsTask {

	public UploadTokenTask(INotifyCommon context, String strToken) {
		super(context, Constants.UPLOAD_TOKEN);
		mParam.put("deviceType", "android");
		mParam.put("deviceToken", strToken);
	}
}
