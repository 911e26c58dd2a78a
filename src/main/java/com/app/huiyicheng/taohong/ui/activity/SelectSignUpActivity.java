/*
 * Offers the sign-up choice: the person button opens SignUpActivity with "type" 1, the business
 * button with "type" 2, and the return text closes the screen. Both buttons go through
 * toNextActivityAndFinish with the shared bundle.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.util.ActivityUtils;

/**
 * 选择注册
 */
public class SelectSignUpActivity extends Activity implements View.OnClickListener{

    /**
     * 个人
     */
    private Button btn_person;

    /**
     * 企业
     */
    private Button btn_business;

    /**
     * 返回
     */
    private TextView tv_return;

    /**
     * One bundle is reused by both buttons; putInt overwrites "type", so only the latest choice is
     * sent.
     */
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sign_up);
        bundle = new Bundle();
        initView();
        initListener();
    }

    private void initListener() {
        // All three views share this activity's onClick, which tells them apart by id.
        btn_business.setOnClickListener(this);
        btn_person.setOnClickListener(this);
        tv_return.setOnClickListener(this);
    }

    private void initView() {
        btn_person = (Button) findViewById(R.id.btn_person);
        btn_business = (Button) findViewById(R.id.btn_business);
        tv_return = (TextView) findViewById(R.id.tv_return);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_return:
                finish();
                break;
            case R.id.btn_person:
                bundle.putInt("type",1);
                ActivityUtils.toNextActivityAndFinish(this,SignUpActivity.class,bundle);
                break;
            case R.id.btn_business:
                bundle.putInt("type",2);
                ActivityUtils.toNextActivityAndFinish(this,SignUpActivity.class,bundle);
                break;
        }
    }
}
