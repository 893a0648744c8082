package com.dalnetra.gooddoctorgooddrug.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {

	public ExtendedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Tells whether the content can still scroll vertically: upwards for a
	 * negative direction, downwards otherwise.
	 */
	public final boolean canScrollInDirection(int direction) {
		int offset = computeVerticalScrollOffset();
		// Largest possible offset; for example a range of 100 with an extent of 40 gives 60.
		int scrollRange = computeVerticalScrollRange()
				- computeVerticalScrollExtent();
		if (scrollRange == 0)
			return false;
		else {
			// Downward scrolling counts as finished one pixel early, so with 60 it stays true only
			// up to offset 58.
			return direction < 0 ? offset > 0 : offset < scrollRange - 1;
		}
	}

}
