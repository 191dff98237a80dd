package it.carlom.stikkyheader.core;

import android.view.View;
import android.widget.ListView;

import it.carlom.stikkyheader.core.animator.HeaderStikkyAnimator;

/*
 * Stand-in for StikkyHeader (it.carlom.stikkyheader), which no registry serves: only the members
 * this app calls. A header view laid over a list scrolls up with the list until only its minimum
 * height shows.
 */
public class StikkyHeaderBuilder {
    private final ListView listView;
    private View header;
    private HeaderStikkyAnimator animator;
    private int minHeight;

    private StikkyHeaderBuilder(ListView listView) {
        this.listView = listView;
    }

    public static StikkyHeaderBuilder stickTo(ListView listView) {
        return new StikkyHeaderBuilder(listView);
    }

    public StikkyHeaderBuilder setHeader(int headerId, View container) {
        header = container.findViewById(headerId);
        return this;
    }

    public StikkyHeaderBuilder animator(HeaderStikkyAnimator animator) {
        this.animator = animator;
        return this;
    }

    public StikkyHeaderBuilder minHeightHeader(int minHeight) {
        this.minHeight = minHeight;
        return this;
    }

    public StikkyHeaderListView build() {
        if (animator != null) {
            animator.setHeader(header);
        }
        return new StikkyHeaderListView(listView, header, animator, minHeight);
    }
}
