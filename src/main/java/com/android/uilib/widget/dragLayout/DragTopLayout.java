package com.android.uilib.widget.dragLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container for a top panel above a pager; it lays out its children as a FrameLayout does.
 */
public class DragTopLayout extends FrameLayout {
    public DragTopLayout(Context context) {
        super(context);
    }

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
