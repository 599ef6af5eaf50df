/*
 * tile() builds a fresh MainActivity, clicks one index tile and hands the recorded intent to
 * start(), which builds the named activity; every later screen is reached the same way, because
 * Robolectric records started activities instead of launching them. list(), web() and article()
 * poll through TestSupport.await, which idles the main looper until the app's background loads
 * from the local server have shown their rows or pages. find() walks the view tree depth-first and
 * returns the first match, so which list or WebView a helper picks depends on tree order and the
 * isShown filter. opened() removes the intent it returns, so each call sees the next started
 * activity.
 */
package com.sydevo.xinhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.base.activity.SubPageContentActivity2;
import com.sydevo.xinhua.base.activity.SubPageContentActivity3;
import com.sydevo.xinhua.base.bean.SubChannelDataStruct;
import com.sydevo.xinhua.base.fragment.SubPageContentFragment;
import com.sydevo.xinhua.base.fragment.SubPageContentFragment3;
import com.sydevo.xinhua.gov.fragment.GovMainContainerFragment;
import com.sydevo.xinhua.bean.NewsCacheItemDataStruct;
import com.sydevo.xinhua.utils.HttpUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The nine index tiles, each tapped on MainActivity's index page as the user does,
 * and corner cases of the channel fragments.
 */
@RunWith(RobolectricTestRunner.class)
public class TilesTest
{
	/**
	 * Touching TestSupport loads it, and its static block starts the local server; the condition
	 * that always holds returns after one idle of the main looper.
	 */
	@Before
	public void startServer()
	{
		TestSupport.await(() -> true); // the local server runs before any screen asks it
	}

	@Test
	public void news()
	{
		Activity page = tile(R.id.sub_menu1_content);
		// Waits for a shown list with more than 20 rows: the first page arrives as 22, header and
		// footer included.
		ListView list = list(page, 20);
		assertEquals(22, list.getAdapter().getCount()); // header, 20 of 焦点's 24, footer
		assertEquals("东莞召开全市经济工作会议", row(list, 1));
		list.getAdapter().getView(21, null, list).performClick(); // 查看更多
		// Loading more adds the other 4 of 焦点's 24 news, so the count grows from 22 to 26 (header,
		// 24 rows, footer).
		TestSupport.await(() -> list.getAdapter().getCount() == 26);
		// Position 1 is the first news row, just below the header; performItemClick hands the null
		// view and the position to the list's item-click listener.
		list.performItemClick(null, 1, 1);
		Intent text = opened(page);
		assertTrue(text.getComponent().getClassName().endsWith(".TextNewsDetailActivity"));
		assertTrue(text.getIntExtra("articleId", -1) > 0);

		// tap() finds the tab by its title text and clicks the nearest ancestor that has a click
		// listener.
		tap(page, "锐评");
		assertEquals("锐评：让城市更新惠及每位市民", row(list(page, 2), 1));
		tap(page, "中国网事");
		// A non-null result means some WebView on the page last loaded exactly this address.
		assertNotNull(web(page, "http://www.zhongguowangshi.com/api/open/List.aspx?siteid=167&wt=%E4%B8%AD%E5%9B%BD%E7%BD%91%E4%BA%8B"));
	}

	@Test
	public void govListLoadsMoreAndOpensDetail()
	{
		Activity page = tile(R.id.sub_menu2_content);
		ListView list = list(page, 10);
		assertEquals("东莞市2015年政府信息公开工作要点", row(list, 1));
		// The last position is the load-more footer; its click asks for the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		TestSupport.await(() -> list.getAdapter().getCount() == 14); // header, 12, footer
		// ListView.getCount() returns the count recorded when the adapter last notified it, so it
		// matches the adapter's 14 only once that notification came.
		assertEquals(14, list.getCount()); // the list was told of the last page
		list.performItemClick(null, 1, 1);
		Intent detail = opened(page);
		// A 政务 row opens the DongGuan text detail, not the TextNewsDetailActivity that 新闻 rows
		// open.
		assertTrue(detail.getComponent().getClassName().endsWith("DongGuanTextNewsDetailActivity"));
		assertEquals(5001, detail.getIntExtra("cat_id", -1));
		tap(page, "重点时政");
		assertEquals("市政府常务会议研究部署重点工作", row(list(page, 2), 1));
	}

	/** A failed request shows the retry view on 政务's list and on 问政's letters; a tap retries. */
	@Test
	public void govListsShowLoadErrorThenRetry()
	{
		// Both activities are built and awaited inside offline(): their loads run in the
		// background, so waiting outside would let the proxy port be restored before the requests
		// go out.
		Activity gov = TestSupport.offline(() -> {
			// 问政 is opened first so that its letters tab fails too; only 政务's activity is kept for
			// the retry.
			Activity ask = tile(R.id.sub_menu3_content);
			tap(ask, "最新回应");
			TestSupport.await(() -> "加载失败，点击重试".equals(progressText(ask)));
			Activity a = tile(R.id.sub_menu2_content);
			TestSupport.await(() -> "加载失败，点击重试".equals(progressText(a)));
			return a;
		});
		// Back online, a click on the progress view in its error state retries the load.
		gov.findViewById(R.id.sub_page_content_fragment_progress).performClick();
		assertEquals("东莞市2015年政府信息公开工作要点", row(list(gov, 10), 1));
	}

	/** A link row of 信息公开, hosted by SubPageContentActivity2. */
	@Test
	public void govLinkRowOpensWebPage()
	{
		Activity page = tile(R.id.sub_menu2_content);
		ListView list = list(page, 10);
		assertEquals("东莞市政府采购公告", row(list, 8));
		// Row 8 is a link row: instead of a text detail it opens WebNewsDetailActivity with a
		// title and a page address.
		list.performItemClick(null, 8, 8);
		Intent web = opened(page);
		assertTrue(web.getComponent().getClassName().endsWith("WebNewsDetailActivity"));
		assertEquals("政务", web.getStringExtra("title"));
		assertEquals("http://newsapp.example/page/5008.html", web.getStringExtra("url"));
	}

	/** Each letter opens its own detail, the last one too. */
	@Test
	public void askBannerLettersAndForm() throws Exception
	{
		Activity page = tile(R.id.sub_menu3_content);
		// 问政's default tab shows a web page, and the banner turns visible only after background
		// work, hence the wait.
		assertNotNull(web(page, "http://www.dg.gov.cn/business/htmlfiles/cndg/s36082/list.htm"));
		TestSupport.await(() -> page.findViewById(R.id.first_level_banner).getVisibility() == View.VISIBLE);

		tap(page, "最新回应");
		ListView list = list(page, 10);
		assertEquals("小区附近施工噪音扰民", row(list, 1));
		list.performItemClick(null, 1, 1);
		Intent detail = opened(page);
		assertTrue(detail.getComponent().getClassName().endsWith("DongGuanFeedbackDetailActivity"));
		assertEquals(9001, detail.getIntExtra("cat_id", -1));
		// Position 10 is the last letter; comparing the title the intent carries with that row's
		// text catches an off-by-one between rows and letters.
		list.performItemClick(null, 10, 10);
		// opened() already took the intent of the first click, so this returns the one from the
		// click on position 10.
		assertEquals(row(list, 10), ((NewsCacheItemDataStruct) opened(page).getSerializableExtra("newsinfo")).strNewsTitle);

		tap(page, "我要询问");
		EditText content = (EditText) page.findViewById(R.id.feedback_content);
		content.setText("路灯不亮，请尽快维修");
		((EditText) page.findViewById(R.id.feedback_contact)).setText("13800000000");
		// Submits content, group and contact to the local server; success shows a toast and clears
		// the content field.
		page.findViewById(R.id.feedback_submit).performClick();
		TestSupport.await(() -> "提交成功，感谢您的参与".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", content.getText().toString());
		// A direct POST with no fields reads back what the local server received, so the check
		// covers the request body and not just the toast.
		String state = HttpUtils.sendPost("http://newsapp.example/api/stub_state.php", new HashMap<String, String>());
		assertTrue(state, state.contains("路灯不亮，请尽快维修") && state.contains("我要询问") && state.contains("13800000000"));

		// Because the success cleared the content field, this second submit sends it empty.
		page.findViewById(R.id.feedback_submit).performClick(); // empty content: the server refuses
		TestSupport.await(() -> "提交失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void peopleRows()
	{
		Activity page = tile(R.id.sub_menu4_content);
		ListView list = (ListView) page.findViewById(R.id.people_detail_content_activity_list);
		assertEquals(8, list.getAdapter().getCount());
		// This list has no header, so position 0 is the first service row.
		assertEquals("网上预约挂号", row(list, 0));
		list.performItemClick(null, 0, 0);
		Intent web = opened(page);
		assertTrue(web.getComponent().getClassName().endsWith("WebNewsDetailActivity"));
		assertEquals("http://wap.91160.com/index.php?c=main&a=nav&cityid=2920", web.getStringExtra("url"));
		// Position 2 opens a native screen rather than a web page.
		list.performItemClick(null, 2, 2);
		assertTrue(opened(page).getComponent().getClassName().endsWith("SmartWeatherActivity"));
	}

	@Test
	public void onlineBusinessTileOpensChannelAndLink()
	{
		Activity tiles = tile(R.id.sub_menu5_content);
		// This tile first opens a page of buttons; the first button launches the channel activity
		// that start() then builds.
		tiles.findViewById(R.id.online_bussiness_1).performClick();
		Activity page = start(tiles);
		ListView list = list(page, 1);
		assertEquals("户籍业务办理指南", row(list, 1));
		list.performItemClick(null, 1, 1);
		Intent web = opened(page);
		assertTrue(web.getComponent().getClassName().endsWith("WebNewsDetailActivity"));
		assertEquals("生育收养", web.getStringExtra("title"));
		assertNotNull(web.getStringExtra("url"));
	}

	@Test
	public void topicShowsChildChannelsThenNews()
	{
		Activity page = tile(R.id.sub_menu6_content);
		ListView list = list(page, 3);
		assertEquals("莞城动态", row(list, 1));
		// Position 1 is a child-channel row that opens another SubPageContentActivity for channel
		// 155, while position 3 is a news row that opens a text detail.
		list.performItemClick(null, 1, 1);
		Intent child = opened(page);
		assertTrue(child.getComponent().getClassName().endsWith(".SubPageContentActivity"));
		assertEquals(155, child.getIntExtra("channel", -1));
		assertEquals("专题：东莞改革开放历程", row(list, 3));
		list.performItemClick(null, 3, 3);
		assertTrue(opened(page).getComponent().getClassName().endsWith(".TextNewsDetailActivity"));
	}

	/** The first row of a channel tab opens. */
	@Test
	public void videoBannerTabsAndFirstRow()
	{
		Activity page = tile(R.id.sub_menu7_content);
		// The banner is awaited because it turns visible only after background work.
		TestSupport.await(() -> page.findViewById(R.id.shiting_banner).getVisibility() == View.VISIBLE);
		assertNotNull(web(page, "http://www.broadcast-portal.example/broadcast/"));
		// The shiting_page views switch tabs: the first two show web pages, the third a video list
		// and the fourth an album list.
		page.findViewById(R.id.shiting_page2).performClick();
		assertNotNull(web(page, "http://v.broadcast-portal.example/channel/tv.action"));

		page.findViewById(R.id.shiting_page3).performClick();
		ListView list = list(page, 3);
		assertEquals("视频访谈：市长谈城市发展", row(list, 0));
		list.performItemClick(null, 0, 0);
		Intent video = opened(page);
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/*", video.getType());

		page.findViewById(R.id.shiting_page4).performClick();
		ListView pictures = list(page, 4); // banner row, then 5 albums
		assertEquals("图集：东莞夜景", row(pictures, 1));
		pictures.performItemClick(null, 1, 1);
		assertTrue(opened(page).getComponent().getClassName().endsWith("AlbumNewsDetailActivity"));
	}

	@Test
	public void readingTabs()
	{
		Activity page = tile(R.id.sub_menu8_content);
		// The first tab's list loads without any tap.
		assertEquals("观点：制造业城市的文化自觉", row(list(page, 2), 1));
		tap(page, "美文");
		ListView list = list(page, 2);
		assertEquals("美文：东莞的雨", row(list, 1));
		list.performItemClick(null, 1, 1);
		assertTrue(opened(page).getComponent().getClassName().endsWith(".TextNewsDetailActivity"));
	}

	@Test
	public void townFilterThenGuanchengChannels()
	{
		Activity towns = tile(R.id.sub_menu9_content);
		ListView list = (ListView) towns.findViewById(R.id.left_menu_town_content);
		EditText search = (EditText) towns.findViewById(R.id.left_menu_town_search);
		// The filter applies as the text changes, with no wait, so the list at once holds only
		// matching towns, 石龙 first.
		search.setText("石");
		assertEquals("石龙", row(list, 0));
		list.performItemClick(null, 0, 0);
		assertNull(opened(towns)); // only 莞城 has channels
		search.setText("莞城");
		// The full name leaves exactly one town.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		// Only 莞城's click starts an activity, which start() builds.
		Activity page = start(towns);
		assertEquals("莞城街道开展社区文化活动", row(list(page, 2), 1));
		// six sub-channels: two pages of titles, 走进莞城 alone on the second
		ViewPager titles = (ViewPager) page.findViewById(R.id.second_level_title_viewpage);
		// A non-zero height shows the pager is laid out, so the visibility checks below mean
		// something.
		assertTrue(titles.getHeight() > 0);
		View last = find(titles, TextView.class, t -> "走进莞城".equals(t.getText().toString()));
		// The last title sits on the second page of the pager, so it is not on screen yet.
		assertFalse(last.getGlobalVisibleRect(new Rect()));
		// A fling from right to left across the pager: down 10 px from the right edge, ten moves
		// 10 ms apart, up 10 px from the left. For a width of 480 each move goes 46 px further
		// left (i * 460 / 10), the tenth landing at x = 10.
		long t = SystemClock.uptimeMillis();
		int w = titles.getWidth(), y = titles.getHeight() / 2;
		titles.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, y, 0));
		for (int i = 1; i <= 10; i++)
		{
			titles.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w - 10 - i * (w - 20) / 10, y, 0));
		}
		titles.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 10, y, 0));
		// idleFor advances the looper clock by a second so the pager's scroll runs to its end; a
		// plain idle would not move time forward.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, titles.getCurrentItem());
		// Now on page 1, the last title is laid out and on screen.
		assertTrue(last.getHeight() > 0 && last.getGlobalVisibleRect(new Rect()));
		tap(page, "走进莞城");
		assertEquals("走进莞城：莞城概况", row(list(page, 1), 1));
	}

	/** One-entry groups (web page, form, article) under FirstLevelFragment and FirstLevelFragment3. */
	@Test
	public void singleEntryGroupsShowTheirPage()
	{
		// Both hosts must behave alike for one-entry groups.
		for (Class<? extends Activity> host : Arrays.asList(SubPageContentActivity2.class, SubPageContentActivity3.class))
		{
			String url = "http://www.dg.gov.cn/business/htmlfiles/cndg/s36082/list.htm";
			// The article group is reused on its own below, to check a host with a single group.
			Map<String, Object> article = group("专稿", new SubChannelDataStruct("专稿", 1001, true));
			// One group per kind of entry: a web address, a form and an article; channels() passes
			// the list's toString as the data extra.
			Activity page = channels(host, Arrays.asList(group("问政动态", new SubChannelDataStruct("问政动态", url)),
					group("我要询问", new SubChannelDataStruct("我要询问", "我要询问", 2)), article).toString());
			// The first group's page shows without a tap.
			assertNotNull(web(page, url));
			tap(page, "我要询问");
			// isShown() holds only when the form and all its ancestors are visible, so a form left
			// hidden would fail here.
			assertTrue(page.findViewById(R.id.feedback_submit).isShown());
			tap(page, "专稿");
			// article() waits for a shown WebView given HTML through loadDataWithBaseURL and
			// returns that HTML.
			assertTrue(article(page).contains("6月23日，东莞召开全市经济工作会议"));
			// A host whose only group is the article shows it as well.
			assertTrue(article(channels(host, Arrays.asList(article).toString())).contains("6月23日，东莞召开全市经济工作会议"));
		}
	}

	/** Five groups page their titles four to a row, the first group shown; no group shows an empty page. */
	@Test
	public void fiveGroupsPageTheirTitlesAndNoGroupShowsNothing()
	{
		List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
		for (int i = 1; i <= 5; i++)
		{
			// Each group has one web entry with its own address, so the page shown tells which
			// group is selected.
			groups.add(group("组" + i, new SubChannelDataStruct("组" + i, "http://www.dg.gov.cn/" + i + ".htm")));
		}
		Activity page = channels(SubPageContentActivity2.class, groups.toString());
		// Five groups at four titles a page make two pages (5 / 4 rounded up).
		assertEquals(2, ((ViewPager) page.findViewById(R.id.first_level_title_viewpage)).getAdapter().getCount());
		assertNotNull(web(page, "http://www.dg.gov.cn/1.htm"));
		tap(page, "组5");
		// tap() finds 组5 although it sits on the second title page, since find() does not check
		// visibility.
		assertNotNull(web(page, "http://www.dg.gov.cn/5.htm"));
		// An empty list of groups leaves the content container with no child at all.
		assertEquals(0, ((ViewGroup) channels(SubPageContentActivity2.class, "[]").findViewById(R.id.first_level_content)).getChildCount());
	}

	/** A channel list whose view is built again starts from its first page; gov tabs restored by a recreation stay single. */
	@Test
	public void rebuiltViewsStartOverAndRestoredTabsStaySingle()
	{
		// A bare FragmentActivity hosts the fragments, so only the fragment code is under test.
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentManager fm = host.get().getSupportFragmentManager();
		for (Fragment f : new Fragment[] { SubPageContentFragment.newInstance(480, 131, 0), SubPageContentFragment3.newInstance(480, 131, 0) })
		{
			int rows = f instanceof SubPageContentFragment ? 22 : 20; // 20 of 焦点's 24, with or without header and footer
			// replace() drops the previous fragment, so each pass starts with one fragment in the
			// content.
			fm.beginTransaction().replace(android.R.id.content, f).commit();
			TestSupport.await(() -> rows(f) == rows);
			// executePendingTransactions runs the detach at once, tearing down the view before the
			// attach rebuilds it.
			fm.beginTransaction().detach(f).commit();
			fm.executePendingTransactions();
			fm.beginTransaction().attach(f).commit();
			// After the rebuild the list must hold the first page again, not that page added to
			// rows kept from before.
			TestSupport.await(() -> rows(f) == rows);
		}
		fm.beginTransaction().replace(android.R.id.content, new GovMainContainerFragment()).commit();
		// The idle lets the container fragment set up its tabs before recreate() saves and
		// restores its state.
		shadowOf(Looper.getMainLooper()).idle();
		FragmentActivity again = host.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one child after recreation: restoring did not leave a duplicate tab beside the
		// restored one.
		assertEquals(1, ((ViewGroup) again.findViewById(R.id.gov_main_fragment_content)).getChildCount());
	}

	// ------------------------------------------------------------------ helpers

	private static Map<String, Object> group(String title, SubChannelDataStruct item)
	{
		// Builds one group: its title and, as data, Arrays.deepToString of a one-entry array, the
		// text form the hosts read back.
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("title", title);
		m.put("data", Arrays.deepToString(new SubChannelDataStruct[] { item }));
		return m;
	}

	private static Activity channels(Class<? extends Activity> host, String data)
	{
		// Starts a channel host with a fixed title and the given data text; setup() takes it
		// through create, start and resume.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), host).putExtra("title", "频道").putExtra("data", data);
		return Robolectric.buildActivity(host, intent).setup().get();
	}

	/** The HTML of the article page shown, once loaded. */
	private static String article(Activity a)
	{
		// A one-element array lets the lambda store the view it found, since a lambda can only
		// capture effectively final locals.
		WebView[] w = new WebView[1];
		TestSupport.await(() -> (w[0] = find(a.getWindow().getDecorView(), WebView.class,
				v -> v.isShown() && shadowOf(v).getLastLoadDataWithBaseURL() != null)) != null);
		return shadowOf(w[0]).getLastLoadDataWithBaseURL().data;
	}

	/** The rows of a fragment's shown list, or -1 while it has none. */
	private static int rows(Fragment f)
	{
		// Gives -1 until the fragment has a view and its list an adapter, so await keeps polling
		// through a rebuild.
		ListView l = f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.sub_page_content_fragment_list);
		return l == null || l.getAdapter() == null ? -1 : l.getAdapter().getCount();
	}

	private static String progressText(Activity a)
	{
		ViewGroup pg = (ViewGroup) a.findViewById(R.id.sub_page_content_fragment_progress);
		// Child 1 of the progress view is its text; an empty string comes back when the activity
		// has no progress view.
		return pg == null ? "" : ((TextView) pg.getChildAt(1)).getText().toString();
	}

	private static Activity tile(int id)
	{
		// Each call builds a new MainActivity, so no tile shares a screen with another.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(id).performClick();
		return start(main);
	}

	private static Activity start(Activity from)
	{
		// Robolectric records started activities without launching them; this builds the class the
		// recorded intent names, with that intent, through its whole setup. A missing class fails
		// the test as an AssertionError.
		Intent i = opened(from);
		try
		{
			return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	private static Intent opened(Activity a)
	{
		// getNextStartedActivity removes the intent it returns and gives null when none is left.
		return shadowOf(a).getNextStartedActivity();
	}

	/** The shown list once it holds more than min rows. */
	private static ListView list(Activity a, int min)
	{
		ListView[] l = new ListView[1];
		// Takes the first shown list with more than min rows in depth-first order; a list still
		// loading or hidden behind another tab is passed over until await sees a match.
		TestSupport.await(() -> (l[0] = find(a.getWindow().getDecorView(), ListView.class,
				v -> v.isShown() && v.getAdapter() != null && v.getAdapter().getCount() > min)) != null);
		return l[0];
	}

	/** The first text a row shows. */
	private static String row(ListView list, int pos)
	{
		// getView with no view to reuse builds a fresh row, searched for its first visible,
		// non-empty text.
		View v = list.getAdapter().getView(pos, null, list);
		return find(v, TextView.class, t -> t.getVisibility() == View.VISIBLE && t.getText().length() > 0).getText().toString();
	}

	private static void tap(Activity a, String title)
	{
		// Matches on the text alone, not on visibility, so a title on an off-screen page is found
		// too.
		View v = find(a.getWindow().getDecorView(), TextView.class, t -> title.equals(t.getText().toString()));
		// The text itself often has no listener; the loop climbs to the first ancestor that has
		// one, the tab or row a user would tap.
		while (!v.hasOnClickListeners())
		{
			v = (View) v.getParent();
		}
		v.performClick();
		// idle() runs the work the click posted, such as a fragment switch.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static WebView web(Activity a, String url)
	{
		// Idling first lets loads posted by earlier steps run before the URLs are compared.
		shadowOf(Looper.getMainLooper()).idle();
		return find(a.getWindow().getDecorView(), WebView.class, w -> url.equals(shadowOf(w).getLastLoadedUrl()));
	}

	private static <T extends View> T find(View v, Class<T> type, Predicate<T> p)
	{
		if (type.isInstance(v) && p.test(type.cast(v)))
		{
			return type.cast(v);
		}
		// A WebView is a ViewGroup, but the search stops at it rather than looking among its
		// internal children.
		if (v instanceof ViewGroup && !(v instanceof WebView))
		{
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				T t = find(((ViewGroup) v).getChildAt(i), type, p);
				if (t != null)
				{
					return t;
				}
			}
		}
		// null when nothing matches; callers either await a non-null result or use it directly.
		return null;
	}
}
