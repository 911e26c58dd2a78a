/*
 * Passes each size change of this frame layout to one optional listener with the new and old width
 * and height, so a screen can compare heights to notice a resize.
 */
package com.app.huiyicheng.taohong.ui.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that reports size changes, e.g. when the soft keyboard opens or closes.
 */
public class ResizeFrameLayout extends FrameLayout {
    private OnResizeListener onResizeListener;

    public ResizeFrameLayout(Context context) {
        super(context);
    }

    public ResizeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener; null stops the reports.
     */
    public void setOnResizeListener(OnResizeListener onResizeListener) {
        this.onResizeListener = onResizeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout arrives with an old width and height of 0, so a listener that compares
        // sizes sees that call as a change from nothing.
        if (onResizeListener != null) {
            onResizeListener.OnResize(w, h, oldw, oldh);
        }
    }

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh);
    }
}
