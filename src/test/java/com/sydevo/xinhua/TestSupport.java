/*
 * Helpers every test shares: loading the class starts the local server, offline() and
 * withProxyPort() change the http.proxyPort system property for one step, and await() polls a
 * condition while idling Robolectric's main looper.
 */
package com.sydevo.xinhua;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sydevo.stub.NewsServer;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Shared by the tests: starts the local server of stubs/ once per JVM, and waits for the app's
 * background work (AsyncTask, image loading) while running the main looper.
 */
public final class TestSupport
{
	static
	{
		NewsServer.ensureStarted();
	}

	private TestSupport()
	{
	}

	/** Runs the step with the local server out of reach (the proxy port points nowhere), then reaches it again. */
	public static <T> T offline(Supplier<T> step)
	{
		return withProxyPort(1, step);
	}

	/** Runs the step with every http request sent to the given port in place of the local server. */
	public static <T> T withProxyPort(int port, Supplier<T> step)
	{
		String proxyPort = System.getProperty("http.proxyPort");
		// The property holds for the whole JVM, so it also reaches background threads the step
		// starts; the old value comes back in finally even when the step throws.
		System.setProperty("http.proxyPort", String.valueOf(port));
		try
		{
			return step.get();
		}
		finally
		{
			System.setProperty("http.proxyPort", proxyPort);
		}
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	public static void await(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 15000;
		while (true)
		{
			// idle() runs everything posted to the main looper, such as a finished AsyncTask's
			// result, before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
			{
				return;
			}
			if (System.currentTimeMillis() > end)
			{
				// fail() throws an AssertionError, so the loop ends here.
				fail("condition not met within 15 s");
			}
			try
			{
				// The short sleep gives background threads time to progress between checks.
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				// On interrupt the flag is restored and await returns without the condition
				// holding.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
