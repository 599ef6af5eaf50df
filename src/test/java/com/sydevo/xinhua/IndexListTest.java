/*
 * Drives MainActivity and SubPageContentActivity under Robolectric and checks the index lists they
 * fill from server replies. It covers row counts and titles, which detail activity a tapped row or
 * banner page starts and with which extras, paging at the list end, and the failure and
 * empty-result paths. Each test first calls openMain, which stores the activity, its list and its
 * status label in fields. awaitRows, click and the assertions read those fields, so openMain must
 * run before any of them. The empty-channel test serves one canned JSON reply from its own socket
 * and routes the app to it through TestSupport.withProxyPort.
 */
package com.sydevo.xinhua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.base.activity.SubPageContentActivity;
import com.sydevo.xinhua.newsdetail.activity.AlbumNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.TextNewsDetailActivity;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The index list of the main screen, a child channel's page, the banner, and the
 * lists' error and end paths.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexListTest
{
	private Activity main;
	private ListView list;
	/**
	 * The status label inside the progress container; the failure and empty-channel tests wait on
	 * its text.
	 */
	private TextView progress;

	private void openMain()
	{
		TestSupport.await(() -> true); // the local server is up before the first request
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (ListView) main.findViewById(R.id.sub_page_content_fragment_list);
		// Child 1 of the progress container is taken as the label, so reordering that container's
		// children breaks every test that reads progress.
		progress = (TextView) ((ViewGroup) main.findViewById(R.id.sub_page_content_fragment_progress)).getChildAt(1);
	}

	private void awaitRows()
	{
		// Requires both a shown list and at least one laid-out child, because callers use
		// getChildAt right away, and it returns null for rows not yet laid out.
		TestSupport.await(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
	}

	private static String title(View row)
	{
		return ((TextView) row.findViewById(R.id.gov_main_content_open_list_item_title)).getText().toString();
	}

	private Intent click(int position)
	{
		// The position is passed as both position and id. The started intent is taken from the
		// shadow's queue, so each click consumes one entry, and a click that starts nothing yields
		// null.
		list.performItemClick(list.getChildAt(position), position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void indexRowsOpenTheirArticleAndLoadMoreAtTheEnd()
	{
		openMain();
		awaitRows();
		// header, banner, 4 child channels, 20 news
		assertEquals(26, list.getAdapter().getCount());
		// Child 0 is the header and child 1 the banner, so child 2 is the first of the four child
		// channels (2–5) and child 6 the first news row.
		assertEquals("焦点", title(list.getChildAt(2)));
		assertEquals("东莞召开全市经济工作会议", title(list.getChildAt(6)));

		// Position 7 is the second news row, just after the first one at 6.
		Intent news = click(7);
		assertEquals(TextNewsDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals(1002, news.getIntExtra("articleId", 0));
		assertEquals(197, news.getIntExtra("channelId", 0));

		// The list sits two levels inside a ScrollView. Scrolling that view to its content's
		// height reaches the end and brings in the next page, taking the count from 26 to 28.
		ScrollView page = (ScrollView) list.getParent().getParent();
		page.scrollTo(0, page.getChildAt(0).getHeight());
		TestSupport.await(() -> list.getAdapter().getCount() == 28);
		// Child 27 is the last of 28 rows, so this also shows that the list inside the scroll view
		// lays out every row rather than only a visible window.
		assertEquals("东莞市民文化节开幕", title(list.getChildAt(27)));
	}

	@Test
	public void childChannelRowOpensItsPageWhichLoadsMore()
	{
		openMain();
		awaitRows();
		// Row 2 is the first child channel, the same row whose title was checked above.
		Intent child = click(2);
		assertEquals(SubPageContentActivity.class.getName(), child.getComponent().getClassName());
		assertEquals("焦点", child.getStringExtra("title"));
		assertEquals(131, child.getIntExtra("channel", 0));

		// The captured intent is replayed as it was, so the new page sees exactly the title and
		// channel extras the main screen sent.
		Activity channel = Robolectric.buildActivity(SubPageContentActivity.class, child).setup().get();
		ListView rows = (ListView) channel.findViewById(R.id.sub_page_content_fragment_list);
		TestSupport.await(() -> rows.getVisibility() == View.VISIBLE && rows.getChildCount() > 0);
		// blank header, 20 news, load-more footer
		assertEquals(22, rows.getAdapter().getCount());
		// Child 1 is the first news row, right below the blank header.
		assertEquals("东莞召开全市经济工作会议", title(rows.getChildAt(1)));

		// scrolled to the last news row, the footer comes into view
		rows.setSelection(20);
		// The count goes from 22 to 26 with header and footer still in place, so the next page
		// added four news rows (20 → 24).
		TestSupport.await(() -> rows.getAdapter().getCount() == 26);
		rows.setSelection(24);
		shadowOf(Looper.getMainLooper()).idle();
		// After selecting row 24, the last news row, and idling the looper, the second-to-last
		// child is that row and the last child is the footer.
		assertEquals("东莞中小企业融资服务平台上线", title(rows.getChildAt(rows.getChildCount() - 2)));

		// a channel whose first page is short has no more pages
		child.putExtra("channel", 132);
		// The same intent is reused with only the channel replaced, so the title extra stays as it
		// was.
		Activity shortChannel = Robolectric.buildActivity(SubPageContentActivity.class, child).setup().get();
		ListView shortRows = (ListView) shortChannel.findViewById(R.id.sub_page_content_fragment_list);
		TestSupport.await(() -> shortRows.getVisibility() == View.VISIBLE && shortRows.getChildCount() > 0);
		// The last laid-out child is the footer; its first child is a group whose child 1 holds
		// the footer's text.
		ViewGroup footer = (ViewGroup) ((ViewGroup) shortRows.getChildAt(shortRows.getChildCount() - 1)).getChildAt(0);
		assertEquals("没有更多了", ((TextView) footer.getChildAt(1)).getText().toString());
	}

	@Test
	public void bannerTapOpensTheArticleShown()
	{
		openMain();
		awaitRows();
		// Row 1 is the banner: child 0 is the pager, and child 1 a caption group whose first child
		// shows the current page's title.
		ViewGroup banner = (ViewGroup) list.getChildAt(1);
		ViewPager pager = (ViewPager) banner.getChildAt(0);
		assertEquals(3, pager.getAdapter().getCount());

		// Page 0 is in view at start, and its article id is 1001.
		currentPage(pager).performClick();
		Intent text = shadowOf(main).getNextStartedActivity();
		assertEquals(TextNewsDetailActivity.class.getName(), text.getComponent().getClassName());
		assertEquals(1001, text.getIntExtra("articleId", 0));

		// The jump is made without animation, and the looper is idled, so the pager has settled
		// before currentPage looks for the page in view and the caption is read.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("图集：松山湖夏日风光", ((TextView) ((ViewGroup) banner.getChildAt(1)).getChildAt(0)).getText().toString());
		currentPage(pager).performClick();
		Intent album = shadowOf(main).getNextStartedActivity();
		assertEquals(AlbumNewsDetailActivity.class.getName(), album.getComponent().getClassName());
		assertEquals(1003, album.getIntExtra("articleId", 0));
		assertEquals(197, album.getIntExtra("channelId", 0));
	}

	/**
	 * Returns the page whose left edge matches the pager's scroll offset, i.e. the one fully in
	 * view. The pager also keeps neighbouring pages as children in no fixed order, so an index
	 * cannot be used. Returns null if no page lines up, as in mid-scroll.
	 */
	private static View currentPage(ViewPager pager)
	{
		for (int i = 0; i < pager.getChildCount(); i++)
		{
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
			{
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void failedLoadShowsRetryAndRetryLoads()
	{
		// Only the first load runs inside the offline block, so it fails. The retry click comes
		// after the block so that the reload can reach the server.
		TestSupport.offline(() -> {
			openMain();
			TestSupport.await(() -> "加载失败，点击重试".contentEquals(progress.getText()));
			return null;
		});

		((View) progress.getParent()).performClick();
		// The retried load must give the same 26 rows as a normal start.
		awaitRows();
		assertEquals(26, list.getAdapter().getCount());
	}

	@Test
	public void emptyChannelShowsNoData() throws Exception
	{
		// Port 0 lets the system pick a free port, read back with getLocalPort. Closing the socket
		// at the end of this block makes accept fail, which ends the server thread.
		try (ServerSocket empty = new ServerSocket(0))
		{
			Thread server = new Thread(() -> {
				// Every connection gets the same reply, whatever was asked, until accept throws.
				while (true)
				{
					try (Socket s = empty.accept())
					{
						// Reads one chunk of the request and discards it; the request is never
						// parsed.
						s.getInputStream().read(new byte[8192]);
						byte[] body = "{\"code\":200,\"banner\":[],\"article\":[],\"children\":[]}".getBytes(StandardCharsets.UTF_8);
						OutputStream out = s.getOutputStream();
						// Content-Length is the encoded body's byte count. Connection: close tells
						// the client that this socket carries no second request. The header bytes
						// are ISO-8859-1, as HTTP/1.1 header text expects.
						out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
								+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
						out.write(body);
					}
					catch (Exception e)
					{
						return;
					}
				}
			});
			// Marked as a daemon so that a thread blocked in accept can never keep the JVM
			// running.
			server.setDaemon(true);
			server.start();
			TestSupport.withProxyPort(empty.getLocalPort(), () -> {
				openMain();
				TestSupport.await(() -> "暂无数据".contentEquals(progress.getText()));
				return null;
			});
		}
		// Checked after the server has closed: while the empty-data text shows, the list itself
		// stays hidden.
		assertEquals(View.GONE, list.getVisibility());
	}

}
