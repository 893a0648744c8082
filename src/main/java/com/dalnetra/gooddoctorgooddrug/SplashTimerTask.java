/*
 * Runs on the splash timer's thread, posts message 0 to the splash handler, and then cancels and
 * clears that timer so it fires only once.
 */
package com.dalnetra.gooddoctorgooddrug;

import java.util.TimerTask;

final class SplashTimerTask extends TimerTask {
	final SplashActivity activity;
	
	SplashTimerTask(SplashActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		activity.handler.sendEmptyMessage(0);
		if (null != activity.timer) {
			activity.timer.cancel();
			SplashActivity.clearTimer(this.activity);
		}
	}
}
