package com.evririo.android.library.view.animation;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener with empty methods, so callers override only what they need.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
