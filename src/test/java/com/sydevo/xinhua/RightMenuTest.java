/*
 * Walks the right menu of MainActivity into each screen it opens and checks their results against
 * the local server and BasicCache. Menu rows are reached by index through clickMenu: 0 search, 1
 * favourites, 2 news tip, 3 settings, and 4 log out, present only while logged in. Each started
 * intent is replayed with open, which first checks the intent's target class. Login flows share
 * state: openLogin stores the for-result request in loginRequest, and finishLogin delivers
 * LoginActivity's result back to the main activity with it, so the two calls must pair.
 * freshProcess and restart clear the singleton user, while values in SharedPreferences outlive
 * both.
 */
package com.sydevo.xinhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevo.dongguan.R;
import com.sydevo.dongguan.wxapi.WXEntryActivity;
import com.sydevo.xinhua.base.activity.FeedbackActivity;
import com.sydevo.xinhua.base.activity.SearchActivity;
import com.sydevo.xinhua.bean.NewsCacheItemDataStruct;
import com.sydevo.xinhua.newsdetail.activity.AlbumNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.DongGuanFeedbackDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.DongGuanTextNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.TextNewsDetailActivity;
import com.sydevo.xinhua.people.activity.PeopleDetailContentActivity;
import com.sydevo.xinhua.right.activity.CollectActivity;
import com.sydevo.xinhua.right.activity.SystemSettingActivity;
import com.sydevo.xinhua.user.activity.LoginActivity;
import com.sydevo.xinhua.user.activity.UserCenterActivity;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.BasicCache;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.HttpUtils;
import com.sydevo.xinhua.utils.NewsCollectUtils;
import com.sydevo.xinhua.weather.activity.SmartWeatherActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The right menu's entries, from MainActivity's menu: search, log in / register / auto-login,
 * user centre and log out, favourites, weather, news tip, settings.
 */
@RunWith(RobolectricTestRunner.class)
public class RightMenuTest
{
	private Application app;
	/**
	 * Set by openLogin and read by finishLogin; receiveResult matches the result against this
	 * exact request.
	 */
	private Intent loginRequest;

	@Before
	public void freshProcess()
	{
		app = RuntimeEnvironment.getApplication();
		// The tests expect to start logged out, and singleton and static state is not cleared by a
		// new Application, so it is reset here.
		UserInfoDataStruct.getInstance().loginUser(0, "");
		XinHuaApplication.todayItem = null;
	}

	@Test
	public void searchShowsRowsOpensArticleAndNoData()
	{
		// Row 0 of the menu is search.
		SearchActivity search = open(SearchActivity.class, clickMenu(startMain(), 0));
		ListView list = (ListView) search.findViewById(R.id.search_activity_content);
		submit(search, R.id.search_activity_submit, R.id.search_activity_title, "虎门大桥");
		// Waits for a non-null adapter as well, since the adapter is only set after the first
		// reply; this query must yield exactly one row.
		TestSupport.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// That single row opens a text article with id 1009.
		assertEquals(1009, tap(list, 0, TextNewsDetailActivity.class).getIntExtra("articleId", -1));

		submit(search, R.id.search_activity_submit, R.id.search_activity_title, "没有这条新闻");
		LinearLayout progress = (LinearLayout) search.findViewById(R.id.search_activity_progress);
		// Child 1 of the progress layout is its label; with no match, the label shows the empty
		// text and the list is hidden.
		TestSupport.await(() -> "暂无数据".equals(((TextView) progress.getChildAt(1)).getText().toString()));
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void selfLoginShowsMenuThenAutoLoginsOnNextStart()
	{
		MainActivity main = startMain();
		LoginActivity login = openLogin(main);
		submit(login, R.id.login_activity_submit);
		// No await here: empty fields are rejected with a toast before any request is sent.
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		// Wrong password: the error toast only comes with the server's reply, hence the await. The
		// activity must stay open with nobody logged in.
		submit(login, R.id.login_activity_submit, R.id.login_activity_email, "reader@dg.example", R.id.login_activity_pass, "wrong");
		TestSupport.await(() -> "用户名或密码错误：密码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing() || UserInfoDataStruct.getInstance().isLogin());

		// Only the password field is changed; the email typed before is still in its field.
		submit(login, R.id.login_activity_submit, R.id.login_activity_pass, "123456");
		finishLogin(main, login, "东莞读者");
		// The cache records the login source and the account name, and the next start's auto-login
		// uses them.
		assertEquals("self", cache(Constants.CACHE_USER_SOURCE));
		assertEquals("reader@dg.example", cache(Constants.CACHE_USER_NAME));
		assertMenu(restart(), "东莞读者");
	}

	@Test
	public void registerThenLogsInAndTakenAccountIsRefused()
	{
		// A nanoTime suffix gives a new email on each run, so a reused server never already has
		// it.
		String email = "new" + System.nanoTime() + "@dg.example";
		MainActivity main = startMain();
		LoginActivity login = openLogin(main);
		// The register button only shows the register form; nothing is sent yet.
		submit(login, R.id.login_activity_register);
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_activity_register_form).getVisibility());
		// With only the email filled in, the form is refused at once with a toast.
		submit(login, R.id.login_activity_register_submit, R.id.login_activity_register_email, email);
		assertEquals("请填写邮箱、密码和昵称", ShadowToast.getTextOfLatestToast());
		// The email stays from the previous submit; filling in password and nickname completes the
		// form.
		submit(login, R.id.login_activity_register_submit, R.id.login_activity_register_pass, "pw1", R.id.login_activity_register_nick, "新读者");
		finishLogin(main, login, "新读者");
		assertEquals(email, cache(Constants.CACHE_USER_NAME));

		// Opened directly, not for a result, because only the refusal is checked here.
		LoginActivity again = open(LoginActivity.class, new Intent(app, LoginActivity.class));
		submit(again, R.id.login_activity_register);
		submit(again, R.id.login_activity_register_submit, R.id.login_activity_register_email, email, R.id.login_activity_register_pass, "pw2",
				R.id.login_activity_register_nick, "别人");
		// The same email a second time is refused by the server, and the activity stays open.
		TestSupport.await(() -> "该邮箱已被注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void weiboLoginThenAutoLoginsOnNextStart()
	{
		MainActivity main = startMain();
		LoginActivity login = openLogin(main);
		login.findViewById(R.id.login_activity_weibo).performClick();
		// The Weibo path needs no typed input; it finishes once login succeeds, and the user's
		// nickname begins with SinaWeibo.
		TestSupport.await(login::isFinishing);
		String nick = UserInfoDataStruct.getInstance().strNickName;
		assertTrue(nick.startsWith("SinaWeibo"));
		finishLogin(main, login, nick);
		assertEquals("SinaWeibo", cache(Constants.CACHE_USER_SOURCE));
		assertMenu(restart(), nick);
	}

	@Test
	public void weChatLoginThenAutoLoginsOnNextStart()
	{
		MainActivity main = startMain();
		LoginActivity login = openLogin(main);
		login.findViewById(R.id.login_activity_wechat).performClick();
		// A cancelled reply gives a failure toast and leaves LoginActivity open, so the OK reply
		// that follows can still complete it.
		weChatReplies(BaseResp.ErrCode.ERR_USER_CANCEL, null);
		assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());

		weChatReplies(BaseResp.ErrCode.ERR_OK, "wx-code-reader");
		finishLogin(main, login, "微信读者");
		assertEquals("WeChat", cache(Constants.CACHE_USER_SOURCE));
		// The openid and the expiry seconds from the server's token reply are cached with the
		// WeChat source.
		assertEquals("oWX0001reader", cache(Constants.CACHE_WECHAT_OPENID));
		assertEquals("7200", cache(Constants.CACHE_WECHAT_EXPIRE));
		assertMenu(restart(), "微信读者");
	}

	/** A menu built while the user is logged in, with no login broadcast to come, shows the user and 退出登录. */
	@Test
	public void menuBuiltWhileLoggedIn()
	{
		// Logs in so that both the singleton and the cache hold the user; startMain below does not
		// call restart, so the singleton user is kept.
		selfLogin(startMain());
		BasicCache.getInstance(app).WriteSharedPreferences(Constants.CACHE_USER_SOURCE, null); // no auto-login
		assertMenu(startMain(), "东莞读者");
	}

	@Test
	public void userCentreAndMenuLogOutAndNextStartStaysOut()
	{
		MainActivity main = startMain();
		selfLogin(main);
		// While logged in, the photo starts UserCenterActivity through a plain start, not for a
		// result, so next() reads it.
		main.findViewById(R.id.right_menu_user_photo).performClick();
		UserCenterActivity centre = open(UserCenterActivity.class, next(main));
		assertEquals("东莞读者", text(centre, R.id.user_center_activity_nick));
		assertEquals("姓名：张三", text(centre, R.id.user_center_activity_realname));
		submit(centre, R.id.user_center_activity_logout);
		assertTrue(centre.isFinishing());
		// Logging out in the user centre updates the existing main menu without a restart.
		assertMenu(main, "立即登录");

		selfLogin(main);
		// Row 4 is the log-out row, present only while logged in.
		clickMenu(main, 4);
		assertMenu(main, "立即登录");
		MainActivity next = restart();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(UserInfoDataStruct.getInstance().isLogin());
		// After a restart and an idled looper, nobody is logged in and the menu has 4 rows, so the
		// menu log out left nothing for auto-login.
		assertEquals(4, menu(next).getAdapter().getCount());
	}

	@Test
	public void favouritesWithMixedItemsKeepTheirRowsAndReopen()
	{
		NewsCollectUtils collect = new NewsCollectUtils(XinHuaApplication.dbManager);
		// Inserts 14 items in reverse id order, with type picked by i % 3: 0 → 4, 1 → 0, 2 → 1.
		// For example i = 0 gives id 1001 with type 4 and two album images, and i = 1 gives 1002
		// with type 0.
		for (int i = 13; i >= 0; i--)
		{
			int type = new int[] { 4, 0, 1 }[i % 3];
			collect.addCacheList(app, new NewsCacheItemDataStruct(131, 1001 + i, type, "标题" + i, "摘要", "http://newsapp.example/img/t.png",
					type == 4 ? new String[] { "http://newsapp.example/img/a.png", "http://newsapp.example/img/b.png" } : null), 131);
		}
		// Two more entries, in channels 0 and 35900, give 16 in all. Being added last, they come
		// first in the list, as the taps below show.
		collect.addCacheList(app, new NewsCacheItemDataStruct(0, 7001, 0, "来信", "来信", "", null, 1), 0);
		collect.addCacheList(app, new NewsCacheItemDataStruct(35900, 5001, 0, "政务", "政务", "", null, 0), 35900);

		CollectActivity screen = open(CollectActivity.class, clickMenu(startMain(), 1));
		ListView list = (ListView) screen.findViewById(R.id.people_detail_content_activity_list);
		assertEquals(16, list.getAdapter().getCount());
		// Measuring and laying out at 480×400 gives the list a real height. Twenty scrolls of 60
		// px (1200 px) then move the first visible position past 2, so rows have been recycled.
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 400);
		for (int i = 0; i < 20; i++)
		{
			list.scrollListBy(60);
		}
		assertTrue(list.getFirstVisiblePosition() > 2);
		for (int i = 0; i < list.getChildCount(); i++)
		{
			// Each visible row must match its own item's type: two album images only for type 4,
			// and a visible thumbnail only for type 1. This catches recycled rows that keep a
			// previous item's layout.
			NewsCacheItemDataStruct item = (NewsCacheItemDataStruct) list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
			View row = list.getChildAt(i);
			View thumb = row.findViewById(R.id.gov_main_content_open_list_item_img);
			View album = row.findViewById(R.id.gov_main_content_open_list_item_album_images);
			assertEquals(item.iNewsType == 4 ? 2 : 0, album == null ? 0 : ((LinearLayout) album).getChildCount());
			assertEquals(item.iNewsType == 1 ? View.VISIBLE : View.GONE, thumb == null ? View.GONE : thumb.getVisibility());
		}

		// Newest first: row 0 is 5001 (channel 35900), row 1 is 7001 (channel 0), row 2 is 1001
		// (type 4, album) and row 3 is 1002 (type 0, text). The first two carry their id as
		// cat_id, the others as articleId.
		assertEquals(7001, tap(list, 1, DongGuanFeedbackDetailActivity.class).getIntExtra("cat_id", -1));
		assertEquals(5001, tap(list, 0, DongGuanTextNewsDetailActivity.class).getIntExtra("cat_id", -1));
		assertEquals(1001, tap(list, 2, AlbumNewsDetailActivity.class).getIntExtra("articleId", -1));
		assertEquals(1002, tap(list, 3, TextNewsDetailActivity.class).getIntExtra("articleId", -1));
	}

	@Test
	public void weatherInMenuAndItsScreen()
	{
		Activity people = Robolectric.buildActivity(PeopleDetailContentActivity.class).setup().get();
		ListView rows = (ListView) people.findViewById(R.id.people_detail_content_activity_list);
		// Row 2 of the people screen opens the weather screen; a null view is enough for
		// performItemClick.
		rows.performItemClick(null, 2, 2);
		SmartWeatherActivity fetched = open(SmartWeatherActivity.class, next(people));
		TestSupport.await(() -> "雷阵雨".equals(text(fetched, R.id.smart_weather_activity_desc)));

		MainActivity main = startMain();
		// The menu joins the description with the low and high temperatures, e.g. 雷阵雨 with 24 and
		// 31 gives "雷阵雨 24℃~31℃".
		TestSupport.await(() -> "雷阵雨 24℃~31℃".equals(text(main, R.id.main_index_right_menu_weather_value)));
		main.findViewById(R.id.main_index_right_temp).performClick();
		SmartWeatherActivity shown = open(SmartWeatherActivity.class, next(main));
		// The weather screen shows the same low and high values, labelled one by one.
		assertEquals("最低 24℃  最高 31℃", text(shown, R.id.smart_weather_activity_temp));
	}

	@Test
	public void newsTipIsStoredAndEmptyTipIsNot()
	{
		// Row 2 of the menu is the news tip screen.
		FeedbackActivity tip = open(FeedbackActivity.class, clickMenu(startMain(), 2));
		assertEquals("报料", text(tip, R.id.app_title_activity_text));
		// An empty tip is submitted first and gets the failure toast; the final check on the
		// stub's state shows that no empty content was stored.
		submit(tip, R.id.feedback_submit);
		TestSupport.await(() -> "提交失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		// A nanoTime suffix makes this tip unique, so the state check cannot match a tip from an
		// earlier run.
		String content = "路灯坏了" + System.nanoTime();
		submit(tip, R.id.feedback_submit, R.id.feedback_content, content, R.id.feedback_contact, "13900000000");
		TestSupport.await(() -> "提交成功，感谢您的参与".equals(ShadowToast.getTextOfLatestToast()));
		String state = HttpUtils.sendGet("http://newsapp.example/api/stub_state.php", "");
		assertTrue(state.contains("\"content\":\"" + content + "\""));
		assertFalse(state.contains("\"content\":\"\""));
	}

	@Test
	public void settingsTogglesSurviveRestart()
	{
		MainActivity main = startMain();
		// Waits for the start's token registration to finish, so that it cannot later overwrite
		// the cache cleared below.
		TestSupport.await(() -> cache(Constants.CACHE_USER_TOKEN) != null);
		SystemSettingActivity settings = open(SystemSettingActivity.class, clickMenu(main, 3));
		ListView list = (ListView) settings.findViewById(R.id.people_detail_content_activity_list);
		// Row 2 shows the app version; rows 0 and 1 are the two toggles flipped next.
		assertEquals(XinHuaApplication.strVersion, ((TextView) row(list, 2).findViewById(R.id.system_setting_activity_list_item_desc)).getText().toString());
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);

		// With the token cleared and push switched off, a new start must not cache a token again.
		BasicCache.getInstance(app).WriteSharedPreferences(Constants.CACHE_USER_TOKEN, null);
		startMain();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(cache(Constants.CACHE_USER_TOKEN));
		settings = open(SystemSettingActivity.class, new Intent(app, SystemSettingActivity.class));
		list = (ListView) settings.findViewById(R.id.people_detail_content_activity_list);
		// The arrow images reflect the saved states after a new SystemSettingActivity is built:
		// push off, and row 1 selected.
		assertEquals(R.drawable.right_setting_push_button_off, image(list, 0));
		assertEquals(R.drawable.but_bw_selected, image(list, 1));

		// Switching push back on registers again, so a token reappears in the cache.
		list.performItemClick(null, 0, 0);
		TestSupport.await(() -> cache(Constants.CACHE_USER_TOKEN) != null);
		assertEquals(R.drawable.right_setting_push_button_on, image(list, 0));
	}

	// ---------------------------------------------------------------- helpers

	private MainActivity startMain()
	{
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The process ends and the app starts again: the logged-in user is gone, the saved settings stay. */
	private MainActivity restart()
	{
		// Clears only the singleton user; the values in SharedPreferences stay, as they would
		// across a process restart.
		UserInfoDataStruct.getInstance().loginUser(0, "");
		return startMain();
	}

	private ListView menu(Activity main)
	{
		return (ListView) main.findViewById(R.id.main_index_right_menu_layout_menu_content);
	}

	private Intent clickMenu(Activity main, int row)
	{
		ListView menu = menu(main);
		// The row view comes from the adapter, so rows that were never laid out can be clicked
		// too.
		menu.performItemClick(row(menu, row), row, row);
		return next(main);
	}

	private LoginActivity openLogin(Activity main)
	{
		main.findViewById(R.id.right_menu_user_photo).performClick();
		// Login is started for a result; the request is kept so that finishLogin can deliver the
		// result against it.
		loginRequest = shadowOf(main).getNextStartedActivityForResult().intent;
		return open(LoginActivity.class, loginRequest);
	}

	private void selfLogin(Activity main)
	{
		LoginActivity login = openLogin(main);
		submit(login, R.id.login_activity_submit, R.id.login_activity_email, "reader@dg.example", R.id.login_activity_pass, "123456");
		finishLogin(main, login, "东莞读者");
	}

	private void finishLogin(Activity main, LoginActivity login, String nick)
	{
		// The result code is read off LoginActivity and delivered to main by hand. The menu must
		// then show the nickname and the log-out row.
		TestSupport.await(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		shadowOf(main).receiveResult(loginRequest, Activity.RESULT_OK, null);
		assertMenu(main, nick);
	}

	/** Header name, and the 退出登录 row exactly while logged in. */
	private void assertMenu(Activity main, String nick)
	{
		ListView menu = menu(main);
		// Only the placeholder name means logged out (4 rows); any other name means logged in (5
		// rows, the last being log out).
		int rows = nick.equals("立即登录") ? 4 : 5;
		TestSupport.await(() -> nick.equals(text(main, R.id.right_menu_user_name)) && menu.getAdapter().getCount() == rows);
		if (rows == 5)
		{
			assertEquals("退出登录", ((TextView) row(menu, 4).findViewById(R.id.row_title)).getText().toString());
		}
	}

	/** Plays the WeChat app: its reply goes through the SDK's own channel to WXEntryActivity. */
	private void weChatReplies(int errCode, String code)
	{
		// Builds the auth reply as a bundle, tags it with the SDK's message token and sends it to
		// this package through MMessageActV2. The started activity is then built as
		// WXEntryActivity, which must finish after handling it.
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = errCode;
		resp.code = code;
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		// The content names the reply URI with this app's WeChat app id.
		args.content = "weixin://sendresp?appid=" + XinHuaApplication.WX_APPID;
		args.bundle = bundle;
		assertTrue(MMessageActV2.send(app, args));
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get().isFinishing());
	}

	private Intent tap(ListView list, int row, Class<? extends Activity> expected)
	{
		list.performItemClick(null, row, row);
		// The list's context is the activity that hosts it, whose shadow records the started
		// intent.
		Intent intent = next((Activity) list.getContext());
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private Intent next(Activity from)
	{
		return shadowOf(from).getNextStartedActivity();
	}

	private <T extends Activity> T open(Class<T> cls, Intent intent)
	{
		// Fails early if the intent targets another class, before a wrong activity is built.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Types each (id, text) pair into its field, then clicks the button. */
	private void submit(Activity activity, int button, Object... fields)
	{
		// fields holds id/text pairs, so its length must be even; an odd length throws on fields[i
		// + 1].
		for (int i = 0; i < fields.length; i += 2)
		{
			((TextView) activity.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
		activity.findViewById(button).performClick();
	}

	private String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String cache(String key)
	{
		return BasicCache.getInstance(app).ReadSharedPreferences(key);
	}

	private View row(ListView list, int row)
	{
		// getView with a null convertView inflates a fresh, detached row, so the row need not be
		// on screen.
		return list.getAdapter().getView(row, null, list);
	}

	private int image(ListView list, int row)
	{
		// Returns the resource id the arrow's drawable was created from, which is compared against
		// the expected drawable ids.
		return shadowOf(((ImageView) row(list, row).findViewById(R.id.system_setting_activity_list_item_arrow)).getDrawable()).getCreatedFromResId();
	}
}
