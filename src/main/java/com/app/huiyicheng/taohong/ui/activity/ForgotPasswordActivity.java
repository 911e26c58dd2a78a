/*
 * Lets a user who forgot their password prove ownership of a phone number by SMS and then moves on
 * to setting a new password. Tapping "get code" first asks the server whether the number is
 * registered. Only then does it request a code through SMSSDK and start a one-second countdown
 * that keeps the button disabled. Tapping enter submits the typed code to SMSSDK. The SDK's
 * callback opens InputNewPasswordActivity on success, or posts the error to the handler. The
 * handler is the main-thread point where both the countdown ticks and the error messages update
 * the UI.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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

public class ForgotPasswordActivity extends Activity implements View.OnClickListener {

    private EditText et_verify_code ;
    private EditText et_mobile_phone;
    private Button btn_enter;
    private TextView tv_get_code,tv_return;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Countdown start value. Because the first tick decrements before showing, the display starts
     * at 60.
     */
    private int countTime = 61;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        initView();
        initListener();
    }

    private void initView() {
        et_mobile_phone = (EditText) findViewById(R.id.et_mobile_phone);
        et_verify_code  = (EditText) findViewById(R.id.et_old_password);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_return = (TextView) findViewById(R.id.tv_return);
        btn_enter = (Button) findViewById(R.id.btn_enter);
    }

    private void initListener() {
        btn_enter.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        tv_return.setOnClickListener(this);
        // Only a completed code submission leads to the next screen. Completed events of other
        // kinds, such as the code request, are ignored here.
        EventHandler eh=new EventHandler(){
            @Override
            public void afterEvent(int event, int result, Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if(event ==SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
                        Bundle bundle  = new Bundle();
                        bundle.putString("phone",et_mobile_phone.getText().toString().trim());
                        // The phone number is passed on so the new-password screen knows which
                        // account to change.
                        ActivityUtils.toNextActivity(ForgotPasswordActivity.this,InputNewPasswordActivity.class,bundle);
                    }
                }else{
                    // Any incomplete result is handed to the main thread as message 2 with the
                    // SDK's Throwable as payload.
                    Message message = handler.obtainMessage();
                    message.what =2;
                    message.obj =data;
                    handler.sendMessage(message);
                    ((Throwable) data).printStackTrace();
                }
            }
        };
        SMSSDK.registerEventHandler(eh); //注册短信回调
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_return:
                finish();
                break;
            case R.id.tv_get_code:
             final   String  phone = et_mobile_phone.getText().toString().trim();
                UserApi.haveSignUp(ForgotPasswordActivity.class.getSimpleName(), phone, new UIDataListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // The countdown and the SMS request start only after the server accepts
                        // the number. On failure the server's reason is shown and the button stays
                        // enabled.
                        countTime = 61;
                        tv_get_code.setEnabled(false);
                        startUpdateTimeSevice();
                        getVerifyCode(phone);
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        ToastUtil.showMessageShort(ForgotPasswordActivity.this,reason);
                    }
                });
                break;
            case R.id.btn_enter:
                checkUp();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode(String phone) {
        // Requests the code with country code 86.
        SMSSDK.getVerificationCode("86", phone);
    }

    private void startUpdateTimeSevice() {
        if(scheduledExecutorService ==null)
            scheduledExecutorService =Executors.newScheduledThreadPool(2);
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // The background task only posts message 1. The label itself is changed on the
                // main thread in updateTime.
                handler.sendEmptyMessage(1);
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                updateTime();
            }
            else if(msg.what==2){
                try {
                    // Takes the third ':'-separated part of the error message and drops its first
                    // character and last two. Any message that does not fit this shape throws, and
                    // the exception is caught and only logged.
                    String[] strings = ((Throwable) msg.obj).getMessage().split(":");
                    ToastUtil.showMessageShort(ForgotPasswordActivity.this,strings[2].substring(1,strings[2].length()-2));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    private void updateTime() {
        // Trace from 61: the first tick shows 60 and the 61st tick shows 0. The 62nd tick finds 0,
        // stops the executor and re-enables the button.
        if(countTime>0){
            tv_get_code.setText((-- countTime)+"秒后重试");
        }
        else {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
            tv_get_code.setText("重新获取");
            tv_get_code.setEnabled(true);
        }
    }

    private void checkUp() {
        String phone = et_mobile_phone.getText().toString().trim();
        String verify_code = et_verify_code.getText().toString().trim();
        // Checks the phone first, so an empty phone hides an empty code. The submission's outcome
        // comes back through the registered EventHandler.
        if(phone.equals("")){
            ToastUtil.showMessageShort(this, "手机号码不能为空");
        }else if(verify_code.equals("")){
            ToastUtil.showMessageShort(this,"验证码不能为空");
        }
        else {
            SMSSDK.submitVerificationCode("86", phone, verify_code);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the SMS callback so it no longer fires into this activity after it is destroyed.
        SMSSDK.unregisterAllEventHandler();
        handler=null;
    }
}
