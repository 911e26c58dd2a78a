/*
 * Shows a performer introduction passed in the intent extras under "introduce", under a fixed
 * title, with a placeholder text when it is missing.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.huiyicheng.taohong.R;

public class UserIntroduceActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_introduce);
        setTitle("演出经历");

        TextView tv_introduce = (TextView) findViewById(R.id.tv_introduce);

        // getExtras() must be non-null; a missing or empty string takes the placeholder branch.
        String introduce = getIntent().getExtras().getString("introduce");
        if (TextUtils.isEmpty(introduce)) {
            tv_introduce.setText("他／她很懒，暂无简介。");
        } else {
            tv_introduce.setText(introduce);
        }
    }


    @Override
    public void reloadData() {
        
    }
}
