package com.telmerex.imusic.view.observable;

/** A scroll view whose scrolling can be observed. */
public interface Scrollable {
    void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks);

    int getCurrentScrollY();
}
