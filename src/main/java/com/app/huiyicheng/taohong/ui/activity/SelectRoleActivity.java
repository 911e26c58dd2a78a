/*
 * Starts a screen that only runs the base onCreate and sets no layout; reloadData does nothing.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;

/**
 * 选择角色
 */
public class SelectRoleActivity extends BaseActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void reloadData() {

    }
}
