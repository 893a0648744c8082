/*
 * Shows the guide pages in a vertical pager and keeps a row of four radio buttons in step with the
 * current page. The pager is padded so its content keeps a 480:854 shape on larger screens. Each
 * button is tagged with its page index, so onPageSelected can find the matching button and check
 * it. The go button opens the main screen, and analytics page timing brackets onResume and
 * onPause.
 */
package com.dalnetra.gooddoctorgooddrug;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.analytics.agent.AnalyticsAgent;
import com.dalnetra.gooddoctorgooddrug.guide.GuidePagerAdapter;
import com.dalnetra.gooddoctorgooddrug.util.ActivityLauncher;
import com.dalnetra.gooddoctorgooddrug.util.Logger;
import com.dalnetra.gooddoctorgooddrug.util.ScreenUtils;
import com.dalnetra.gooddoctorgooddrug.view.VerticalViewPager;

/**
 * 引导页面
 */
public class GuideActivity extends Activity implements View.OnClickListener, VerticalViewPager.OnPageChangeListener {
	private static final String TAG = GuideActivity.class.getSimpleName();

	private VerticalViewPager viewPager;
	private RadioGroup radioGroup;

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.ib_go) {
			// 跳转到主界面
			ActivityLauncher.startMainActivity(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		viewPager = (VerticalViewPager)findViewById(R.id.vp_guide);

		// 以480*854的比例动态设置ViewPager的padding，实现像素“适配”
		int screenWidth = ScreenUtils.getScreenWidth(this);
		int screenHeight = ScreenUtils.getScreenHeight(this);
		// Padding is applied only on screens at least 480 wide and 800 tall; smaller screens keep
		// the layout's own padding.
		if(screenWidth >= 480 && screenHeight >= 800) {
			// Cross-multiplying compares width/height with 480/854 using only integers. For
			// example, on 1080x1920, 1080*854=922320 is greater than 1920*480=921600, so the
			// screen is relatively wider and gets side padding of (1080 - 921600/854)/2 = (1080 -
			// 1079)/2 = 0 after integer division.
			if(screenWidth * 854 > screenHeight * 480) {
				int padding = (screenWidth - screenHeight * 480 / 854) / 2;
				viewPager.setPadding(padding, 0, padding, 0);
			} else if(screenWidth * 854 < screenHeight * 480) {
				int padding = (screenHeight - screenWidth * 854 / 480) / 2;
				viewPager.setPadding(0, padding, 0, padding);
			}
		}

		viewPager.setAdapter(new GuidePagerAdapter(this));
		viewPager.setOnPageChangeListener(this);
		radioGroup = (RadioGroup)findViewById(R.id.radio_group);
		RadioButton button1 = (RadioButton)findViewById(R.id.radio_button_01);
		RadioButton button2 = (RadioButton)findViewById(R.id.radio_button_02);
		RadioButton button3 = (RadioButton)findViewById(R.id.radio_button_03);
		RadioButton button4 = (RadioButton)findViewById(R.id.radio_button_04);
		// Each tag equals the page index that onPageSelected receives. findViewWithTag compares
		// tags with equals, so the boxed Integer matches the boxed position.
		button1.setTag(0);
		button2.setTag(1);
		button3.setTag(2);
		button4.setTag(3);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position,
	                           float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		Logger.debug(TAG, "position = " + position);
		((RadioButton) radioGroup.findViewWithTag(position)).setChecked(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd("GuideActivity");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart("GuideActivity");
		AnalyticsAgent.onResume(this);
	}
}
