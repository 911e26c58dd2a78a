/*
 * Nine-grid image layout whose single-image case and grid cells all load through one Glide request
 * manager tied to the constructing context, using the same image helper.
 */
package com.app.huiyicheng.taohong.ui.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.app.huiyicheng.taohong.model.PicturesModel;
import com.app.huiyicheng.taohong.util.ImageLoaderUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

public class NineGridTestLayout extends NineGridLayout {

    protected static final int MAX_W_H_RATIO = 3;

    /**
     * Made once per instance from the constructor's context, so image loads follow that context's
     * lifecycle.
     */
    private RequestManager requestManager ;

    public NineGridTestLayout(Context context) {
        super(context);
        requestManager = Glide.with(context);
    }

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        requestManager = Glide.with(context);
    }

    /**
     * Loads the single image like any grid cell, without using parentWidth, and returns false to
     * the base layout.
     */
    @Override
    protected boolean displayOneImage(final ImageView imageView, final String url, final int parentWidth) {
        ImageLoaderUtil.setImage(requestManager,imageView,url);
        return false;
    }

    @Override
    protected void displayImage(ImageView imageView, String url) {
        ImageLoaderUtil.setImage(requestManager,imageView,url);
    }

    @Override
    protected void onClickImage(View view, int position, String url, List<PicturesModel> urlList) {

    }
}
