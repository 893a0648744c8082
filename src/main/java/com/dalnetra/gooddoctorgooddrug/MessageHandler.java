/*
 * Handles messages posted for the main screen: each message's what value goes to
 * MainActivity.cancelTimerIfDone, and only when that returns false is it wrapped in a SlideStep
 * and passed to MainActivity.slideMenu.
 */
package com.dalnetra.gooddoctorgooddrug;

import android.os.Handler;
import android.os.Message;

import com.dalnetra.gooddoctorgooddrug.model.SlideStep;
import com.dalnetra.gooddoctorgooddrug.util.Logger;

final class MessageHandler extends Handler {
	final MainActivity activity;
	
	MessageHandler(MainActivity activity) {
		this.activity = activity;
	}
	
	public final void handleMessage(Message message) {
		final int which = message.what;
		if (!MainActivity.cancelTimerIfDone(this.activity, which)) {
			MainActivity.slideMenu(this.activity, new SlideStep(which));
		} else {
			Logger.log(MainActivity.TAG, "越界");
		}
		super.handleMessage(message);
	}
}
