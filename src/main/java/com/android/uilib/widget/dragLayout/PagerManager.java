/*
 * Keeps fragments and titles in two lists that addFragment grows together, so one index reaches a
 * page and its title.
 */
package com.android.uilib.widget.dragLayout;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a ModelPagerAdapter: fragments with their titles, in the order added.
 */
public class PagerManager {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    public Fragment getItem(int position) {
        // A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    public String getTitle(int position) {
        return titles.get(position);
    }

    public int getCount() {
        return fragments.size();
    }
}
