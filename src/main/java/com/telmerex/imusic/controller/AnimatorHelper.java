package com.telmerex.imusic.controller;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * The loaded animations of a FragmentAnimator; a transition without one gets an animation that
 * changes nothing.
 */
public class AnimatorHelper {
    public final Animation enterAnim;
    public final Animation exitAnim;
    public final Animation popEnterAnim;
    public final Animation popExitAnim;

    public AnimatorHelper(Context context, FragmentAnimator animator) {
        enterAnim = load(context, animator.getEnter());
        exitAnim = load(context, animator.getExit());
        popEnterAnim = load(context, animator.getPopEnter());
        popExitAnim = load(context, animator.getPopExit());
    }

    private static Animation load(Context context, int resId) {
        if (resId != 0) {
            return AnimationUtils.loadAnimation(context, resId);
        }
        Animation none = new AlphaAnimation(1f, 1f);
        none.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
        return none;
    }
}
