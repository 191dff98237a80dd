package com.mivatec.common.utils;

import android.view.View;
import android.view.animation.ScaleAnimation;

/**
 * Small press animations of the product screen.
 */
public class AnimationUtil {
	private static AnimationUtil instance;

	public static synchronized AnimationUtil getInstance() {
		if (instance == null) {
			instance = new AnimationUtil();
		}
		return instance;
	}

	/** Grows the view from nothing to its size. */
	public void setSmallToBigView(View view, long duration) {
		setSmallToBigView(view, 0f, 1f, duration);
	}

	/** Scales the view about its centre from the given scale to the other. */
	public void setSmallToBigView(View view, float from, float to, long duration) {
		if (view == null) {
			return;
		}
		ScaleAnimation animation = new ScaleAnimation(from, to, from, to,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}
}
