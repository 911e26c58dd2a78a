/*
 * An activity subclass whose data reload hook does nothing.
 */
package com.app.huiyicheng.taohong.ui.activity;

public class UserInfoActivity extends BaseActionBarActivity {

    @Override
    public void reloadData() {
        
    }
}
