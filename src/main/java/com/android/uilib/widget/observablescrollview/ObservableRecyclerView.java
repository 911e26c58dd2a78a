/*
 * Turns scroll and touch events into callback calls: onTouchEvent marks the start and end of a
 * finger gesture, and onScrolled reports the current offset together with whether it is the first
 * scroll since the finger went down and whether the finger is still down. The last scroll delta
 * decides the direction reported on release.
 */
package com.android.uilib.widget.observablescrollview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView that reports its vertical scroll offset and its touches to callbacks.
 */
public class ObservableRecyclerView extends RecyclerView {
    private ObservableScrollViewCallbacks callbacks;
    private int scrollY;
    private int lastDy;
    private boolean dragging;
    private boolean firstScroll;

    public ObservableRecyclerView(Context context) {
        super(context);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Clamped so the callback never sees a negative offset.
        scrollY = Math.max(0, computeVerticalScrollOffset());
        lastDy = dy;
        if (callbacks != null) {
            callbacks.onScrollChanged(scrollY, firstScroll, dragging);
        }
        // Cleared after the first report, so only the first scroll after a down carries true.
        firstScroll = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Touch state is tracked only while callbacks are set.
        if (callbacks != null) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = true;
                    firstScroll = true;
                    // Reset so a tap with no scroll reports STOP.
                    lastDy = 0;
                    callbacks.onDownMotionEvent();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    // A positive dy means the list moved toward its end, reported as UP; example:
                    // a last dy of 12 gives UP, -5 gives DOWN.
                    callbacks.onUpOrCancelMotionEvent(lastDy > 0 ? ScrollState.UP
                            : lastDy < 0 ? ScrollState.DOWN : ScrollState.STOP);
                    break;
            }
        }
        return super.onTouchEvent(e);
    }
}
