/*
 * Draws a centred row of round dots for a ViewPager, one per adapter page, and repaints them
 * whenever the pager selects another page. setViewPager builds the dots from the adapter's count
 * and registers this view as the pager's page listener, and select paints each dot with the
 * selected or the normal colour.
 */
package com.app.huiyicheng.taohong.ui.View;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.util.DensityUtil;

/**
 * One dot per page of a ViewPager; the dot of the current page is highlighted.
 */
public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * Dot diameter and side margin in pixels, converted from 8 dp and 5 dp once in the
     * constructor.
     */
    private int dotSize;
    private int dotMargin;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        dotSize = DensityUtil.dp2px(context, 8);
        dotMargin = DensityUtil.dp2px(context, 5);
    }

    /**
     * Call after the pager has its adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        removeAllViews();
        // A pager without an adapter gets zero dots; the count is read only here, so after the
        // adapter changes size setViewPager must be called again.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(dotSize, dotSize);
            params.leftMargin = dotMargin;
            params.rightMargin = dotMargin;
            addView(dot, params);
        }
        // Removing first keeps a repeated call from registering this listener twice, which would
        // repaint the dots twice per page change.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A fresh drawable per dot is needed because one shared drawable would make every dot
            // take the last colour set.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(ContextCompat.getColor(getContext(),
                    i == position ? R.color.indicator_selected : R.color.indicator_normal));
            getChildAt(i).setBackground(circle);
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
