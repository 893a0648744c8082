/*
 * Drives GuideActivity's pager with real touch events and checks, after each swipe, which
 * indicator radio button is checked and where the pager's scroll stands. It also checks that the
 * pager stops at the last of four pages with only two children, and that the go button starts
 * MainActivity and finishes the guide.
 */
package com.dalnetra.gooddoctorgooddrug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
	/** A quick swipe with real touch events, up for a positive step (50 pixels each 10 ms), then lets the page settle. */
	private static void swipe(View pager, int step) {
		// Touches down at y 400, or at 100 for a downward swipe, then makes six moves of step
		// pixels 10 ms apart and lifts, so the release is quick; idling 2 s of looper time lets
		// the settle animation run to its end.
		long down = SystemClock.uptimeMillis();
		int fromY = step > 0 ? 400 : 100;
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 6; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 100, fromY - i * step, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 70, MotionEvent.ACTION_UP, 100, fromY - 6 * step, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static boolean checked(GuideActivity activity, int id) {
		return ((RadioButton) activity.findViewById(id)).isChecked();
	}

	@Test
	public void swipesMoveThroughTheFourPagesAndGoOpensMain() {
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View pager = activity.findViewById(R.id.vp_guide);
		int pageHeight = pager.getHeight();
		assertTrue(checked(activity, R.id.radio_button_01));

		swipe(pager, 50);
		assertTrue(checked(activity, R.id.radio_button_02));
		assertEquals(pageHeight, pager.getScrollY());

		swipe(pager, 50);
		swipe(pager, 50);
		assertTrue(checked(activity, R.id.radio_button_04));
		swipe(pager, 50);
		assertTrue(checked(activity, R.id.radio_button_04));
		assertEquals(3 * pageHeight, pager.getScrollY());
		// On the last page, populate keeps only pages 2 and 3, so only their two views remain as
		// children.
		assertEquals(2, ((ViewGroup) pager).getChildCount());
		swipe(pager, -50);
		assertTrue(checked(activity, R.id.radio_button_03));
		swipe(pager, 50);

		activity.findViewById(R.id.ib_go).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
