/*
 * RecyclerView subclass with no overrides: its three constructors pass context, attributes and
 * style straight to the base class, so it behaves like a plain RecyclerView.
 */
package com.app.huiyicheng.taohong.ui.View;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class OverScrollRecyclerview extends RecyclerView {
    public OverScrollRecyclerview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OverScrollRecyclerview(Context context) {
        super(context);
    }

    public OverScrollRecyclerview(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



}
