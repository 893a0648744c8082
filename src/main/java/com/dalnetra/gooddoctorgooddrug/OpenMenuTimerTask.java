/*
 * On the timer's thread, this only posts empty message 2 to MainActivity's handler, so the
 * handling runs on that handler's thread.
 */
package com.dalnetra.gooddoctorgooddrug;

import java.util.TimerTask;

final class OpenMenuTimerTask extends TimerTask {
	final MainActivity activity;
	
	OpenMenuTimerTask(MainActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		activity.handler.sendEmptyMessage(2);
	}
}
