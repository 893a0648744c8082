/*
 * Checks where the splash screen leads and how the application handles uncaught exceptions. launch
 * polls the main looper every 50 ms of real time, for up to 5 s, because the splash waits on a
 * timer, and fails if the splash never finishes.
 */
package com.dalnetra.gooddoctorgooddrug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	/** Launches the splash and waits out its 2 s timer, until it has finished itself. */
	private static SplashActivity launch() throws InterruptedException {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		for (long end = System.currentTimeMillis() + 5000; !splash.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(splash.isFinishing());
		return splash;
	}

	@Test
	public void firstLaunchOpensGuideThenLaterLaunchesOpenMain() throws Exception {
		// Both launches share this test's preferences. The first opens the guide, stores is_first
		// as false under state_tag and logs an analytics page start, so the second opens
		// MainActivity.
		SplashActivity first = launch();
		assertEquals(GuideActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("state_tag", Context.MODE_PRIVATE).getBoolean("is_first", true));
		assertTrue(ShadowLog.getLogsForTag("AnalyticsAgent").stream().anyMatch(l -> l.msg.equals("onPageStart SplashActivity")));

		SplashActivity later = launch();
		assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void appHandlesUncaughtExceptionsByLoggingAndKillingTheProcess() {
		// The application itself is the default handler. Calling it directly logs at error level
		// under the Error tag and kills the current process, which ShadowProcess records instead
		// of exiting.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertSame(RuntimeEnvironment.getApplication(), handler);
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		assertTrue(ShadowLog.getLogsForTag("Error").stream().anyMatch(l -> l.type == Log.ERROR));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
