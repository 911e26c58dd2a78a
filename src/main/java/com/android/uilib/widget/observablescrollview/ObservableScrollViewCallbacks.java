package com.android.uilib.widget.observablescrollview;

/**
 * Scroll and touch callbacks of an ObservableRecyclerView.
 */
public interface ObservableScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
