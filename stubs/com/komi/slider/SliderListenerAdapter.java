package com.komi.slider;

import android.view.MotionEvent;

/*
 * Stand-in for the Slider library (com.komi.slider), which no registry serves: only the members
 * this app calls. It keeps the slide-to-close settings of an activity; the drag gesture itself is
 * not rebuilt, so the activity closes through its back key.
 */
public class SliderListenerAdapter {
    /** Whether a slide may start with this touch. */
    public boolean customSlidable(MotionEvent event) {
        return true;
    }
}
