/*
 * Loads a picture from a URL and, while the user presses the view, darkens the drawn image with a
 * translucent black filter.
 */
package com.app.huiyicheng.taohong.ui.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.app.huiyicheng.taohong.util.ImageLoaderUtil;
import com.bumptech.glide.Glide;

/**
 * ImageView that loads a URL and darkens while pressed.
 */
public class TouchOverlayImageView extends ImageView {
    public TouchOverlayImageView(Context context) {
        super(context);
    }

    public TouchOverlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchOverlayImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        ImageLoaderUtil.setImage(Glide.with(getContext()), this, url);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            // An alpha of 80 out of 255 lays about 31% black over the image; SRC_ATOP keeps
            // transparent pixels transparent, so only the image itself darkens.
            setColorFilter(Color.argb(80, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        } else {
            // Releasing clears the filter entirely rather than restoring an earlier one.
            clearColorFilter();
        }
    }
}
