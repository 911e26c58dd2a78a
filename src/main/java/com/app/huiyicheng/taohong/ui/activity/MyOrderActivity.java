/*
 * Shows the user's orders in three tabs: deposit unpaid, in progress and completed. Each tab holds
 * its own OrderListFragment, which learns which list to show from a type argument. PagerManager
 * collects the fragments with their titles for ModelPagerAdapter, and the TabLayout is then tied
 * to the ViewPager so that tabs and pages stay in step.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.android.uilib.widget.dragLayout.ModelPagerAdapter;
import com.android.uilib.widget.dragLayout.PagerManager;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.ui.fragment.BaseFragment;
import com.app.huiyicheng.taohong.ui.fragment.OrderListFragment;

public class MyOrderActivity extends BaseActionBarActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sign_up);
        setTitle("我的订单");
        initView();
    }

    private void initView(){
        ViewPager viewPager = (ViewPager)findViewById(R.id.pager);

        TabLayout tabLayout = (TabLayout)findViewById(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        String[] TITLES = {"待付定金", "进行中","已完成"};
        PagerManager factory = new PagerManager();
        for(int i = 0; i < TITLES.length; i++) {
            BaseFragment f = new OrderListFragment();
            Bundle bundle = new Bundle();
            // The type is the tab position plus one, so the three tabs get 1, 2 and 3 in the order
            // of TITLES.
            bundle.putInt("type",i+1);
            f.setArguments(bundle);
            factory.addFragment(f, TITLES[i]);
        }
        ModelPagerAdapter modelPagerAdapter = new ModelPagerAdapter(getSupportFragmentManager(),factory);
        viewPager.setAdapter(modelPagerAdapter);
        // Clears any tabs already in the layout so that the loop below starts from an empty bar.
        if (tabLayout.getTabCount() > 0) {
            tabLayout.removeAllTabs();
        }
        tabLayout.setTabTextColors(getResources().getColor(R.color.grey_666666), getResources().getColor(R.color.red));

        for(int i = 0; i < TITLES.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(TITLES[i]);
            tabLayout.addTab(tab);
        }
        // Called last, after the adapter is set; TabLayout then builds its tabs from the adapter's
        // pages and keeps the selected tab matched to the swiped page.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void reloadData() {

    }
}
