/*
 * Drives the article screens end to end under Robolectric against the local server. Each test
 * reaches a screen either by clicking rows of MainActivity's list (row) or from a hand-built
 * intent (article, or push extras). It then waits through open until the content web view is
 * visible and checks the loaded HTML, counters, icons, toasts and started intents. login completes
 * the LoginActivity round trip that a logged-out click starts, and failedToLoad yields a screen in
 * its retry state.
 */
package com.sydevo.xinhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.bean.NewsCacheItemDataStruct;
import com.sydevo.xinhua.newsdetail.activity.AlbumNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.DongGuanFeedbackDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.DongGuanTextNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.NewsCommentActivity;
import com.sydevo.xinhua.newsdetail.activity.TextNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.WebNewsDetailActivity;
import com.sydevo.xinhua.third.sharesdk.ShareAllActivity;
import com.sydevo.xinhua.user.activity.LoginActivity;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.NewsCollectUtils;

import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * The article screens and their failure paths, through the app's own screens and the
 * local server. Articles: 1001 text (2 comments, 12 likes), 1003 album, 1006 video, 1008 link; gov 5001; letter 9001.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest
{
	/**
	 * Running both before and after keeps a login or font change in one test out of the next; font
	 * size index 1 is the one whose page uses 17px.
	 */
	@Before
	@After
	public void loggedOutAtDefaultSize()
	{
		TestSupport.await(() -> true); // starts the local server before any screen asks it
		UserInfoDataStruct.getInstance().logoutUser();
		XinHuaApplication.NEWS_FONT_SIZE = 1;
	}

	@Test
	public void textArticleFromIndexRow()
	{
		// row returns the first index row whose click starts TextNewsDetailActivity, and open then
		// waits for its content.
		Activity a = open(TextNewsDetailActivity.class, row(i -> is(i, TextNewsDetailActivity.class)));
		String html = page(a);
		assertTrue(html.contains("<h1>东莞召开全市经济工作会议</h1>") && html.contains("2015-06-24 09:30") && html.contains("东莞日报")
				&& html.contains("6月23日，东莞召开全市经济工作会议") && html.contains("17px"));
		assertEquals("东莞召开全市经济工作会议", text(a, R.id.news_detail_title));
		// The counter text is compared exactly, leading spaces included; after a result from the
		// comment list it reads without them, as commentListReturnsCount shows.
		assertEquals("   2", text(a, R.id.news_detail_comment_content));
		assertEquals("12", text(a, R.id.news_detail_like_count));
	}

	@Test
	public void albumShowsPicturesWithCaptions()
	{
		Activity a = open(AlbumNewsDetailActivity.class, row(i -> is(i, AlbumNewsDetailActivity.class)));
		String html = page(a);
		assertTrue(html.contains("图集：松山湖夏日风光") && html.contains("a1003-3.jpg") && html.contains("夕阳下的湖面"));
		// Three <img tags split the page into four pieces, hence the minus one.
		assertEquals(3, html.split("<img").length - 1);
	}

	@Test
	public void linkOpensWebPage()
	{
		Intent i = row(n -> is(n, WebNewsDetailActivity.class));
		Activity a = start(WebNewsDetailActivity.class, i);
		WebView web = (WebView) a.findViewById(R.id.sub_page_article_content);
		// A link article loads its page URL into the web view instead of loading HTML, and leaves
		// the title text empty.
		assertEquals("http://newsapp.example/page/1008.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("", text(a, R.id.app_title_activity_text));
	}

	@Test
	public void videoRowStartsPlayer()
	{
		// The video row starts no app screen, only a view intent, so the match is on the action;
		// is() would be false here because the component is null.
		Intent i = row(n -> Intent.ACTION_VIEW.equals(n.getAction()));
		assertEquals("video/*", i.getType());
		assertEquals("http://newsapp.example/video/1006.mp4", i.getDataString());
	}

	@Test
	public void commentNeedsLoginThenCountsUp()
	{
		Activity a = open(TextNewsDetailActivity.class, article(1007));
		// While logged out, this click starts LoginActivity for a result, which login() consumes.
		a.findViewById(R.id.news_detail_comment).performClick();
		login(a);
		// The count is read after login and trimmed, so the test works from whatever count the
		// server holds.
		int before = Integer.parseInt(text(a, R.id.news_detail_comment_content).trim());
		a.findViewById(R.id.news_detail_comment).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View done = pop.getContentView().findViewById(R.id.news_comment_dialog_done);
		// The content is still empty here, so the send is expected to fail with the retry toast
		// and leave the popup open.
		done.performClick();
		TestSupport.await(() -> "评论失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(pop.isShowing());
		((TextView) pop.getContentView().findViewById(R.id.news_comment_dialog_content)).setText("好消息");
		done.performClick();
		TestSupport.await(() -> !pop.isShowing());
		// A successful send closes the popup and adds exactly one to the counter.
		assertEquals(String.valueOf(before + 1), text(a, R.id.news_detail_comment_content));
	}

	@Test
	public void commentListReturnsCount()
	{
		Activity a = open(TextNewsDetailActivity.class, article(1001));
		// Clicking the counter starts NewsCommentActivity for a result, with the article id in the
		// extra "article".
		a.findViewById(R.id.news_detail_comment_content).performClick();
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1001, r.intent.getIntExtra("article", -1));
		Activity c = start(NewsCommentActivity.class, r.intent);
		ListView list = (ListView) c.findViewById(R.id.people_detail_content_activity_list);
		TestSupport.await(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("希望多关注民生。", text(row, R.id.news_comment_list_item_content));
		assertEquals("【SinaWeibo】", text(row, R.id.news_comment_list_item_source));
		// Leaving by the back arrow finishes with RESULT_OK and the loaded count in the extra
		// "count".
		c.findViewById(R.id.app_title_activity_left_img).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		assertEquals(2, shadowOf(c).getResultIntent().getIntExtra("count", -1));
		// Feeds that result back to the article screen, which writes the returned count into its
		// counter.
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		assertEquals("2", text(a, R.id.news_detail_comment_content));
	}

	@Test
	public void likeAndUnlike()
	{
		Activity a = open(TextNewsDetailActivity.class, article(1004));
		a.findViewById(R.id.news_detail_like).performClick();
		// This is the same login round trip as for comments; the count is read only after the
		// reload that follows it.
		login(a);
		int before = Integer.parseInt(text(a, R.id.news_detail_like_count));
		a.findViewById(R.id.news_detail_like).performClick();
		// Each click waits for the server round trip, and the icon resource then shows whether the
		// article is liked.
		TestSupport.await(() -> text(a, R.id.news_detail_like_count).equals(String.valueOf(before + 1)));
		assertEquals(R.drawable.news_detail_like_on, icon(a, R.id.news_detail_like_img));
		a.findViewById(R.id.news_detail_like).performClick();
		TestSupport.await(() -> text(a, R.id.news_detail_like_count).equals(String.valueOf(before)));
		assertEquals(R.drawable.news_detail_like, icon(a, R.id.news_detail_like_img));
	}

	@Test
	public void collectIsKeptInDatabase()
	{
		// Uses the application's DBManager, the same database the screens write to.
		NewsCollectUtils collect = new NewsCollectUtils(XinHuaApplication.dbManager);
		Activity a = open(TextNewsDetailActivity.class, article(1009));
		a.findViewById(R.id.news_detail_collect).performClick();
		assertEquals(R.drawable.news_detail_collect_on, icon(a, R.id.news_detail_collect));
		// get(0) is the newest collect, so this is the row the click just added.
		assertEquals(1009, collect.getCacheList().get(0).iNewsId);
		// A fresh screen for the same article shows the on icon, so the state comes from the
		// database and not from the first screen.
		Activity again = open(TextNewsDetailActivity.class, article(1009));
		assertEquals(R.drawable.news_detail_collect_on, icon(again, R.id.news_detail_collect));
		again.findViewById(R.id.news_detail_collect).performClick();
		// Clicking again on the second screen removes the row.
		assertFalse(collect.checkIfCollect(1009));
		assertEquals(R.drawable.news_detail_collect, icon(again, R.id.news_detail_collect));
	}

	@Test
	public void shareHandsToChooser()
	{
		Activity a = open(TextNewsDetailActivity.class, article(1001));
		a.findViewById(R.id.news_detail_share).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertTrue(is(share, ShareAllActivity.class));
		Activity s = start(ShareAllActivity.class, share);
		Intent chooser = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("标题1001", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("摘要 http://newsapp.example/img/a1001-1.jpg", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(s.isFinishing());
	}

	@Test
	public void fontSizeCyclesTemplates()
	{
		Activity a = open(TextNewsDetailActivity.class, article(1001));
		// Starting from index 1 (17px), three clicks show 20px, 15px and then 17px again.
		for (String size : new String[] { "20px", "15px", "17px" })
		{
			a.findViewById(R.id.news_detail_font).performClick();
			assertTrue(page(a).contains(".content { font-size: " + size));
		}
	}

	@Test
	public void pushOpensGovArticleWithComments()
	{
		// The push payload is a JSON string in xg_custom_content, with cat_id as the article id
		// and type and comment given as strings.
		Intent push = new Intent(RuntimeEnvironment.getApplication(), DongGuanTextNewsDetailActivity.class)
				.putExtra("xg_custom_content", "{\"cat_id\":\"5001\",\"type\":\"0\",\"comment\":\"1\"}");
		Activity a = open(DongGuanTextNewsDetailActivity.class, push);
		assertTrue(page(a).contains("东莞市2015年政府信息公开工作要点"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.news_detail_comment).getVisibility());
		a.findViewById(R.id.news_detail_collect).performClick();
		// The collected row takes iDongGuanType from the payload type, which is 0 here.
		assertEquals(0, new NewsCollectUtils(XinHuaApplication.dbManager).getCacheList().get(0).iDongGuanType);
	}

	@Test
	public void pushOpensLetterWithoutToolbar()
	{
		Intent push = new Intent(RuntimeEnvironment.getApplication(), DongGuanFeedbackDetailActivity.class)
				.putExtra("xg_custom_content", "{\"cat_id\":\"9001\",\"type\":\"1\",\"comment\":\"1\"}");
		Activity a = open(DongGuanFeedbackDetailActivity.class, push);
		String html = page(a);
		assertTrue(html.contains("来信编号：</strong>9001") && html.contains("小区附近施工噪音扰民") && html.contains("回复单位：</strong>市环保局"));
		// The letter screen hides the toolbar (the id is spelled as in the layout) but keeps the
		// comment button.
		assertEquals(View.GONE, a.findViewById(R.id.news_detail_toobar).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.news_detail_comment).getVisibility());
	}

	@Test
	public void articleNotFound()
	{
		// This uses start, not open: the content never becomes visible, so the wait is on the
		// retry text in the progress view instead.
		Activity a = start(TextNewsDetailActivity.class, article(99999));
		TestSupport.await(() -> "加载失败，点击重试".equals(progressText(a)));
		assertEquals(View.GONE, a.findViewById(R.id.news_detail_content_web).getVisibility());
		// With no intent at all, the screen only toasts that the article does not exist.
		start(DongGuanTextNewsDetailActivity.class, null);
		assertEquals("文章不存在！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loadErrorThenRetry()
	{
		Activity a = failedToLoad(1001);
		// failedToLoad returns once the server is reachable again, so this click reloads from the
		// server.
		a.findViewById(R.id.news_detail_content_progress).performClick();
		TestSupport.await(() -> a.findViewById(R.id.news_detail_content_web).getVisibility() == View.VISIBLE);
		assertTrue(page(a).contains("东莞召开全市经济工作会议"));
	}

	/** A comment sent from a page whose article failed to load is taken; there is no count to raise. */
	@Test
	public void commentOnPageThatFailedToLoad()
	{
		Activity a = open(TextNewsDetailActivity.class, article(1002));
		a.findViewById(R.id.news_detail_comment).performClick();
		// The login on the first screen is shared, so the second screen sends without asking for
		// one again.
		login(a);
		Activity failed = failedToLoad(1002);
		failed.findViewById(R.id.news_detail_comment).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((TextView) pop.getContentView().findViewById(R.id.news_comment_dialog_content)).setText("页面没打开也能评论");
		pop.getContentView().findViewById(R.id.news_comment_dialog_done).performClick();
		TestSupport.await(() -> !pop.isShowing());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentListFailureReturnsCanceled()
	{
		// Article 99999 is unknown to the server, so the list fails to load and the screen returns
		// RESULT_CANCELED on back.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsCommentActivity.class).putExtra("article", 99999);
		Activity c = start(NewsCommentActivity.class, i);
		TestSupport.await(() -> "评论加载失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		c.findViewById(R.id.app_title_activity_left_img).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
	}

	@Test
	public void likeRefusedByServerKeepsCount()
	{
		Activity a = open(TextNewsDetailActivity.class, article(1011));
		a.findViewById(R.id.news_detail_like).performClick();
		login(a);
		// Opened after login and before the like, so this screen still shows the count and icon
		// from before it.
		Activity stale = open(TextNewsDetailActivity.class, article(1011));
		String before = text(stale, R.id.news_detail_like_count);
		a.findViewById(R.id.news_detail_like).performClick();
		TestSupport.await(() -> "执行成功".equals(ShadowToast.getTextOfLatestToast()));
		// The stale screen asks to like an article the same user already liked, and the refusal
		// must leave its count and icon untouched.
		stale.findViewById(R.id.news_detail_like).performClick();
		TestSupport.await(() -> "执行失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, text(stale, R.id.news_detail_like_count));
		assertEquals(R.drawable.news_detail_like, icon(stale, R.id.news_detail_like_img));
	}

	/** Starts the main screen and clicks the index rows until one starts an activity that matches. */
	private static Intent row(Predicate<Intent> wanted)
	{
		MainActivity main = start(MainActivity.class, null);
		ListView list = (ListView) main.findViewById(R.id.sub_page_content_fragment_list);
		TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 10);
		// Position 0 is never clicked; positions 1 to 14 are tried in order and the first match
		// wins.
		for (int i = 1; i < 15; i++)
		{
			list.performItemClick(null, i, i);
			Intent next;
			// One click can start more than one activity, so every started intent is drained and
			// checked before the next click.
			while ((next = shadowOf(main).getNextStartedActivity()) != null)
			{
				if (wanted.test(next))
				{
					return next;
				}
			}
		}
		// fail throws, so the return below is never reached.
		fail("no such row");
		return null;
	}

	private static boolean is(Intent i, Class<?> c)
	{
		// Implicit intents have no component and never match.
		return i.getComponent() != null && i.getComponent().getClassName().equals(c.getName());
	}

	private static Intent article(int id)
	{
		// The thumb URL is built from the id and ends up in the share text: for 1001 the subject
		// is 标题1001 and the text is 摘要, a space, then that URL.
		return new Intent(RuntimeEnvironment.getApplication(), TextNewsDetailActivity.class).putExtra("comment", true).putExtra("articleId", id)
				.putExtra("channelId", 131).putExtra("newsinfo", new NewsCacheItemDataStruct(131, id, 0, "标题" + id, "摘要", null, null))
				.putExtra("thumb", "http://newsapp.example/img/a" + id + "-1.jpg");
	}

	/** The article screen started while the server is out of reach, showing its retry view. */
	private static Activity failedToLoad(int id)
	{
		// The screen is started while the server is unreachable, and the wait for its retry text
		// happens inside that window; offline returns the screen.
		return TestSupport.offline(() -> {
			Activity a = start(TextNewsDetailActivity.class, article(id));
			TestSupport.await(() -> "加载失败，点击重试".equals(progressText(a)));
			return a;
		});
	}

	private static <T extends Activity> T start(Class<T> c, Intent i)
	{
		// setup runs the activity through create, start and resume, so its onCreate work has begun
		// when this returns.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static Activity open(Class<? extends Activity> c, Intent i)
	{
		Activity a = start(c, i);
		// All detail screens share the news_detail_content_web id, and its becoming visible is the
		// sign that the content loaded.
		TestSupport.await(() -> a.findViewById(R.id.news_detail_content_web).getVisibility() == View.VISIBLE);
		return a;
	}

	/** Registers a new user in the LoginActivity the screen started, hands its result back, waits for the reload. */
	private static void login(Activity a)
	{
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertTrue(is(r.intent, LoginActivity.class));
		Activity login = start(LoginActivity.class, r.intent);
		// Registers instead of logging in, using a nanoTime address so that every call makes a new
		// account.
		login.findViewById(R.id.login_activity_register).performClick();
		((TextView) login.findViewById(R.id.login_activity_register_email)).setText("article" + System.nanoTime() + "@dg.example");
		((TextView) login.findViewById(R.id.login_activity_register_pass)).setText("123456");
		((TextView) login.findViewById(R.id.login_activity_register_nick)).setText("读者");
		login.findViewById(R.id.login_activity_register_submit).performClick();
		TestSupport.await(() -> login.isFinishing());
		// Gives the waiting screen LoginActivity's result code and intent, then waits for the
		// reload that follows a login.
		shadowOf(a).receiveResult(r.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		TestSupport.await(() -> a.findViewById(R.id.news_detail_content_web).getVisibility() == View.VISIBLE);
	}

	private static String page(Activity a)
	{
		// The HTML last passed to loadDataWithBaseURL, that is, the page the screen rendered.
		return shadowOf((WebView) a.findViewById(R.id.news_detail_content_web)).getLastLoadDataWithBaseURL().data;
	}

	private static String text(Activity a, int id)
	{
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id)
	{
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String progressText(Activity a)
	{
		ViewGroup pg = (ViewGroup) a.findViewById(R.id.news_detail_content_progress);
		// The message is the second child of the progress view, so this depends on that layout
		// order.
		return ((TextView) pg.getChildAt(1)).getText().toString();
	}

	private static int icon(Activity a, int id)
	{
		// The resource the drawable was created from, compared against R.drawable ids.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
