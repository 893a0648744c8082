/*
 * Installs itself as the handler for uncaught exceptions in every thread and flushes analytics at
 * startup. Any uncaught throwable is logged and then the process is killed.
 */
package com.dalnetra.gooddoctorgooddrug;

import android.app.Application;

import com.analytics.agent.AnalyticsAgent;
import com.dalnetra.gooddoctorgooddrug.util.Logger;

/**
 * Application，现主要用于异常捕捉
 */
public class App extends Application implements Thread.UncaughtExceptionHandler {
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first in onCreate, so a crash in any later thread reaches uncaughtException below.
		Thread.setDefaultUncaughtExceptionHandler(this);
		AnalyticsAgent.flush(getApplicationContext());
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.error("Error", "发现未捕捉异常", ex);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
