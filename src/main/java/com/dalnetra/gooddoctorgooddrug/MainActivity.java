/*
 * Hosts a WebView under a title bar, with a left side menu half the screen wide that slides in
 * over it. The menu opens and closes through the menu button, swipes, flings and the back key.
 * Both layouts move through their layout margins: slideMenu shifts them by one SlideStep, and
 * offset records how far the right side is pushed, from 0 (closed) up to half the screen width
 * (open). openMenu and closeMenu run a timer task every 2 ms to drive these steps. The menu
 * button's tag holds whether the menu is meant to be open, leftLayout's tag holds the selected
 * item index, and a full-screen popup confirms exit.
 */
package com.dalnetra.gooddoctorgooddrug;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.dalnetra.gooddoctorgooddrug.model.SlideStep;
import com.dalnetra.gooddoctorgooddrug.util.JSInterface;
import com.dalnetra.gooddoctorgooddrug.util.Logger;
import com.dalnetra.gooddoctorgooddrug.util.ScreenUtils;

import java.util.Timer;

/**
 * 主界面
 */
public class MainActivity extends Activity implements View.OnClickListener, View.OnTouchListener, View.OnKeyListener {
	static final String TAG = MainActivity.class.getSimpleName();

	TextView titleView;
	LinearLayout rightLayout;
	ImageButton menuButton;
	LinearLayout leftLayout;
	ProgressDialog progressDialog;
	/**
	 * There is one shared slide timer. openMenu and closeMenu always cancel and replace it, and
	 * cancelTimerIfDone cancels it and sets it to null at the end of travel.
	 */
	Timer timer;
	/**
	 * Set to a MessageHandler in onCreate; nothing else in this class reads it.
	 */
	Handler handler;
	int screenWidth;
	/**
	 * Current horizontal shift of the right layout in pixels. It is 0 when the menu is closed and
	 * at most screenWidth * 0.5 when it is open.
	 */
	int offset;

	private WebView webView;
	private GestureDetector mainGestureDetector;
	private GestureDetector webGestureDetector;
	private GestureDetector.OnGestureListener mainGestureListener = new SideMenuGestureListener(this);
	private GestureDetector.OnGestureListener webGestureListener = new WebViewGestureListener(this);
	/**
	 * Shared by the left-menu and WebView touch paths, so each ACTION_UP is measured against the
	 * most recent ACTION_DOWN from either view.
	 */
	private float downX;
	private float downY;
	private PopupWindow exitPopup;

	/**
	 * 按方向（1向左，2向右）移动左右两侧布局一步
	 */
	static void slideMenu(MainActivity activity, SlideStep step) {
		// Direction 1 moves both layouts left by the step distance, but only if offset stays at 0
		// or above. A step that would pass 0 is skipped whole rather than clamped, so the menu can
		// stop short of 0 by less than one step.
		if(step.getDirection() == 1) {
			if(activity.offset - step.getDistance() >= 0) {
				FrameLayout.LayoutParams rightLayoutParams = (FrameLayout.LayoutParams) activity.rightLayout.getLayoutParams();
				// The right layout's margins mirror each other (left = offset, right = -offset),
				// so it shifts without changing width.
				rightLayoutParams.leftMargin = activity.offset - step.getDistance();
				rightLayoutParams.rightMargin = -activity.offset + step.getDistance();
				activity.rightLayout.setLayoutParams(rightLayoutParams);
				FrameLayout.LayoutParams leftLayoutParams = (FrameLayout.LayoutParams) activity.leftLayout.getLayoutParams();
				// The left layout moves relative to its own current margins, which start at
				// -screenWidth*0.5 from onCreate, so both layouts move by the same distance.
				leftLayoutParams.leftMargin = leftLayoutParams.leftMargin - step.getDistance();
				leftLayoutParams.rightMargin = leftLayoutParams.rightMargin + step.getDistance();
				activity.leftLayout.setLayoutParams(leftLayoutParams);
				activity.offset = activity.offset - step.getDistance();
			}
		} else if(step.getDirection() == 2 && activity.offset + step.getDistance() <= activity.screenWidth * 0.5) {
			FrameLayout.LayoutParams rightLayoutParams = (FrameLayout.LayoutParams) activity.rightLayout.getLayoutParams();
			rightLayoutParams.leftMargin = activity.offset + step.getDistance();
			rightLayoutParams.rightMargin = -activity.offset - step.getDistance();
			activity.rightLayout.setLayoutParams(rightLayoutParams);
			FrameLayout.LayoutParams leftLayoutParams = (FrameLayout.LayoutParams) activity.leftLayout.getLayoutParams();
			leftLayoutParams.leftMargin = leftLayoutParams.leftMargin + step.getDistance();
			leftLayoutParams.rightMargin = leftLayoutParams.rightMargin - step.getDistance();
			activity.leftLayout.setLayoutParams(leftLayoutParams);
			activity.offset = activity.offset + step.getDistance();
		}
	}

	/**
	 * 滑动到边界时取消计时器，返回是否已取消
	 */
	static boolean cancelTimerIfDone(MainActivity activity, int direction) {
		// Cancels the timer when one more move of 4 would pass the end of travel: offset - 4 < 0
		// when moving left, or offset + 4 > screenWidth * 0.5 when moving right. For example,
		// width 1080 moving right at offset 537 gives 541 > 540, so the timer is cancelled, set to
		// null and true is returned. A null timer always gives false.
		if(direction == 1) {
			if(activity.offset - 4 < 0 && activity.timer != null) {
				activity.timer.cancel();
				activity.timer = null;
				return true;
			}
		} else if(direction == 2 && activity.offset + 4 > activity.screenWidth * 0.5 && activity.timer != null) {
			activity.timer.cancel();
			activity.timer = null;
			return true;
		}
		return false;
	}

	private void showExitDialog() {
		// The isShowing check stops a repeated request from showing the popup a second time while
		// it is already up.
		if(!exitPopup.isShowing()) {
			exitPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}

	private void dismissExitDialog() {
		if(exitPopup.isShowing()) {
			exitPopup.dismiss();
		}
	}

	@SuppressWarnings("deprecation")
	private void resetMenuSelection() {
		// The tag holds the selected item 0-3, or -1 after the ll_exit item. A value of -1 matches
		// no branch, so nothing is reset.
		int tag = (int)leftLayout.getTag();
		if(tag == 0) {
			leftLayout.findViewById(R.id.ll_left_first).setBackground(null);
			((ImageView)leftLayout.findViewById(R.id.iv_left_first)).setImageResource(R.drawable.ask_drug_normal);
		} else if(tag == 1) {
			leftLayout.findViewById(R.id.ll_left_second).setBackground(null);
			((ImageView)leftLayout.findViewById(R.id.iv_left_second)).setImageResource(R.drawable.kad_center_normal);
		} else if(tag == 2) {
			leftLayout.findViewById(R.id.ll_left_third).setBackground(null);
			((ImageView)leftLayout.findViewById(R.id.iv_left_third)).setImageResource(R.drawable.today_promotion_normal);
		} else if(tag == 3) {
			leftLayout.findViewById(R.id.ll_left_forth).setBackground(null);
			((ImageView)leftLayout.findViewById(R.id.iv_left_forth)).setImageResource(R.drawable.personal_center_normal);
		}
	}

	/**
	 * Any running slide timer is cancelled first, so the old task gets no further runs. The new
	 * task starts at once and repeats every 2 ms.
	 */
	final void openMenu() {
		if(timer == null) {
			timer = new Timer();
			timer.schedule(new OpenMenuTimerTask(this), 0, 2);
		} else {
			timer.cancel();
			timer = new Timer();
			timer.schedule(new OpenMenuTimerTask(this), 0, 2);
		}
	}

	/**
	 * Same timer replacement as openMenu, but it schedules CloseMenuTimerTask.
	 */
	final void closeMenu() {
		if(timer == null) {
			timer = new Timer();
			timer.schedule(new CloseMenuTimerTask(this), 0, 2);
		} else {
			timer.cancel();
			timer = new Timer();
			timer.schedule(new CloseMenuTimerTask(this), 0, 2);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Uses R.anim.scale_exit for the closing activity and no enter animation. It has to run
		// right after super.finish() to take effect.
		overridePendingTransition(0, R.anim.scale_exit);
	}

	@Override
	public void onBackPressed() {
		// A null tag means the menu button has never set a state. Back then walks the WebView
		// history, and shows the exit popup only when there is no history left.
		if(menuButton.getTag() == null) {
			if(webView.canGoBack()) {
				webView.goBack();
			} else {
				// 显示退出提示框
				showExitDialog();
			}
		} else {
			// If the menu is open, back only closes it and never leaves the page.
			if((boolean)menuButton.getTag()) {
				closeMenu();
				menuButton.setTag(false);
			} else {
				if(webView.canGoBack()) {
					webView.goBack();
				} else {
					// 显示退出提示框
					showExitDialog();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The menu button toggles: a null tag (never pressed) or false opens the menu, and true
		// closes it. The tag is updated right after, so the next press reverses the action.
		if(id == R.id.ib_menu) {
			if(menuButton.getTag() == null) {
				openMenu();
				menuButton.setTag(true);
			} else {
				if((boolean)menuButton.getTag()) {
					closeMenu();
					menuButton.setTag(false);
				} else {
					openMenu();
					menuButton.setTag(true);
				}
			}
		} else if(id == R.id.ll_left_first) {
			// Tapping the item that is already selected does nothing: the page is not reloaded and
			// the menu stays open.
			int tag = (int)leftLayout.getTag();
			if(tag != 0) {
				// The old item must be reset before the tag changes, because resetMenuSelection
				// reads the tag to find it.
				resetMenuSelection();
				leftLayout.findViewById(R.id.ll_left_first).setBackgroundColor(Color.parseColor("#cccccc"));
				leftLayout.setTag(0);
				titleView.setText("用药问答");
				webView.loadUrl("http://m.pharmacy.example/application/1196479.shtml");
				((ImageView)leftLayout.findViewById(R.id.iv_left_first)).setImageResource(R.drawable.ask_drug_selected);
				closeMenu();
				menuButton.setTag(false);
			}
		} else if(id == R.id.ll_left_second) {
			int tag = (int)leftLayout.getTag();
			if(tag != 1) {
				resetMenuSelection();
				leftLayout.findViewById(R.id.ll_left_second).setBackgroundColor(Color.parseColor("#cccccc"));
				leftLayout.setTag(1);
				titleView.setText("药品商城");
				webView.loadUrl("http://m.pharmacy.example/application/1196478.shtml");
				((ImageView)leftLayout.findViewById(R.id.iv_left_second)).setImageResource(R.drawable.kad_center_selector);
				closeMenu();
				menuButton.setTag(false);
			}
		} else if(id == R.id.ll_left_third) {
			int tag = (int)leftLayout.getTag();
			if(tag != 2) {
				resetMenuSelection();
				leftLayout.findViewById(R.id.ll_left_third).setBackgroundColor(Color.parseColor("#cccccc"));
				leftLayout.setTag(2);
				titleView.setText("今日促销");
				webView.loadUrl("http://m.pharmacy.example/application/1196477.shtml");
				((ImageView)leftLayout.findViewById(R.id.iv_left_third)).setImageResource(R.drawable.today_promotion_selected);
				closeMenu();
				menuButton.setTag(false);
			}
		} else if(id == R.id.ll_left_forth) {
			int tag = (int)leftLayout.getTag();
			if(tag != 3) {
				resetMenuSelection();
				leftLayout.findViewById(R.id.ll_left_forth).setBackgroundColor(Color.parseColor("#cccccc"));
				leftLayout.setTag(3);
				titleView.setText("个人中心");
				webView.loadUrl("http://mobile.pharmacy.example/Home/Index");
				((ImageView)leftLayout.findViewById(R.id.iv_left_forth)).setImageResource(R.drawable.personal_center_selected);
				closeMenu();
				menuButton.setTag(false);
			}
		} else if(id == R.id.ll_exit) {
			resetMenuSelection();
			titleView.setText("登录");
			webView.loadUrl("http://mobile.pharmacy.example/Login/Index?go=touser");
			closeMenu();
			menuButton.setTag(false);
			// Tag -1 marks no selection, so a later tap on any of the four items passes its tag
			// check.
			leftLayout.setTag(-1);
		} else if(id == R.id.btn_exit_no) {
			dismissExitDialog();
		} else if(id == R.id.btn_exit_yes) {
			finish();
		}
	}

	/**
	 * Desc 初始化页面组件<br/>
	 * Called when the activity is first created.
	 */
	@SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = ScreenUtils.getScreenWidth(this);
		Logger.debug(TAG, "屏幕宽度：" + screenWidth);
		setContentView(R.layout.activity_main);

		// 初始化标题组件
		titleView = (TextView)findViewById(R.id.tv_title);

		// 初始化右侧布局
		rightLayout = (LinearLayout)findViewById(R.id.ll_right);

		// 初始化菜单按钮
		menuButton = (ImageButton)findViewById(R.id.ib_menu);
		menuButton.setOnClickListener(this);

		// 初始化左侧布局，并设置一级菜单点击事件
		leftLayout = (LinearLayout)findViewById(R.id.ll_left);
		// The menu is half the screen wide and starts fully off the left edge. On a 1080 screen
		// that gives width 540, leftMargin -540 and rightMargin 540, which matches offset 0.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)leftLayout.getLayoutParams();
		params.width = (int) (screenWidth * 0.5);
		params.leftMargin = - (int) (screenWidth * 0.5);
		params.rightMargin = (int) (screenWidth * 0.5);
		leftLayout.setLayoutParams(params);
		// Item 0 starts selected, matching the page loaded below.
		leftLayout.setTag(0);
		leftLayout.findViewById(R.id.ll_left_first).setOnClickListener(this);
		leftLayout.findViewById(R.id.ll_left_second).setOnClickListener(this);
		leftLayout.findViewById(R.id.ll_left_third).setOnClickListener(this);
		leftLayout.findViewById(R.id.ll_left_forth).setOnClickListener(this);
		// The exit row gets a touch listener instead of a click listener, so onTouch draws its
		// pressed state and shows the exit popup on ACTION_UP.
		leftLayout.findViewById(R.id.ll_exit).setOnTouchListener(this);

		// 初始化网页组件
		webView = (WebView)findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Pages can call JSInterface methods through the JavaScript object named android.
		webView.addJavascriptInterface(new JSInterface(), "android");
		webView.setWebViewClient(new PageWebViewClient(this));
		webView.setWebChromeClient(new TitleChromeClient(this));
		webView.loadUrl("http://m.pharmacy.example/application/1196479.shtml");

		// 初始化Handler
		handler = new MessageHandler(this);

		// 初始化手势监听
		mainGestureDetector = new GestureDetector(this, mainGestureListener);
		webGestureDetector = new GestureDetector(this, webGestureListener);

		// 为侧边菜单和WebView设置触摸监听事件，方便手势滑动时左侧菜单滑动
		leftLayout.setOnTouchListener(this);
		webView.setOnTouchListener(this);

		// 初始化退出框及点击事件
		LinearLayout popupView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_exit_dialog, null);
		popupView.findViewById(R.id.btn_exit_no).setOnClickListener(this);
		popupView.findViewById(R.id.btn_exit_yes).setOnClickListener(this);
		exitPopup = new PopupWindow(popupView, screenWidth, ScreenUtils.getScreenHeight(this));
		exitPopup.setOutsideTouchable(true);
		exitPopup.setTouchable(true);
		exitPopup.setFocusable(true);
		exitPopup.setAnimationStyle(R.style.AnimationPreview);
		// 必须设置背景色才能使setOutsideTouchable生效
		exitPopup.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is emptied and destroyed, and the timer is cancelled, so no scheduled task
		// keeps moving the layouts of a destroyed activity.
		rightLayout.removeAllViews();
		webView.removeAllViews();
		webView.destroy();
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		// The popup is dismissed so it does not outlive the window it was shown over.
		dismissExitDialog();
		AnalyticsAgent.flush(getApplicationContext());
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Returns false, so key events are never consumed here.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd("MainActivity");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart("MainActivity");
		AnalyticsAgent.onResume(this);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int id = view.getId();
		// For the left menu, a swipe's direction is judged on ACTION_UP from the x movement since
		// ACTION_DOWN. Rightward opens, leftward closes, and a tap with no movement does neither.
		// The event then goes to the menu gesture detector, whose result is returned.
		if(id == R.id.ll_left) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				Logger.debug(TAG, "MotionEvent.ACTION_DOWN");
				downX = event.getX();
			} else if(event.getAction() == MotionEvent.ACTION_UP) {
				Logger.debug(TAG, "MotionEvent.ACTION_UP");
				float upX = event.getX();
				if(upX - downX < 0.0f && Math.abs(upX - downX) > 0) {
					closeMenu();
					menuButton.setTag(false);
				} else if(upX - downX > 0.0f && Math.abs(upX - downX) > 0) {
					openMenu();
					menuButton.setTag(true);
				}
			}
			return mainGestureDetector.onTouchEvent(event);
		} else if(id == R.id.webview) {
			// The WebView detector sees every event before the swipe check. False is returned, so
			// the WebView still scrolls and handles taps itself.
			webGestureDetector.onTouchEvent(event);
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				Logger.debug(TAG, "MotionEvent.ACTION_DOWN");
				downX = event.getX();
				downY = event.getY();
			} else if(event.getAction() == MotionEvent.ACTION_UP) {
				Logger.debug(TAG, "MotionEvent.ACTION_UP");
				float upX = event.getX();
				// Only a leftward swipe is acted on here; it closes the menu and never opens it.
				if(upX - downX < 0.0f && Math.abs(upX - downX) > 0) {
					closeMenu();
					menuButton.setTag(false);
				}
			}
		} else if(id == R.id.ll_exit) {
			// The pressed look is drawn on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL.
			// Only ACTION_UP shows the exit popup, so a cancelled press does not.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				leftLayout.findViewById(R.id.ll_exit).setBackgroundColor(Color.parseColor("#cccccc"));
				((ImageView)leftLayout.findViewById(R.id.iv_exit)).setImageResource(R.drawable.exit_icon_pressed);
			} else if(event.getAction() == MotionEvent.ACTION_UP) {
				leftLayout.findViewById(R.id.ll_exit).setBackground(null);
				((ImageView)leftLayout.findViewById(R.id.iv_exit)).setImageResource(R.drawable.exit_icon);
				// 显示退出提示框
				showExitDialog();
			} else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
				leftLayout.findViewById(R.id.ll_exit).setBackground(null);
				((ImageView)leftLayout.findViewById(R.id.iv_exit)).setImageResource(R.drawable.exit_icon);
				Logger.debug(TAG, "MotionEvent.ACTION_CANCEL");
			}
		}
		return false;
	}
}
