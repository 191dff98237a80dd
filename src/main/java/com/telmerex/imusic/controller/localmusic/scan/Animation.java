package com.telmerex.imusic.controller.localmusic.scan;

import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;

/**
 * 动画基类: each pass plays the animators that a subclass puts in a new AnimatorSet on one view,
 * and reports start and end to the listener.
 */
public abstract class Animation implements Combinable {
    protected final View view;
    protected AnimatorSet animatorSet = new AnimatorSet();
    private long duration = 500;
    private LinearInterpolator interpolator = new LinearInterpolator();
    private AnimationListener listener;

    public Animation(View view) {
        this.view = view;
    }

    /**
     * Fills animatorSet with the animators of one pass.
     */
    protected abstract void buildAnimators();

    @Override
    public Animation setDuration(long durationMillis) {
        duration = durationMillis;
        return this;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public Animation setInterpolator(LinearInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    @Override
    public Animation setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    @Override
    public void animate() {
        animatorSet = new AnimatorSet();
        buildAnimators();
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(interpolator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(Animation.this);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd(Animation.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(Animation.this);
                }
            }
        });
        animatorSet.start();
    }
}
