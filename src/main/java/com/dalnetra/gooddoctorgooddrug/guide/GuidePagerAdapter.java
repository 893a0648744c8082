/*
 * Supplies the four pages of the first-run guide pager, inflating one layout per position and
 * adding it to the container itself. Page 0 starts a frame animation from its image. Page 3 has a
 * button whose click opens MainActivity and finishes the hosting activity. Each page's key object
 * is the page view itself, which is why isViewFromObject compares by identity and destroyItem
 * removes the object as a view.
 */
package com.dalnetra.gooddoctorgooddrug.guide;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnetra.gooddoctorgooddrug.R;
import com.dalnetra.gooddoctorgooddrug.util.ActivityLauncher;
import com.dalnetra.gooddoctorgooddrug.util.Logger;
import com.dalnetra.gooddoctorgooddrug.view.BasePagerAdapter;

public class GuidePagerAdapter extends BasePagerAdapter implements View.OnClickListener {
	private static final String TAG = GuidePagerAdapter.class.getSimpleName();
	
	private Activity activity;
	
	public GuidePagerAdapter(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final int getCount() {
		// Must match the four positions handled in instantiateItem, because any other position
		// leaves layout null when it reaches addView.
		return 4;
	}
	
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		Logger.log(TAG, "instantiateItem");
		
		LinearLayout layout = null;
		
		if (0 == position) {
			layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_guide_1, null);
			ImageView ivAnimation = (ImageView) layout.findViewById(R.id.iv_animation);
			// The cast assumes the image in layout_guide_1 is an AnimationDrawable, and the
			// animation only plays once start is called.
			AnimationDrawable anim = (AnimationDrawable) ivAnimation.getDrawable();
			anim.start();
		} else if (1 == position) {
			layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_guide_2, null);
		} else if (2 == position) {
			layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_guide_3, null);
		} else if (3 == position) {
			layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_guide_4, null);
			layout.findViewById(R.id.ib_go).setOnClickListener(this);
		}
		
		container.addView(layout);
		
		return layout;
	}
	
	@Override
	public final void destroyItem(ViewGroup container, Object object) {
		Logger.log(TAG, "destroyItem");
		container.removeView((View)object);
	}
	
	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_go) {
			ActivityLauncher.startMainActivity(activity);
			activity.finish();
		}
	}

}
