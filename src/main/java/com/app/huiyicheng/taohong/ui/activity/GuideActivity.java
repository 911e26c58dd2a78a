/*
 * Shows the first-run guide as four swipeable fragment pages with a circle indicator tracking the
 * current page. The boolean "isSetting" intent extra, false when absent, is passed on only to the
 * fourth fragment as an argument. The adapter serves the fragments built in initViewPager, so the
 * list must be complete before the pager gets its adapter.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.ui.View.CircleIndicator;
import com.app.huiyicheng.taohong.ui.fragment.GuideFragment1;
import com.app.huiyicheng.taohong.ui.fragment.GuideFragment2;
import com.app.huiyicheng.taohong.ui.fragment.GuideFragment3;
import com.app.huiyicheng.taohong.ui.fragment.GuideFragment4;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends FragmentActivity {
	private ViewPager mViewPager;
	private FragmentPagerAdapter adapter;
	private List<Fragment> fragments;

	private CircleIndicator mIndicator;
	private boolean isSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		initViewPager();
	}
	
	private void initViewPager(){
		
		isSetting = this.getIntent().getBooleanExtra("isSetting", false);
		
		// 实例化
		mViewPager = (ViewPager) findViewById(R.id.vp_guide);
		mIndicator = (CircleIndicator) findViewById(R.id.indicator_banner);
		fragments = new ArrayList<Fragment>();

		// 界面填充
		GuideFragment1 fragment1 = new GuideFragment1();
		GuideFragment2 fragment2 = new GuideFragment2();
		GuideFragment3 fragment3 = new GuideFragment3();
		GuideFragment4 fragment4 = new GuideFragment4();
		
		Bundle bundle = new Bundle();
		// Only the last page receives the flag; the first three fragments get no arguments.
		bundle.putBoolean("isSetting", isSetting);
		fragment4.setArguments(bundle);

		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);
		fragments.add(fragment4);
		

		// getItem returns the ready-made instances from the list rather than creating new ones, so
		// page position i always maps to fragments.get(i).
		adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			
			@Override
			public int getCount() {
				return fragments.size();
			}
			
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		};
		mViewPager.setAdapter(adapter);
		
		// Bound after the pager has its adapter, so the indicator can read the page count of four.
		mIndicator.setViewPager(mViewPager);
		
	}
}
