/*
 * Hosts a drag-to-close screen with a vertical list whose scroll position decides whether the drag
 * gesture is active. A cancel icon closes the screen through the DraggerView instead of calling
 * finish directly.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.android.uilib.drag_layout.DraggerView;
import com.android.uilib.widget.observablescrollview.ObservableRecyclerView;
import com.android.uilib.widget.observablescrollview.ObservableScrollViewCallbacks;
import com.android.uilib.widget.observablescrollview.ScrollState;
import com.app.huiyicheng.taohong.R;

public class TakePhotoActivity extends Activity {
    private DraggerView dragger_view;
    private ImageView iv_cancel;
    private ObservableRecyclerView rv_view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takephoto);
        initView();
    }

    /**
     * Sets up a vertical LinearLayoutManager and registers the scroll callbacks. The cancel icon
     * is wired to dragger_view.closeActivity, so closing goes through the drag layout.
     */
    private void initView() {
        dragger_view = (DraggerView) findViewById(R.id.dragger_view);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        rv_view = (ObservableRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_view.setLayoutManager(mLayoutManager);
        rv_view.setScrollViewCallbacks(onObservableScrollViewCallbacks);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dragger_view.closeActivity();
            }
        });
    }

    private ObservableScrollViewCallbacks onObservableScrollViewCallbacks = new ObservableScrollViewCallbacks() {
        @Override
        public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            // Sliding is enabled only when the list sits at its top. At scrollY 0 a drag moves the
            // screen; at scrollY 120 sliding is off and the drag scrolls the list instead.
            dragger_view.setSlideEnabled(scrollY == 0);
        }

        @Override
        public void onDownMotionEvent() {

        }

        @Override
        public void onUpOrCancelMotionEvent(ScrollState scrollState) {

        }
    };



}
