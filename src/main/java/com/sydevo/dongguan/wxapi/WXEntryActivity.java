/*
 * Receives the WeChat SDK's callback intent: onCreate hands it to the shared WeChatUtils, which
 * parses it and reports back through onResp. onResp passes a successful authorization code on for
 * the user lookup and shows a failure toast for every other reply.
 */
package com.sydevo.dongguan.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.sydevo.xinhua.XinHuaApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页面：授权成功的 code 交给 WeChatUtils，其它结果提示登录失败。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XinHuaApplication.weUtils.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Other response types, and authorization replies with any error code such as a cancel or
		// denial, all fall to the toast.
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			XinHuaApplication.weUtils.getUserInfo(((SendAuth.Resp) resp).code);
		} else {
			Toast.makeText(getApplicationContext(), "微信登录失败", Toast.LENGTH_SHORT).show();
		}
	}
}
