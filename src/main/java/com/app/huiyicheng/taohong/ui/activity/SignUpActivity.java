/*
 * Runs the first sign-up step. It checks a phone number with the server, has the SMS SDK send a
 * verification code, and once the code is verified opens SignUpPasswordActivity with the phone and
 * the incoming type. The SMS SDK reports back through an EventHandler registered in initListener
 * and removed in onDestroy. SDK failures reach the handler as what 2, and a scheduled executor
 * posts what 1 every second to run the resend countdown on the main thread.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.ToastUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SignUpActivity extends Activity implements View.OnClickListener {

    private TextView tv_return, tv_get_code, tv_protocol;
    private EditText et_mobile_phone, et_verify_code;
    private Button btn_enter;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Seconds left in the resend countdown; reset to 61 before each start so the first tick shows
     * 60.
     */
    private int countTime = 61;
    private int type;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                updateTime();
            } else if (msg.what == 2) {
                try {
                    // The error text is split on colons, and the third piece minus its first
                    // character and last two characters is shown. Any failure to parse it,
                    // including a null message, is swallowed with no toast.
                    String[] strings = ((Throwable) msg.obj).getMessage().split(":");//截取关键信息
                    ToastUtil.showMessageShort(SignUpActivity.this, strings[2].substring(1, strings[2].length() - 2));
                } catch (Exception e) {
                    e.printStackTrace(); //截取失败，不提示
                }
            }
        }
    };
    private CheckBox checkBox;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        Intent intent = getIntent();
        // Read from the launching intent and passed on unchanged to SignUpPasswordActivity.
        type = intent.getExtras().getInt("type");
        initView();
        initListener();
    }


    private void initView() {
        et_mobile_phone = (EditText) findViewById(R.id.et_mobile_phone);
        // In this layout the verification code field has the et_old_password id.
        et_verify_code = (EditText) findViewById(R.id.et_old_password);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_return = (TextView) findViewById(R.id.tv_return);
        btn_enter = (Button) findViewById(R.id.btn_enter);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
    }

    private void initListener() {
        btn_enter.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        tv_return.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);

        EventHandler eh = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {

                // Only a completed code submission moves on; other completed events do nothing
                // here.
                if (result == SMSSDK.RESULT_COMPLETE) {//回调完成
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//提交验证码成功
                        Bundle bundle = new Bundle();
                        bundle.putString("phone", et_mobile_phone.getText().toString().trim());
                        bundle.putInt("type", type);
                        ActivityUtils.toNextActivityAndFinish(SignUpActivity.this, SignUpPasswordActivity.class, bundle);
                    }
                } else {
                    // The error is posted to the handler so its toast is shown on the main thread.
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    message.obj = data;
                    handler.sendMessage(message);
                    ((Throwable) data).printStackTrace();
                }
            }


        };
        SMSSDK.registerEventHandler(eh);//注册回调监听接口
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_return:
                finish();
                break;
            case R.id.tv_get_code:
                final String phone = et_mobile_phone.getText().toString().trim();

                // A code is requested only after the server accepts the number for sign-up. On
                // failure the server's reason is shown and no countdown starts.
                UserApi.haveNoSignUp(SignUpActivity.class.getSimpleName(), phone, new UIDataListener<String>() {

                    @Override
                    public void onSuccess(String data) {
                        countTime = 61;
                        // The button stays disabled until the countdown reaches zero, which
                        // prevents repeat requests.
                        tv_get_code.setEnabled(false);
                        startUpdateTimeSevice();
                        getVerifyCode(phone);
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        ToastUtil.showMessageShort(SignUpActivity.this, reason);
                    }
                });
                break;
            case R.id.btn_enter:
                checkUp();
                break;
            case R.id.tv_protocol:
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://203.0.113.10:8080/hyc-sys/registration_agreement.jsp");
                bundle.putString("title", "用户协议");
                ActivityUtils.toNextActivity(this, LinkActivity.class, bundle);
                break;
        }
    }


    private void getVerifyCode(String phone) {
        SMSSDK.getVerificationCode("86", phone);
    }

    private void startUpdateTimeSevice() {
        // Created lazily. updateTime shuts it down and nulls it at zero, so the next countdown
        // gets a new executor.
        if (scheduledExecutorService == null)
            scheduledExecutorService = Executors.newScheduledThreadPool(2);

        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Posting to the handler keeps the text update on the main thread; the first tick
                // fires immediately.
                handler.sendEmptyMessage(1);
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void updateTime() {
        // Example: starting from 61, the first tick shows 60 and the 61st shows 0. The 62nd tick
        // stops the executor and re-enables the button.
        if (countTime > 0) {
            tv_get_code.setTextColor(getResources().getColor(R.color.red));
            tv_get_code.setText(--countTime + "秒后重试");
        } else {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
            tv_get_code.setTextColor(getResources().getColor(R.color.text_999999));
            tv_get_code.setText("重新获取");
            tv_get_code.setEnabled(true);
        }
    }

    private void checkUp() {
        String phone = et_mobile_phone.getText().toString().trim();
        String verify_code = et_verify_code.getText().toString().trim();


        // Checks run in order and only the first failure is reported. The code is submitted only
        // when all of them pass, and the outcome arrives through the EventHandler rather than
        // here.
        if (phone.equals("")) {
            ToastUtil.showMessageShort(this, "手机号码不能为空");
        } else if (verify_code.equals("")) {
            ToastUtil.showMessageShort(this, "验证码不能为空");
        } else if (!checkBox.isChecked()) {
            ToastUtil.showMessageShort(this, "请同意用户协议");
        } else {//校验验证码正确性
            try {
                SMSSDK.submitVerificationCode("86", phone, verify_code);
            } catch (Exception e) {
                ToastUtil.showMessageShort(this, "获取验错误");
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the SDK callbacks registered in initListener so they no longer reach this
        // activity.
        SMSSDK.unregisterAllEventHandler();
        handler = null;
    }
}
