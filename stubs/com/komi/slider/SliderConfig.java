package com.komi.slider;

import com.komi.slider.position.SliderPosition;

/*
 * Stand-in for the Slider library (com.komi.slider), which no registry serves: only the members
 * this app calls. It keeps the slide-to-close settings of an activity; the drag gesture itself is
 * not rebuilt, so the activity closes through its back key.
 */
public class SliderConfig {
    private int primaryColor;
    private int secondaryColor;
    private SliderPosition position = SliderPosition.LEFT;
    private boolean edge = true;
    private boolean slideEnter = true;
    private boolean slideExit = true;
    private boolean slidable = true;
    private SliderListenerAdapter listener;

    public void setSlidable(boolean slidable) {
        this.slidable = slidable;
    }

    public static class Builder {
        private final SliderConfig config = new SliderConfig();

        public Builder primaryColor(int color) {
            config.primaryColor = color;
            return this;
        }

        public Builder secondaryColor(int color) {
            config.secondaryColor = color;
            return this;
        }

        public Builder position(SliderPosition position) {
            config.position = position;
            return this;
        }

        public Builder edge(boolean edge) {
            config.edge = edge;
            return this;
        }

        public Builder sliderListener(SliderListenerAdapter listener) {
            config.listener = listener;
            return this;
        }

        public Builder slideEnter(boolean slideEnter) {
            config.slideEnter = slideEnter;
            return this;
        }

        public Builder slideExit(boolean slideExit) {
            config.slideExit = slideExit;
            return this;
        }

        public SliderConfig build() {
            return config;
        }
    }
}
