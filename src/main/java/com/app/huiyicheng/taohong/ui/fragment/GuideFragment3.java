/*
 * Shows the third guide page layout; it loads no data and has nothing to reload.
 */
package com.app.huiyicheng.taohong.ui.fragment;

import com.app.huiyicheng.taohong.R;

public class GuideFragment3 extends BaseFragment {
    @Override
    public int getContentViewLayoutId() {
        return R.layout.guide_three;
    }

    @Override
    public void initData() {

    }

    @Override
    public void reloadData() {

    }
}
