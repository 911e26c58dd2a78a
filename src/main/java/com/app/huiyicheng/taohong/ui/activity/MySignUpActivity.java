/*
 * Shows the user's sign-ups in three fixed tabs, each a MySignUpFragment page that receives a
 * "type" argument. The fragments are collected in a PagerManager, wrapped in a ModelPagerAdapter
 * and set on the ViewPager. The TabLayout is then emptied, restyled, refilled with the same titles
 * and finally linked to the ViewPager so that tab selection and paging follow each other.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.android.uilib.widget.dragLayout.ModelPagerAdapter;
import com.android.uilib.widget.dragLayout.PagerManager;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.ui.fragment.BaseFragment;
import com.app.huiyicheng.taohong.ui.fragment.MySignUpFragment;

/**
 * 我报名的
 */
public class MySignUpActivity extends BaseActionBarActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sign_up);

        setTitle("我报名的");

        initView();
    }

    private void initView() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // The order of these titles sets each page's "type" value and its tab position.
        final String[] TITLES = {"待预约", "进行中", "已完成"};

        PagerManager factory = new PagerManager();

        for (int i = 0; i < TITLES.length; i++) {
            BaseFragment f = new MySignUpFragment();
            Bundle bundle = new Bundle();
            // Each type is the page index plus one: 待预约 gets 1, 进行中 gets 2 and 已完成 gets 3.
            bundle.putInt("type", i + 1);
            f.setArguments(bundle);
            factory.addFragment(f, TITLES[i]);
        }

        final ModelPagerAdapter modelPagerAdapter = new ModelPagerAdapter(getSupportFragmentManager(), factory);
        viewPager.setAdapter(modelPagerAdapter);

        if(tabLayout.getTabCount() > 0)
            tabLayout.removeAllTabs();
        // Unselected tabs use grey and the selected tab uses red.
        tabLayout.setTabTextColors(getResources().getColor(R.color.grey_666666), getResources().getColor(R.color.red));

        for (int i = 0; i < TITLES.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(TITLES[i]);
            tabLayout.addTab(tab);
        }

        // This runs after the adapter is set, so the link binds to the populated pager.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void reloadData() {

    }
}
