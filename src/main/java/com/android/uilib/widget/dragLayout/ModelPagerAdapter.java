/*
 * Forwards the pager's count, page fragments and titles to one PagerManager, so pages appear in
 * the order they were added.
 */
package com.android.uilib.widget.dragLayout;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter over the fragments and titles of a PagerManager.
 */
public class ModelPagerAdapter extends FragmentPagerAdapter {
    private final PagerManager pagerManager;

    public ModelPagerAdapter(FragmentManager fm, PagerManager pagerManager) {
        super(fm);
        this.pagerManager = pagerManager;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when the FragmentManager holds no fragment for this position yet; later
        // visits reuse the attached one.
        return pagerManager.getItem(position);
    }

    @Override
    public int getCount() {
        return pagerManager.getCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pagerManager.getTitle(position);
    }
}
