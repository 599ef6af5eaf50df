/*
 * Login screen with two forms in one layout, site login and registration, plus Weibo and WeChat
 * sign-in. Every path ends in a login task that reports to loginListener. The site form and a
 * successful registration go through startSelfLogin, while the third-party flows hand the platform
 * user id and nickname to startLogin3rd. On success loginListener saves the login source, and for
 * site accounts the name and password, then finishes with RESULT_OK.
 */
package com.sydevo.xinhua.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.MainActivity;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.user.asynctask.UserLogin3rdTask;
import com.sydevo.xinhua.user.asynctask.UserLoginTask;
import com.sydevo.xinhua.user.asynctask.UserRegisterTask;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.BasicCache;
import com.sydevo.xinhua.utils.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面：本站账号登录、注册，微博、微信登录。成功时返回 RESULT_OK。
 */
public class LoginActivity extends BaseActivity {
	private Context mContext;
	private TextView tvTitle;
	private View viewLogin;
	private View viewRegister;

	/**
	 * Credentials of the login in progress, kept so loginListener can store them and
	 * registerListener can log in with them.
	 */
	private String strUserName;
	private String strUserPass;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		mContext = this;
		initView();
	}

	private void initView() {
		initTitle();
		initContent();
	}

	private void initTitle() {
		ImageView imgBack = (ImageView) findViewById(R.id.app_title_activity_left_img);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		tvTitle = (TextView) findViewById(R.id.app_title_activity_text);
		tvTitle.setText("登录");
		ImageView imgOther = (ImageView) findViewById(R.id.app_title_activity_right_img);
		imgOther.setVisibility(View.GONE);
	}

	private void initContent() {
		viewLogin = findViewById(R.id.login_activity_login_form);
		viewRegister = findViewById(R.id.login_activity_register_form);

		findViewById(R.id.login_activity_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSelfLogin(readText(R.id.login_activity_email), readText(R.id.login_activity_pass));
			}
		});
		findViewById(R.id.login_activity_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps forms and retitles the same screen instead of opening another activity.
				viewLogin.setVisibility(View.GONE);
				viewRegister.setVisibility(View.VISIBLE);
				tvTitle.setText("注册");
			}
		});
		findViewById(R.id.login_activity_register_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRegister();
			}
		});
		findViewById(R.id.login_activity_weibo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startWeiboLogin();
			}
		});
		findViewById(R.id.login_activity_wechat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The WeChat result comes back through wechatListener.
				XinHuaApplication.weUtils.sendAuthReq(wechatListener);
			}
		});
	}

	private String readText(int iViewId) {
		// Trimmed, so input made only of spaces counts as empty in the checks that follow.
		return ((TextView) findViewById(iViewId)).getText().toString().trim();
	}

	//本站账号登录，用户名或密码为空时不发送请求
	private void startSelfLogin(String strName, String strPass) {
		if (strName.length() == 0 || strPass.length() == 0) {
			Toast.makeText(mContext, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		strUserName = strName;
		strUserPass = strPass;
		UserLoginTask userLoginTask = new UserLoginTask(loginListener, strName, strPass, getDeviceToken());
		userLoginTask.execute();
	}

	//注册，成功后用同一邮箱和密码登录
	private void startRegister() {
		String strEmail = readText(R.id.login_activity_register_email);
		String strPass = readText(R.id.login_activity_register_pass);
		String strNickName = readText(R.id.login_activity_register_nick);
		if (strEmail.length() == 0 || strPass.length() == 0 || strNickName.length() == 0) {
			Toast.makeText(mContext, "请填写邮箱、密码和昵称", Toast.LENGTH_SHORT).show();
			return;
		}
		// The email doubles as the user name because the login that follows registration uses it.
		strUserName = strEmail;
		strUserPass = strPass;
		// Real name, phone and answer are read here but not checked for being empty.
		UserRegisterTask registerTask = new UserRegisterTask(registerListener, strNickName, strPass, readText(R.id.login_activity_register_realname), "1",
				readText(R.id.login_activity_register_phone), strEmail, readText(R.id.login_activity_register_answer));
		registerTask.execute();
	}

	//微博登录
	private void startWeiboLogin() {
		// The listener is set before authorize so the outcome reaches onComplete or onError.
		Platform weibo = ShareSDK.getPlatform(mContext, "SinaWeibo");
		weibo.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				// Authorisation only supplies the platform's user id and name; the site login is a
				// separate request.
				startLogin3rd(platform.getName(), platform.getDb().getUserId(), platform.getDb().getUserName());
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Toast.makeText(mContext, "微博登录失败", Toast.LENGTH_SHORT).show();
			}

			// Cancelling shows nothing and leaves the screen as it was.
			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		weibo.authorize();
	}

	//第三方用户登录
	private void startLogin3rd(String strPlatform, String strUserId, String strUserNick) {
		UserLogin3rdTask userLoginTask = new UserLogin3rdTask(loginListener, strPlatform, strUserId, strUserNick, getDeviceToken());
		userLoginTask.execute();
	}

	private String getDeviceToken() {
		// The saved device token, which is null if it was never written, goes with every login
		// request.
		return BasicCache.getInstance(mContext).ReadSharedPreferences(Constants.CACHE_USER_TOKEN);
	}

	private INotifyCommon loginListener = new INotifyCommon() {
		@Override
		public void notifyChange(Map<String, Object> map, int resultCode) {
			// resultCode 先判断：登录失败时 status 也是 1
			if (resultCode == 1 && Integer.parseInt(map.get("status").toString()) == 1) {
				MainActivity.parseUserInfo(map);
				String strSource = map.get("source").toString();
				BasicCache basicCache = BasicCache.getInstance(mContext);
				// The source is saved for every login, but name and password only for site
				// accounts, since only startSelfLogin and startRegister set them.
				basicCache.WriteSharedPreferences(Constants.CACHE_USER_SOURCE, strSource);
				if (strSource.equals("self")) {
					basicCache.WriteSharedPreferences(Constants.CACHE_USER_NAME, strUserName);
					basicCache.WriteSharedPreferences(Constants.CACHE_USER_PASS, strUserPass);
				}
				Toast.makeText(mContext, UserInfoDataStruct.getInstance().strNickName + ",欢迎回来", Toast.LENGTH_SHORT).show();
				// Tells the opening screen the login worked, then closes this one.
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} else {
				// A failure shows the server's message when there is a reply, and a fixed text
				// otherwise.
				Toast.makeText(mContext, map != null ? map.get("message").toString() : "登录失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private INotifyCommon registerListener = new INotifyCommon() {
		@Override
		public void notifyChange(Map<String, Object> map, int resultCode) {
			if (resultCode == 1 && Integer.parseInt(map.get("status").toString()) == 1) {
				// A successful registration logs in at once with the email and password kept by
				// startRegister.
				startSelfLogin(strUserName, strUserPass);
			} else {
				Toast.makeText(mContext, map != null ? map.get("message").toString() : "注册失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private INotifyCommon wechatListener = new INotifyCommon() {
		@Override
		public void notifyChange(Map<String, Object> map, int resultCode) {
			if (resultCode == 1 && map != null) {
				// Only openid and nickname are taken from the WeChat reply.
				startLogin3rd("WeChat", map.get("openid").toString(), map.get("nickname").toString());
			} else {
				Toast.makeText(mContext, "微信登录失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
