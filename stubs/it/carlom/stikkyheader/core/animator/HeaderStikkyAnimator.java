package it.carlom.stikkyheader.core.animator;

import android.view.View;

/*
 * Stand-in for StikkyHeader (it.carlom.stikkyheader), which no registry serves: only the members
 * this app calls. Subclasses say through an AnimatorBuilder how views of the header move while it
 * scrolls.
 */
public abstract class HeaderStikkyAnimator {
    private View header;
    private AnimatorBuilder builder;

    public abstract AnimatorBuilder getAnimatorBuilder();

    public View getHeader() {
        return header;
    }

    public void setHeader(View header) {
        this.header = header;
    }

    /** scrolled: how many pixels the header has moved up. */
    public void onScroll(int scrolled) {
        if (builder == null) {
            builder = getAnimatorBuilder();
        }
        if (builder != null) {
            builder.animate(scrolled);
        }
    }
}
