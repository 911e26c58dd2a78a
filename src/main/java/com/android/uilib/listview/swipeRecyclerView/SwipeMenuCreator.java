package com.android.uilib.listview.swipeRecyclerView;

/**
 * Fills the swipe menu of each row of a SwipeMenuRecyclerView.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
