/*
 * Runs the WeChat login round trip. sendAuthReq remembers the caller and asks WeChat for
 * authorization. WXEntryActivity feeds the reply back through handleIntent and, on success, calls
 * getUserInfo with the code. A background task then trades the code for a token, caches the token
 * details, fetches the nickname and reports an openid and nickname map with a result code to the
 * remembered caller. sendAuthReq must come before getUserInfo, or the result has nowhere to go.
 */
package com.sydevo.dongguan.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.utils.BasicCache;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.HttpUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录：发送授权请求，WXEntryActivity 收到 code 后换取 token 和用户昵称，交给发起登录的页面。
 */
public class WeChatUtils {
	private Context mContext;
	private IWXAPI api;
	/**
	 * Held weakly so a pending login does not keep the calling screen alive. Each sendAuthReq
	 * replaces it, so only the latest caller is notified.
	 */
	private WeakReference<INotifyCommon> loginListener;

	public WeChatUtils(Context context) {
		mContext = context;
		api = WXAPIFactory.createWXAPI(context, XinHuaApplication.WX_APPID, true);
		api.registerApp(XinHuaApplication.WX_APPID);
	}

	//发送微信授权请求
	public void sendAuthReq(INotifyCommon listener) {
		loginListener = new WeakReference<INotifyCommon>(listener);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "dongguan_login";
		api.sendReq(req);
	}

	//微信回调交给SDK解析
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		return api.handleIntent(intent, handler);
	}

	//用授权code换取用户信息
	public void getUserInfo(String strCode) {
		new WeChatUserTask(strCode).execute();
	}

	private class WeChatUserTask extends AsyncTask<Void, Void, Map<String, Object>> {
		/**
		 * Result code for the listener: it stays 1 on success, becomes 2 when either WeChat reply
		 * carries errcode, and 3 when a reply cannot be parsed or lacks a field. With 2 the map is
		 * null.
		 */
		private int iRetCode = 1;
		private String strCode;

		public WeChatUserTask(String strCode) {
			this.strCode = strCode;
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> mUserInfo = null;
			try {
				String strToken = HttpUtils.sendGet(Constants.WECHAT_ACCESS_TOKEN_URL, "appid=" + XinHuaApplication.WX_APPID + "&secret="
						+ XinHuaApplication.WX_APPID_SECRECT + "&code=" + strCode + "&grant_type=authorization_code");
				JSONObject jsonToken = new JSONObject(strToken);
				// An errcode field marks a refused code exchange, and nothing is cached in that
				// case.
				if (jsonToken.has("errcode")) {
					iRetCode = 2;
					return null;
				}
				String strAccessToken = jsonToken.getString("access_token");
				String strOpenId = jsonToken.getString("openid");
				BasicCache basicCache = BasicCache.getInstance(mContext);
				// Token, expiry, refresh token and openid are cached before the nickname request,
				// so they stay stored even if that request then fails.
				basicCache.WriteSharedPreferences(Constants.CACHE_WECHAT_TOKEN, strAccessToken);
				basicCache.WriteSharedPreferences(Constants.CACHE_WECHAT_EXPIRE, jsonToken.getString("expires_in"));
				basicCache.WriteSharedPreferences(Constants.CACHE_WECHAT_TOKEN_REFRESH, jsonToken.getString("refresh_token"));
				basicCache.WriteSharedPreferences(Constants.CACHE_WECHAT_OPENID, strOpenId);

				String strUser = HttpUtils.sendGet(Constants.WECHAT_USER_INFO_URL, "access_token=" + strAccessToken + "&openid=" + strOpenId);
				JSONObject jsonUser = new JSONObject(strUser);
				if (jsonUser.has("errcode")) {
					iRetCode = 2;
					return null;
				}
				mUserInfo = new HashMap<String, Object>();
				mUserInfo.put("openid", strOpenId);
				mUserInfo.put("nickname", jsonUser.getString("nickname"));
			} catch (JSONException e) {
				iRetCode = 3;
			}
			return mUserInfo;
		}

		@Override
		protected void onPostExecute(Map<String, Object> mUserInfo) {
			// Skips the callback when the task was cancelled, no login was started, or the caller
			// has already been collected.
			if (isCancelled() || loginListener == null || loginListener.get() == null) {
				return;
			}
			loginListener.get().notifyChange(mUserInfo, iRetCode);
		}
	}
}
