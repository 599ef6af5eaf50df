/*
 * Runs the app's own AsyncTasks against the local server and collects each result through done(),
 * which the task calls back with its data and a code. A test starts a task, waits until result[1]
 * is set, then checks the code: 1 with a parsed page, 2 for a server code other than 200, 3 for a
 * reply that is not JSON. The failing cases redirect http.proxyPort, to a one-shot socket or to
 * nowhere, for the length of the step.
 */
package com.sydevo.xinhua.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.TestSupport;
import com.sydevo.xinhua.base.activity.SubPageContentActivity;
import com.sydevo.xinhua.base.asynctask.SearchContentDetailTask;
import com.sydevo.xinhua.base.asynctask.SubPageContentDetailTask;
import com.sydevo.xinhua.base.bean.SubPageContentDataStruct;
import com.sydevo.xinhua.newsdetail.asynctask.GetNewsDetailTask;
import com.sydevo.xinhua.ui.ProgressView;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * HttpUtils with the local server behind the app's own tasks, and the error paths the tasks rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest
{
	/**
	 * result[0] is the data and result[1] the code; a null code means the task has not answered
	 * yet. JUnit builds a new instance per test, so each test starts with both null.
	 */
	private final Object[] result = new Object[2];

	@Before
	public void startServer()
	{
		// TestSupport starts the server when first used: before the first request, not after it
		TestSupport.await(() -> true);
	}

	@Test
	public void channelPageComesFromTheServer()
	{
		new SubPageContentDetailTask((data, code) -> done(data, code), 0, 197).execute();
		// The callback reaches the test only as await idles the main looper.
		TestSupport.await(() -> result[1] != null);

		assertEquals(1, result[1]);
		SubPageContentDataStruct data = (SubPageContentDataStruct) result[0];
		assertTrue(data.hasBanner() && data.bComment);
		assertEquals(4, data.getChildCount());
		assertEquals(20, data.getNewsCount());
		assertEquals("东莞召开全市经济工作会议", data.getNewsItemData(0).strTitle);
	}

	@Test
	public void serverCodeOtherThan200GivesCode2()
	{
		// The test expects the server to answer this request with a code other than 200, and then
		// no data comes back.
		new GetNewsDetailTask((data, code) -> done(data, code), 999999, 131, 0).execute();
		TestSupport.await(() -> result[1] != null);

		assertNull(result[0]);
		assertEquals(2, result[1]);
	}

	@Test
	public void replyThatIsNotJsonGivesCode3() throws Exception
	{
		// A portal page in place of the API (as a captive network would answer).
		try (ServerSocket portal = new ServerSocket(0))
		{
			new Thread(() -> {
				try (Socket s = portal.accept())
				{
					// A single read consumes the request before the reply is written; its content
					// is not checked.
					s.getInputStream().read(new byte[8192]);
					byte[] body = "<html><body>系统维护中</body></html>".getBytes(StandardCharsets.UTF_8);
					OutputStream out = s.getOutputStream();
					// Content-Length is the UTF-8 byte count of the body, larger than its
					// character count because of the Chinese text; the header itself is ASCII.
					out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: " + body.length
							+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
					out.write(body);
				}
				catch (Exception e)
				{
				}
			}).start();
			// The task and the wait both run inside, so the connection goes to the portal before
			// the port is restored.
			TestSupport.withProxyPort(portal.getLocalPort(), () -> {
				new SearchContentDetailTask((data, code) -> done(data, code), "东莞").execute();
				TestSupport.await(() -> result[1] != null);
				return null;
			});
		}
		assertNull(result[0]);
		assertEquals(3, result[1]);
	}

	@Test
	public void serverDownShowsRetryAndRetryLoads()
	{
		// As with the portal, the activity is built and its failure awaited before the proxy port
		// is restored.
		Activity activity = TestSupport.offline(() -> {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPageContentActivity.class);
			intent.putExtra("title", "东莞");
			intent.putExtra("channel", 132);
			Activity a = Robolectric.buildActivity(SubPageContentActivity.class, intent).setup().get();
			TextView text = (TextView) ((ProgressView) a.findViewById(R.id.sub_page_content_fragment_progress)).getChildAt(1);
			TestSupport.await(() -> "加载失败，点击重试".contentEquals(text.getText()));
			return a;
		});
		ProgressView progress = (ProgressView) activity.findViewById(R.id.sub_page_content_fragment_progress);

		// With the server reachable again, a click on the error view reloads the channel.
		progress.performClick();
		ListView list = (ListView) activity.findViewById(R.id.sub_page_content_fragment_list);
		// Waits for both signs of a shown load: the progress view gone and the list given an
		// adapter.
		TestSupport.await(() -> progress.getVisibility() == View.GONE && list.getAdapter() != null);
		// header, the channel's 3 news, load-more footer
		assertEquals(5, list.getAdapter().getCount());
	}

	private void done(Object data, int code)
	{
		result[0] = data;
		result[1] = code;
	}
}
