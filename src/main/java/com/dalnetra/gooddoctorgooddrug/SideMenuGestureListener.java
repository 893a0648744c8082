/*
 * Gesture callbacks for the side menu. A fast horizontal fling opens or closes the menu through
 * the animated timer and updates the menu button's tag. A drag moves both layouts one SlideStep
 * per scroll callback. Every callback returns false, so the detector result reported by onTouch is
 * false.
 */
package com.dalnetra.gooddoctorgooddrug;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dalnetra.gooddoctorgooddrug.model.SlideStep;
import com.dalnetra.gooddoctorgooddrug.util.Logger;

/**
 * 显示隐藏一级菜单的手势监听
 */
final class SideMenuGestureListener implements GestureDetector.OnGestureListener {
	final MainActivity activity;

	SideMenuGestureListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Logger.debug(MainActivity.TAG, "velocityX = " + velocityX);
		// Flings slower than 500 px/s in either direction are ignored. A positive velocity is
		// rightward and opens the menu.
		if(velocityX > 0 && Math.abs(velocityX) > 500.0f) {
			activity.openMenu();
			activity.menuButton.setTag(true);
		} else if(velocityX < 0 && Math.abs(velocityX) > 500.0f) {
			activity.closeMenu();
			activity.menuButton.setTag(false);
		}
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// distanceX is the previous x minus the current x, so a positive value means the finger
		// moved left, which slides the menu toward closed (direction 1).
		if(distanceX > 0 && Math.abs(distanceX) >= 1.0f) {
			MainActivity.slideMenu(activity, new SlideStep(1));
		} else if(distanceX < 0 && Math.abs(distanceX) >= 1.0f) {
			MainActivity.slideMenu(activity, new SlideStep(2));
		}
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e) {
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		Logger.debug(MainActivity.TAG, "onSingleTapUp");
		return false;
	}
}
