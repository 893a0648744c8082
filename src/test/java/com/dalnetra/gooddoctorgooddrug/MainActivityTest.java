/*
 * Launches a fresh MainActivity for each test and checks the start page, title mapping, the
 * sliding menu (driven by its button, swipes, entries and the back key), the exit dialog, and
 * ExtendedWebView's scroll-direction check. The menu is moved by timer tasks that post to the
 * activity's handler, so tests idle the main looper until activity.timer goes null.
 */
package com.dalnetra.gooddoctorgooddrug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dalnetra.gooddoctorgooddrug.view.ExtendedWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String START_PAGE = "http://m.pharmacy.example/application/1196479.shtml";

	private MainActivity activity;
	private WebView webView;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		webView = activity.findViewById(R.id.webview);
	}

	/** Lets the menu's timer run, and the main looper handle its steps, until the menu stops. */
	private void waitForMenu() throws InterruptedException {
		// Polling in real time is needed because the timer tasks run on the timer's own thread.
		// One last idle handles a message posted just before the timer was cleared, and after 5 s
		// the null check fails.
		for (long end = System.currentTimeMillis() + 5000; activity.timer != null && System.currentTimeMillis() < end; Thread.sleep(5)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.timer);
	}

	private int leftMargin(int id) {
		return ((FrameLayout.LayoutParams) activity.findViewById(id).getLayoutParams()).leftMargin;
	}

	/**
	 * Open puts the left panel at margin 0 and the right panel half a screen in; closed shifts
	 * both half a screen left. With screenWidth 480, open is (0, 240) and closed is (-240, 0).
	 */
	private void assertMenuOpen(boolean open) {
		int half = activity.screenWidth / 2;
		assertEquals(open ? 0 : -half, leftMargin(R.id.ll_left));
		assertEquals(open ? half : 0, leftMargin(R.id.ll_right));
	}

	/**
	 * A three-event horizontal swipe at y 420 over 40 ms, with one move at the midpoint.
	 */
	private static void swipe(View view, float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 420, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 420, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, 420, 0));
	}

	/**
	 * The resource id that the ImageView's drawable was created from, as Robolectric records it.
	 */
	private int imageResource(int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The most recent PopupWindow the application has seen, or null if none has been shown.
	 */
	private static PopupWindow exitDialog() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void pressBack() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void loadsTheStartPageAndShowsMappedTitles() {
		ShadowWebView shadow = shadowOf(webView);
		assertEquals(START_PAGE, shadow.getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertNotNull(shadow.getJavascriptInterface("android"));

		// A login title maps to a fixed short title, another title with the store suffix gets a
		// different suffix, and a null title leaves the last title shown.
		shadow.getWebChromeClient().onReceivedTitle(webView, "用户登录 - 康爱多掌上药店");
		assertEquals("登录", activity.titleView.getText().toString());
		shadow.getWebChromeClient().onReceivedTitle(webView, "详情 - 康爱多掌上药店");
		assertEquals("详情 - 好医好药", activity.titleView.getText().toString());
		shadow.getWebChromeClient().onReceivedTitle(webView, null);
		assertEquals("详情 - 好医好药", activity.titleView.getText().toString());
	}

	@Test
	public void menuButtonAndSwipesOpenAndCloseTheMenu() throws Exception {
		activity.findViewById(R.id.ib_menu).performClick();
		waitForMenu();
		assertMenuOpen(true);

		activity.findViewById(R.id.ib_menu).performClick();
		waitForMenu();
		assertMenuOpen(false);

		// A rightward swipe starting on the left panel opens the menu; a leftward one across the
		// web view closes it.
		swipe(activity.findViewById(R.id.ll_left), 10, 150);
		waitForMenu();
		assertMenuOpen(true);

		swipe(webView, 300, 100);
		waitForMenu();
		assertMenuOpen(false);
	}

	@Test
	public void menuEntryLoadsItsPageMarksItAndClosesTheMenu() throws Exception {
		activity.findViewById(R.id.ib_menu).performClick();
		waitForMenu();
		// The entry's page loads with its title, and the entry gets the grey background and its
		// own image. The first entry loses its background and gets its normal image, then the menu
		// closes by itself.
		activity.findViewById(R.id.ll_left_second).performClick();
		assertEquals("http://m.pharmacy.example/application/1196478.shtml", shadowOf(webView).getLastLoadedUrl());
		assertEquals("药品商城", activity.titleView.getText().toString());
		assertEquals(Color.parseColor("#cccccc"), ((ColorDrawable) activity.findViewById(R.id.ll_left_second).getBackground()).getColor());
		assertEquals(R.drawable.kad_center_selector, imageResource(R.id.iv_left_second));
		assertNull(activity.findViewById(R.id.ll_left_first).getBackground());
		assertEquals(R.drawable.ask_drug_normal, imageResource(R.id.iv_left_first));
		waitForMenu();
		assertMenuOpen(false);

		// With another page loaded and the menu closed, a click on the entry loads nothing and
		// starts no timer.
		webView.loadUrl("http://m.pharmacy.example/other.shtml");
		activity.findViewById(R.id.ll_left_second).performClick();
		assertEquals("http://m.pharmacy.example/other.shtml", shadowOf(webView).getLastLoadedUrl());
		assertNull(activity.timer);
	}

	@Test
	public void backClosesMenuThenGoesBackThenAsksToExit() throws Exception {
		activity.findViewById(R.id.ib_menu).performClick();
		waitForMenu();
		shadowOf(webView).setCanGoBack(true);
		// With the menu open, back only closes the menu, even though the page has history; the
		// next back goes back once without showing the exit dialog.
		pressBack();
		waitForMenu();
		assertMenuOpen(false);
		assertEquals(0, shadowOf(webView).getGoBackInvocations());

		pressBack();
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertNull(exitDialog());

		shadowOf(webView).setCanGoBack(false);
		// With no history, back opens the exit dialog; its no button dismisses it and the activity
		// keeps running.
		pressBack();
		assertTrue(exitDialog().isShowing());
		exitDialog().getContentView().findViewById(R.id.btn_exit_no).performClick();
		assertFalse(exitDialog().isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void exitEntryShowsPressedLookThenExitDialogWhoseYesFinishes() {
		View exit = activity.findViewById(R.id.ll_exit);
		long down = SystemClock.uptimeMillis();
		// ACTION_DOWN gives the pressed look; ACTION_UP restores the normal look and opens the
		// exit dialog, whose yes button finishes the activity with the scale_exit animation.
		exit.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(Color.parseColor("#cccccc"), ((ColorDrawable) exit.getBackground()).getColor());
		assertEquals(R.drawable.exit_icon_pressed, imageResource(R.id.iv_exit));
		exit.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		assertNull(exit.getBackground());
		assertEquals(R.drawable.exit_icon, imageResource(R.id.iv_exit));
		assertTrue(exitDialog().isShowing());

		exitDialog().getContentView().findViewById(R.id.btn_exit_yes).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(R.anim.scale_exit, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void canScrollInDirectionFollowsTheScrollRange() {
		// Extent is fixed at 40, so with range 100 the scrollable span is 60. At offset 0 the page
		// can only go down (1); offset 59 already counts as the bottom, so it can only go up (-1).
		// When range equals extent, it can go neither way.
		int[] offset = {0};
		int[] range = {100};
		ExtendedWebView page = new ExtendedWebView(activity, null) {
			@Override
			protected int computeVerticalScrollRange() {
				return range[0];
			}

			@Override
			protected int computeVerticalScrollExtent() {
				return 40;
			}

			@Override
			protected int computeVerticalScrollOffset() {
				return offset[0];
			}
		};
		assertFalse(page.canScrollInDirection(-1));
		assertTrue(page.canScrollInDirection(1));
		offset[0] = 59;
		assertTrue(page.canScrollInDirection(-1));
		assertFalse(page.canScrollInDirection(1));
		range[0] = 40;
		assertFalse(page.canScrollInDirection(-1));
		assertFalse(page.canScrollInDirection(1));
	}
}
