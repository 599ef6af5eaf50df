/*
 * Checks behaviour MainActivity has without any menu entry being used. The title's right image
 * toggles the right menu, and the back key closes an open menu before the two-press exit. At
 * start, a push token is written to BasicCache and sent to the server; the test polls the stub's
 * state page until that exact token shows up.
 */
package com.sydevo.xinhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.utils.BasicCache;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's right menu and exit, and the push token cached and uploaded at the start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuAndPushTest
{
	@Test
	public void titleImageTogglesMenuAndBackClosesItBeforeExit()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The menu fragment is attached to menu_frame asynchronously, so the test waits for it
		// before using the menu's views.
		TestSupport.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof MainIndexRightMenuFragment);
		View menu = main.findViewById(R.id.menu_frame);
		View user = main.findViewById(R.id.app_title_right_img);
		assertFalse(menu.isShown());

		user.performClick();
		assertTrue(menu.isShown());
		user.performClick();
		assertFalse(menu.isShown());

		user.performClick();
		// With the menu open, the first back only closes it: no toast and no finish.
		back(main);
		assertFalse(menu.isShown());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		// Once the menu is closed, the first back only shows the toast. The second finishes the
		// activity and kills the process, which ShadowProcess records.
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		back(main);
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void startCachesPushTokenAndUploadsIt()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		BasicCache cache = BasicCache.getInstance(main);
		TestSupport.await(() -> cache.ReadSharedPreferences(Constants.CACHE_USER_TOKEN) != null);
		String strToken = cache.ReadSharedPreferences(Constants.CACHE_USER_TOKEN);
		// The stub's state JSON is searched for the literal key and value with no spaces, so the
		// check depends on that serialisation.
		TestSupport.await(() -> HttpUtils.sendPlantGet("http://newsapp.example/api/stub_state.php", "")
				.contains("\"deviceToken\":\"" + strToken + "\""));
	}

	/**
	 * Dispatches both halves of a key press, so the press counts whichever of ACTION_DOWN or
	 * ACTION_UP MainActivity reacts to.
	 */
	private static void back(MainActivity main)
	{
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
