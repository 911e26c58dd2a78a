package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.PreferenceManager;

/**
 * 主界面: the launcher. A first start shows the guide; later starts show the tabs
 * (home, latest dynamics, the centre "+" and me).
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int[] TAB_IDS = {R.id.tv_tab_home, R.id.tv_tab_dynamic, R.id.tv_tab_add, R.id.tv_tab_me};
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferenceManager.getInstance(this).getIsFirstUseApp()) {
            ActivityUtils.toNextActivityAndFinish(this, GuideActivity.class);
            return;
        }
        setContentView(R.layout.activity_main);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    /** The fragment of a tab; null while its screen is not in the app yet. */
    private Fragment createTab(int index) {
        switch (index) {
            default:
                return null;
        }
    }

    private void showTab(int index) {
        if (index == current) {
            return;
        }
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
        }
        if (fragments[index] == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0 && fragments[current] != null) {
            transaction.hide(fragments[current]);
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.fl_main_content, fragments[index]);
        }
        transaction.commitAllowingStateLoss();
        current = index;
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(getResources().getColor(
                    i == index ? R.color.colorPrimary : R.color.text_999999));
        }
    }
}
