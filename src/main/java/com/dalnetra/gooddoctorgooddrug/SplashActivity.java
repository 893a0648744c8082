/*
 * Shows the splash layout and schedules a single SplashTimerTask 2000 ms later, with a
 * SplashHandler kept in handler. clearTimer lets other code drop the timer reference. onDestroy
 * cancels a timer that is still pending, so the task gets no run after the activity is gone.
 */
package com.dalnetra.gooddoctorgooddrug;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.analytics.agent.AnalyticsAgent;

import java.util.Timer;

/**
 * 开始页面
 */
public class SplashActivity extends Activity implements View.OnClickListener {
	Timer timer;
	Handler handler;

	static void clearTimer(SplashActivity activity) {
		activity.timer = null;
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Analytics is initialised before onResume starts page tracking.
		AnalyticsAgent.init();
		setContentView(R.layout.activity_splash);

		handler = new SplashHandler(this);
		timer = new Timer();
		timer.schedule(new SplashTimerTask(this), 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd("SplashActivity");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart("SplashActivity");
		AnalyticsAgent.onResume(this);
	}
}
