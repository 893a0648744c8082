/*
 * Decides where the splash screen leads once its message arrives. On the first launch, tracked by
 * the is_first flag in the private state_tag preferences, it sets the flag to false and opens
 * GuideActivity. On later launches it opens MainActivity. Either way the splash activity finishes,
 * so it is not left in the back stack.
 */
package com.dalnetra.gooddoctorgooddrug;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.dalnetra.gooddoctorgooddrug.util.ActivityLauncher;

final class SplashHandler extends Handler {
	final SplashActivity activity;
	
	SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}
	
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		SharedPreferences sp = activity.getSharedPreferences("state_tag", Context.MODE_PRIVATE);
		boolean isFirst = sp.getBoolean("is_first", true);
		if (isFirst) {
			sp = activity.getSharedPreferences("state_tag", Context.MODE_PRIVATE);
			SharedPreferences.Editor spEditor = sp.edit();
			spEditor.putBoolean("is_first", false);
			spEditor.commit();
			activity.startActivity(new Intent(activity, GuideActivity.class));
			activity.finish();
		} else {
			ActivityLauncher.startMainActivity(activity);
			activity.finish();
		}
	}
}
