package com.komi.slider;

import android.app.Activity;

/*
 * Stand-in for the Slider library (com.komi.slider), which no registry serves: only the members
 * this app calls. It keeps the slide-to-close settings of an activity; the drag gesture itself is
 * not rebuilt, so the activity closes through its back key.
 */
public class SliderUtils {
    public static ISlider attachActivity(final Activity activity, final SliderConfig config) {
        return new ISlider() {
            @Override
            public SliderConfig getConfig() {
                return config;
            }

            @Override
            public void updateConfig() {
            }

            @Override
            public void slideExit() {
            }
        };
    }
}
