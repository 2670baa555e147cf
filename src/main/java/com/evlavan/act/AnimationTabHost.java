/*
 * Switches tabs like TabHost and, once setOpenAnimation(true) has been called, animates both the
 * content that leaves and the content that arrives. It picks the slide pair by whether the new
 * index is higher or lower than the old one.
 */
package com.evlavan.act;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

/**
 * TabHost whose content slides in from the side of the new tab when the animation is on.
 */
public class AnimationTabHost extends TabHost {
	private boolean openAnimation;

	public AnimationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOpenAnimation(boolean openAnimation) {
		this.openAnimation = openAnimation;
	}

	@Override
	public void setCurrentTab(int index) {
		// Captured before super.setCurrentTab replaces the current view and the current index.
		View out = getCurrentView();
		int old = getCurrentTab();
		super.setCurrentTab(index);
		if (openAnimation && out != null && getCurrentTab() != old) {
			boolean right = index > old;
			out.startAnimation(AnimationUtils.loadAnimation(getContext(),
					right ? R.anim.slide_left_out : R.anim.slide_right_out));
			getCurrentView().startAnimation(AnimationUtils.loadAnimation(getContext(),
					right ? R.anim.slide_left_in : R.anim.slide_right_in));
		}
	}
}
