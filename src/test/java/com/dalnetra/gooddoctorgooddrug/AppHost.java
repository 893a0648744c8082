/*
 * Resolves the package's launcher activity through the package manager, builds and sets it up
 * under Robolectric, then polls the main looper every 50 ms of real time, for up to 5 s, until
 * that activity starts another. The next activity is then built from the intent it started, and
 * each screen is printed through describe.
 */
package com.dalnetra.gooddoctorgooddrug;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, not a test: does the host's part. It launches the manifest's launcher activity,
 * lets the 2 s splash pass, follows the activity that it starts and prints what that screen shows.
 * Run it with: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		Activity splash = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		System.out.println("Opened " + splash.getLocalClassName() + ":" + describe(splash.getWindow().getDecorView()));
		Intent next = null;
		// If nothing starts within 5 s, next stays null and building the next screen throws.
		for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println("Then " + screen.getLocalClassName() + ":" + describe(screen.getWindow().getDecorView()));
	}

	/**
	 * Depth-first text of the visible view tree. An invisible or gone view hides its whole
	 * subtree. A WebView shows only its URL and is checked before ViewGroup because it is one.
	 * Other groups just join their children's text. A leaf gives its id's entry name, adds
	 * (checked) when checked and adds its quoted text when that is not empty; a checked radio
	 * button with no text gives " radio_button_01(checked)".
	 */
	private static String describe(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		} else if (view instanceof WebView) {
			return " [web page " + ((WebView) view).getUrl() + "]";
		} else if (view instanceof ViewGroup) {
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(describe(((ViewGroup) view).getChildAt(i)));
			}
			return text.toString();
		}
		String name = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
		if (view instanceof CompoundButton && ((CompoundButton) view).isChecked()) {
			name += "(checked)";
		}
		return view instanceof TextView && ((TextView) view).getText().length() > 0 ? name + " \"" + ((TextView) view).getText() + "\"" : name;
	}
}
