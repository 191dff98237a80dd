package com.mivatec.common.utils;

import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Layout animations for the flow center's lists.
 */
public class LayoutAnimControllerFactory {
	/** Rows fly in from below and fade in, one after another. */
	public static LayoutAnimationController getBottomFlyInController() {
		AnimationSet set = new AnimationSet(true);
		Animation move = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
		move.setDuration(300);
		Animation fade = new AlphaAnimation(0f, 1f);
		fade.setDuration(300);
		set.addAnimation(move);
		set.addAnimation(fade);
		return new LayoutAnimationController(set, 0.2f);
	}
}
