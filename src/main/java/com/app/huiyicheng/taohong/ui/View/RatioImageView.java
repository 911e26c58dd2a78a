/*
 * Sizes an image view as a square whose side is the width chosen by the normal measuring pass, so
 * its height follows from its width alone.
 */
package com.app.huiyicheng.taohong.ui.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Square ImageView: its height follows its width.
 */
public class RatioImageView extends ImageView {
    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Discards the measured height; e.g. a measured width of 300 px gives 300 x 300 whatever
        // height the parent asked for.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
