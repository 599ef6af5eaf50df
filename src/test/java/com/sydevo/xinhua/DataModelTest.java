/*
 * Checks model rules through the real tasks and screens against the local server. page runs
 * SubPageContentDetailTask for one channel page and requires result code 1, and the paging test
 * then merges two pages. The splash, collect and logout tests go through BasicCache,
 * NewsCollectUtils over the app's database, and UserInfoDataStruct with the like tasks. Reply
 * captures whichever callback a task uses, and await polls until one has arrived.
 */
package com.sydevo.xinhua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sydevo.xinhua.base.asynctask.SubPageContentDetailTask;
import com.sydevo.xinhua.base.bean.SubPageContentDataStruct;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.base.interfaces.INotifyGovOpen;
import com.sydevo.xinhua.bean.NewsCacheItemDataStruct;
import com.sydevo.xinhua.newsdetail.asynctask.CancelLikeNewsTask;
import com.sydevo.xinhua.newsdetail.asynctask.LikeNewsTask;
import com.sydevo.xinhua.user.asynctask.UserLoginTask;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.BasicCache;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.DBManager;
import com.sydevo.xinhua.utils.NewsCollectUtils;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The data model's rules, through the code that uses them: channel pages parsed from the local
 * server and merged on load-more, the start-up cover kept for the next start, favourites in the
 * app's SQLite database, and the login state on logout.
 */
@RunWith(RobolectricTestRunner.class)
public class DataModelTest
{
	/** A listener the test holds strongly (the tasks keep theirs in a WeakReference). */
	private static class Reply implements INotifyGovOpen, INotifyCommon
	{
		SubPageContentDataStruct data;
		Map<String, Object> map;
		/**
		 * A code of 0 means no reply yet; await ends on the first nonzero code, so a reply of 0
		 * would never end the wait.
		 */
		int code;

		public void notifyChange(SubPageContentDataStruct data, int resultCode)
		{
			this.data = data;
			code = resultCode;
		}

		public void notifyChange(Map<String, Object> map, int resultCode)
		{
			this.map = map;
			code = resultCode;
		}

		Reply await()
		{
			TestSupport.await(() -> code != 0);
			return this;
		}
	}

	private static SubPageContentDataStruct page(int iChannel, int iPage)
	{
		Reply r = new Reply();
		// The task answers asynchronously, so the result is read only after await.
		new SubPageContentDetailTask(r, iPage, iChannel).execute();
		assertEquals(1, r.await().code);
		return r.data;
	}

	@Test
	public void loadMoreAppendsNewsAndCountsBannersChildrenAndNews()
	{
		// 197: 3 banners, 4 children, 22 articles -> 20 on page 0, 2 on page 1
		SubPageContentDataStruct first = page(197, 0);
		assertTrue(first.hasBanner());
		assertEquals(4, first.getChildCount());
		assertEquals(20, first.getNewsCount());
		// getCount covers banners, children and news: 3 + 4 + 20 = 27.
		assertEquals(3 + 4 + 20, first.getCount());
		assertTrue(first.bComment);

		SubPageContentDataStruct more = page(197, 1);
		assertFalse(more.hasBanner());
		// The second page has neither banners nor children, so its count is just its 2 news.
		assertEquals(2, more.getCount());
		first.add(more);
		// After merging, the banners and children stay as they were on page 0, and add(null)
		// changes nothing.
		first.add(null);
		assertEquals(3, first.getBannerData().size());
		assertEquals(4, first.getChildCount());
		assertEquals(22, first.getNewsCount());
		assertEquals(1001, first.getNewsItemData(0).iArticleId);
		// Index 20 is the first news from page 1, placed after page 0's twenty.
		assertEquals(1021, first.getNewsItemData(20).iArticleId);
		assertEquals(3 + 4 + 22, first.getCount());

		// 131: news only; 138 forbids comments
		SubPageContentDataStruct plain = page(131, 0);
		assertFalse(plain.hasBanner());
		assertEquals(0, plain.getChildCount());
		// With no banners or children, the count equals the news count.
		assertEquals(20, plain.getCount());
		assertFalse(page(138, 0).bComment);
	}

	@Test
	public void splashStoresTheFirstCoverForTheNextStart()
	{
		final BasicCache cache = BasicCache.getInstance(RuntimeEnvironment.getApplication());
		// The key must be empty before the first splash, or the wait below would pass at once.
		assertNull(cache.ReadSharedPreferences(Constants.CACHE_FINAL_STARTUP));
		Robolectric.buildActivity(SplashActivity.class).setup();
		TestSupport.await(() -> cache.ReadSharedPreferences(Constants.CACHE_FINAL_STARTUP) != null);
		assertEquals("http://newsapp.example/cover/1.jpg", cache.ReadSharedPreferences(Constants.CACHE_FINAL_STARTUP));
	}

	@Test
	public void collectUncollectAndListRoundTrip()
	{
		Context context = RuntimeEnvironment.getApplication();
		NewsCollectUtils collect = new NewsCollectUtils(XinHuaApplication.dbManager);
		NewsCacheItemDataStruct album = new NewsCacheItemDataStruct(131, 1003, 4, "图集", "摘要", "t.jpg", new String[] { "a.jpg", "b.jpg" });
		// The 8-argument constructor sets iDongGuanType, while the album item uses the 7-argument
		// one.
		NewsCacheItemDataStruct gov = new NewsCacheItemDataStruct(35900, 555, 0, "通知", "", "", null, 0);
		collect.addCacheList(context, album, 131);
		collect.addCacheList(context, gov, 35900);
		assertTrue(collect.checkIfCollect(1003));
		assertTrue(collect.checkIfCollect(555));
		assertFalse(collect.checkIfCollect(1004));

		// newest first, everything needed to reopen each item comes back
		List<NewsCacheItemDataStruct> list = collect.getCacheList();
		assertEquals(2, list.size());
		// gov was collected last, so it comes first.
		assertEquals(555, list.get(0).iNewsId);
		assertEquals(0, list.get(0).iDongGuanType);
		assertNull(list.get(0).strNewsAlbum);
		NewsCacheItemDataStruct back = list.get(1);
		assertEquals(131, back.iChannelId);
		assertEquals(4, back.iNewsType);
		// Without a Dongguan type, the 7-argument constructor leaves -1, and the database keeps
		// it.
		assertEquals(-1, back.iDongGuanType);
		assertEquals("图集", back.strNewsTitle);
		assertEquals("t.jpg", back.strNewsThumb);
		assertArrayEquals(new String[] { "a.jpg", "b.jpg" }, back.strNewsAlbum);

		// collecting again moves the item up without a second row; uncollect removes it
		collect.addCacheList(context, album, 131);
		list = collect.getCacheList();
		assertEquals(2, list.size());
		assertEquals(1003, list.get(0).iNewsId);
		collect.removeCacheList(context, 1003);
		assertFalse(collect.checkIfCollect(1003));

		// the rows are in the database file, not in memory
		list = new NewsCollectUtils(new DBManager(context)).getCacheList();
		assertEquals(1, list.size());
		assertEquals(555, list.get(0).iNewsId);
	}

	@Test
	public void logoutForgetsTheUserAndTheSavedSource()
	{
		Reply login = new Reply();
		new UserLoginTask(login, "reader@dg.example", "123456", null).execute();
		assertEquals(1, login.await().code);
		UserInfoDataStruct user = UserInfoDataStruct.getInstance();
		// UserLoginTask only reports userid and logintoken, so the test sets the login state
		// itself with those values.
		user.loginUser(Integer.parseInt(login.map.get("userid").toString()), login.map.get("logintoken").toString());
		user.setUserInfo("self", "东莞读者", "张三", "", "", "", "0");
		BasicCache cache = BasicCache.getInstance(RuntimeEnvironment.getApplication());
		cache.WriteSharedPreferences(Constants.CACHE_USER_SOURCE, "self");
		assertTrue(user.isLogin());
		Reply like = new Reply();
		// Like and cancel both succeed while logged in, in contrast to the refused like below.
		new LikeNewsTask(like, 1023).execute();
		assertEquals(1, like.await().code);
		Reply unlike = new Reply();
		new CancelLikeNewsTask(unlike, 1023).execute();
		assertEquals(1, unlike.await().code);

		user.logoutUser();
		assertFalse(user.isLogin());
		assertEquals(0, user.iUserId);
		assertEquals("", user.strToken);
		assertNull(user.strNickName);
		String strSource = cache.ReadSharedPreferences(Constants.CACHE_USER_SOURCE);
		// Logout may leave the saved source as null or as an empty string; both count as
		// forgotten.
		assertTrue(strSource == null || strSource.isEmpty());

		// the server now sees nobody: the like is refused (code != 200 -> 2)
		Reply refused = new Reply();
		new LikeNewsTask(refused, 1023).execute();
		assertEquals(2, refused.await().code);
	}
}
