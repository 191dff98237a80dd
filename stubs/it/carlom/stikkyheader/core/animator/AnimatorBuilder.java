package it.carlom.stikkyheader.core.animator;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for StikkyHeader (it.carlom.stikkyheader), which no registry serves: only the members
 * this app calls. A view given a vertical parallax moves down by half the header's scroll, so it
 * leaves at half the speed of the header.
 */
public class AnimatorBuilder {
    private final List<View> parallaxViews = new ArrayList<View>();

    public static AnimatorBuilder create() {
        return new AnimatorBuilder();
    }

    public AnimatorBuilder applyVerticalParallax(View view) {
        if (view != null) {
            parallaxViews.add(view);
        }
        return this;
    }

    void animate(int scrolled) {
        for (View view : parallaxViews) {
            view.setTranslationY(scrolled / 2f);
        }
    }
}
