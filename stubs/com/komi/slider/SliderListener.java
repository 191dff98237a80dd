package com.komi.slider;

import android.view.MotionEvent;

/**
 * Stand-in for the Slider library (com.komi.slider, not on Maven Central): told of a slide, and
 * asked whether a touch may start one.
 */
public interface SliderListener {
    /** Whether the touch may start sliding the screen. */
    boolean customSlidable(MotionEvent event);

    void onSlideChange(float percent);

    void onSlideClosed();
}
