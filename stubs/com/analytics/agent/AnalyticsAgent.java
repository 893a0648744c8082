/*
 * Stand-in for the analytics SDK, which can't be had here. It sends nothing anywhere: each call
 * only writes a line to the Android log under the tag "AnalyticsAgent", so that the app's reports
 * can be seen.
 */
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

public final class AnalyticsAgent {
	private static final String TAG = "AnalyticsAgent";

	public static void init() {
		Log.i(TAG, "init");
	}

	public static void flush(Context context) {
		Log.i(TAG, "flush");
	}

	public static void onPageStart(String page) {
		Log.i(TAG, "onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		Log.i(TAG, "onPageEnd " + page);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}
}
