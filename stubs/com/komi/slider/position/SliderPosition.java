package com.komi.slider.position;

/*
 * Stand-in for the Slider library (com.komi.slider), which no registry serves: only the members
 * this app calls. It keeps the slide-to-close settings of an activity; the drag gesture itself is
 * not rebuilt, so the activity closes through its back key.
 */
public enum SliderPosition {
    LEFT, RIGHT, TOP, BOTTOM
}
