/*
 * Contract for an animation that can be combined with others: the duration, LinearInterpolator and
 * listener setters each return an Animation, animate() starts it, and getAnimatorSet exposes its
 * nineoldandroids AnimatorSet.
 */
package com.telmerex.imusic.controller.localmusic.scan;

import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * 对动画进行组合的接口
 */
public interface Combinable {
    Animation           setDuration(long durationMillis);
    long                getDuration();

    Animation           setInterpolator(LinearInterpolator interpolator);
    Animation           setListener(AnimationListener listener);
    void                animate();

    AnimatorSet         getAnimatorSet();
}
