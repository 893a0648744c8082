package com.dalnetra.gooddoctorgooddrug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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
	/** Launches the splash, waits out its 2 s timer and returns the activity that it started. */
	private static Intent launchAndWait(SplashActivity[] splash) throws InterruptedException {
		splash[0] = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash[0]).getNextStartedActivity();
		}
		return next;
	}

	@Test
	public void firstLaunchOpensGuideThenLaterLaunchesOpenMain() throws Exception {
		SplashActivity[] splash = new SplashActivity[1];
		Intent first = launchAndWait(splash);
		assertEquals(GuideActivity.class.getName(), first.getComponent().getClassName());
		assertTrue(splash[0].isFinishing());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("state_tag", Context.MODE_PRIVATE).getBoolean("is_first", true));
		assertTrue(ShadowLog.getLogsForTag("AnalyticsAgent").stream().anyMatch(l -> l.msg.equals("onPageStart SplashActivity")));

		Intent later = launchAndWait(splash);
		assertEquals(MainActivity.class.getName(), later.getComponent().getClassName());
		assertTrue(splash[0].isFinishing());
	}

	@Test
	public void appHandlesUncaughtExceptionsByLoggingAndKillingTheProcess() {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertSame(RuntimeEnvironment.getApplication(), handler);
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		assertTrue(ShadowLog.getLogsForTag("Error").stream().anyMatch(l -> l.type == Log.ERROR));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
