package com.app.huiyicheng.taohong.interf;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * RecyclerView scroll listener that calls onBottom when the last item is in view: while the list
 * scrolls toward its end, and when a scroll or drag comes to rest there (so a list shorter than
 * the screen still asks for more). Subclasses overriding onScrolled must call super.
 */
public abstract class OnRcvScrollListener extends RecyclerView.OnScrollListener implements OnBottomListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if ((dx > 0 || dy > 0) && isLastItemVisible(recyclerView)) {
            onBottom();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && isLastItemVisible(recyclerView)) {
            onBottom();
        }
    }

    private static boolean isLastItemVisible(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null || manager.getChildCount() == 0) {
            return false;
        }
        int last;
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            last = 0;
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        } else {
            return false;
        }
        return last >= manager.getItemCount() - 1;
    }
}
