package com.dalnetra.gooddoctorgooddrug;

import java.util.TimerTask;

final class FirstTimerTask extends TimerTask {
	final MainActivity activity;
	
	FirstTimerTask(MainActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		activity.handler.sendEmptyMessage(1);
	}
}
