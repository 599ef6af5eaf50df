/*
 * A JUnit RunListener whose testRunStarted hook calls NewsServer.ensureStarted, so the local
 * server is up as the run begins.
 */
package com.sydevo.xinhua;

import com.sydevo.stub.NewsServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the local server of stubs/ before the first test (set in the pom's surefire configuration). */
public class StubServerListener extends RunListener
{
	@Override
	public void testRunStarted(Description description)
	{
		NewsServer.ensureStarted();
	}
}
