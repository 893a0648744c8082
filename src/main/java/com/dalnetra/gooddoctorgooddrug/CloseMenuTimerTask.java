/*
 * On the timer's thread, this only posts empty message 1 to MainActivity's handler, so the
 * handling runs on that handler's thread.
 */
package com.dalnetra.gooddoctorgooddrug;

import java.util.TimerTask;

final class CloseMenuTimerTask extends TimerTask {
	final MainActivity activity;
	
	CloseMenuTimerTask(MainActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		activity.handler.sendEmptyMessage(1);
	}
}
