package com.dalnetra.gooddoctorgooddrug;

import java.util.TimerTask;

final class SecondTimerTask extends TimerTask {
	final MainActivity activity;
	
	SecondTimerTask(MainActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		activity.handler.sendEmptyMessage(2);
	}
}
