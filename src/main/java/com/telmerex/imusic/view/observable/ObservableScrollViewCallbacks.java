package com.telmerex.imusic.view.observable;

/** Told of the scrolling of an observable scroll view. */
public interface ObservableScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);

    /** The list has been scrolled to its last item. */
    void onBottom();
}
