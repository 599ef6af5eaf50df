/*
 * Starts the app as a launcher would: the package's launch intent is resolved and its activity is
 * built. The splash's next started activity is then replayed into MainActivity, which is checked
 * until its index list has more than three rows. Constants.CACHE_FIRST_START in BasicCache picks
 * the path: unset, the welcome pager shows and a tap on its last page moves on; set, the splash
 * starts MainActivity after a timed wait. Native graphics mode and a tall screen qualifier let
 * save draw each decor view into a real bitmap, written out as PNG.
 */
package com.sydevo.xinhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.sydevo.dongguan.R;
import com.sydevo.xinhua.utils.BasicCache;
import com.sydevo.xinhua.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as Android does it: the manifest's launcher, SplashActivity, then MainActivity with
 * the index page from the local server. Saves a PNG of each screen under target/screens.
 * Also the README's run command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class StartTest
{
	@Test
	public void firstRunShowsWelcomePagesThenMain() throws Exception
	{
		Activity splash = launch();
		ViewPager pager = (ViewPager) splash.findViewById(R.id.splash_bg);
		// Advancing the paused clock by 2100 ms lets the splash's timed step run before the
		// welcome pager is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(2, pager.getAdapter().getCount());
		save(splash, "1-welcome");

		pager.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		// After jumping to the last of the two pages and idling, child 1 is clicked, and this
		// leaves the splash.
		pager.getChildAt(1).performClick();
		openMain(splash, "2-main");
	}

	@Test
	public void laterRunWaitsTwoSecondsThenMain() throws Exception
	{
		BasicCache.getInstance(RuntimeEnvironment.getApplication())
				.WriteSharedPreferences(Constants.CACHE_FIRST_START, "YES");
		Activity splash = launch();
		save(splash, "3-splash");
		// 1900 ms is not enough: nothing has started. 200 ms more makes 2100, past the two-second
		// wait, and only then is MainActivity started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertTrue(shadowOf(splash).getNextStartedActivity() == null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		openMain(splash, "4-main");
	}

	private Activity launch() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull(launcher);
		// The class comes from the manifest's launcher intent, so the test follows whatever
		// activity the manifest names.
		Class<? extends Activity> start = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(start, launcher).setup().get();
	}

	private void openMain(Activity splash, String name) throws Exception
	{
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		final Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("莞香花开", ((TextView) main.findViewById(R.id.app_title_text)).getText().toString());
		final ListView list = (ListView) main.findViewById(R.id.sub_page_content_fragment_list);
		// Waits for more than three rows, so that the index content has arrived rather than only
		// fixed rows.
		TestSupport.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() > 3);
		// Gives background work a second to post its results; draining the main looper then
		// applies them before the screenshot.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		save(main, name);
	}

	private void save(Activity activity, String name) throws Exception
	{
		View root = activity.getWindow().getDecorView();
		// Uses the decor view's laid-out size. A zero width or height would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png")))
		{
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
