/*
 * Asks the signed-in user to re-enter their password before opening BindAlPayActivity. The stored
 * mobile is shown read-only and is sent, together with the typed password, through UserApi.login.
 * A successful login saves the returned session id and replaces this screen with
 * BindAlPayActivity. A failure keeps the user here and toasts the server's reason.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.LiangDianApp;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.model.SignUpModel;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.PreferenceManager;
import com.app.huiyicheng.taohong.util.ToastUtil;

public class SureAccountActivity extends BaseActionBarActivity implements View.OnClickListener {
    private TextView tv_phone;
    private EditText et_password;
    private EditText et_pay_account;
    private EditText et_sure_pay_account;
    private ImageView iv_visible_password;
    private boolean isPasswordVisible = false;
    private Button btn_sure;
    private String mobile;
    private String session_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_account);
        setTitle("安全验证");
        // The mobile is read once, from the stored user data rather than from input, and every
        // login attempt uses this value.
        mobile = CommonUtil.getUserMobile(this);
        initView();
    }

    private void initView() {
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        iv_visible_password = (ImageView) findViewById(R.id.iv_visible_password);
        iv_visible_password.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        tv_phone.setText(mobile);
    }

    @Override
    public void reloadData() {

    }

    /**
     * Only emptiness after trimming is checked here; length and correctness are decided by the
     * login call.
     */
    private void checkUp(){
        String password = et_password.getText().toString().trim();
        if(password.equals("")){
            ToastUtil.showMessageShort(this,"密码不能为空");
        }  else{
            login(password);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sure:
               checkUp();
                break;
            case R.id.iv_visible_password:
                if(isPasswordVisible == false){
                    isPasswordVisible = true;
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_visible_password.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_red));
                }else{
                    isPasswordVisible = false;
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_visible_password.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_grey));
                }
                et_password.setSelection(et_password.length());
                break;
            default:
                break;
        }
    }

    /**
     * The request is tagged with LoginActivity's simple name. The progress bar is dismissed on
     * both paths. The session id is saved before navigating, so the next screen already has the
     * new session. The failure toast uses the application instance as its context, not this
     * activity.
     */
    private void login(String password) {
        showProgressBar();
        UserApi.login(LoginActivity.class.getSimpleName(), mobile,password, new UIDataListener<SignUpModel>() {
            @Override
            public void onSuccess(SignUpModel data) {
                PreferenceManager preferenceManager = PreferenceManager.getInstance(SureAccountActivity.this);
                preferenceManager.setSessionId(data.getSession_id());
                dismissProgressBar();
                ActivityUtils.toNextActivityAndFinish(SureAccountActivity.this, BindAlPayActivity.class);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                dismissProgressBar();
                ToastUtil.showMessageShort(LiangDianApp.getInstance(),reason);
            }
        });
    }
}
