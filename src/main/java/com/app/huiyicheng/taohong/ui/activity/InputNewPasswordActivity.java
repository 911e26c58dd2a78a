/*
 * Lets the user set a new password for the phone number passed in the intent extras, then sends it
 * to the server. Clicking the confirm button runs checkUp, which validates both fields and only
 * then calls enter; enter sends the encrypted password with the phone and the stored session id
 * through UserApi.modifyUser. On success the user is taken to the login screen and this screen is
 * finished; on failure the server's reason is shown and the user stays to try again. The two eye
 * icons switch each field between hidden and visible text on their own, each with its own flag.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.ProgressDialogUtil;
import com.app.huiyicheng.taohong.util.ToastUtil;
import com.google.gson.JsonObject;

public class InputNewPasswordActivity extends Activity implements View.OnClickListener{

    private EditText et_password,et_sure_password;
    private TextView tv_return;
    private Button btn_enter;
    private int type;
    private String phone,session_id;
    private boolean isPasswordVisible = false;
    private boolean isSurePasswordVisible = false;
    private ImageView iv_visible_password,iv_visible_sure_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_input_new_password);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The phone number is read once here and used as the account key when the password is
        // changed.
        phone = bundle.getString("phone");


        session_id = CommonUtil.getSession_id(this);
        initView();
        initListener();
    }


    private void initListener() {
        tv_return.setOnClickListener(this);
        iv_visible_password.setOnClickListener(this);
        iv_visible_sure_password.setOnClickListener(this);
        btn_enter.setOnClickListener(this);
    }


    private void initView() {
        iv_visible_password = (ImageView) this.findViewById(R.id.iv_visible_password);
        iv_visible_sure_password = (ImageView) this.findViewById(R.id.iv_visible_sure_password);

        tv_return = (TextView) this.findViewById(R.id.tv_return);
        et_password = (EditText) this.findViewById(R.id.et_password);
        et_sure_password = (EditText) this.findViewById(R.id.et_sure_password);
        btn_enter = (Button) this.findViewById(R.id.btn_enter);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one message shows at a
     * time. Both values are trimmed first, so "  abc12  " counts as 5 characters and is rejected
     * as too short. Enter is reached only after every check passes.
     */
    private void checkUp(){
        String password = et_password.getText().toString().trim();
        String sure_password = et_sure_password.getText().toString().trim();

        if(password.equals("")){
            ToastUtil.showMessageShort(this, "密码不能为空"); return;
        }else if(password.length() < 6){
            ToastUtil.showMessageShort(this, "密码不能小于六位"); return;
        }else if(sure_password.equals("")){
            ToastUtil.showMessageShort(this, "请确认密码"); return;
        }else if(!password.equals(sure_password)){
            ToastUtil.showMessageShort(this, "密码不一致"); return;
        }
        enter(phone,password);
    }

    private void enter(String phone,String password){
        ProgressDialogUtil.showLoading(InputNewPasswordActivity.this);
        JsonObject jsonObject = new JsonObject();
        // Only the encrypted form of the password goes into the JSON body, as the single
        // "password" property.
        jsonObject.addProperty("password", CommonUtil.encrypt(password).toString());
        UserApi.modifyUser(InputNewPasswordActivity.class.getSimpleName(),
                phone, session_id, jsonObject.toString(), new UIDataListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        ProgressDialogUtil.dismiss(InputNewPasswordActivity.this);
                        // The toast uses the application context because the next line finishes
                        // this activity.
                        ToastUtil.showMessageShort(LiangDianApp.getInstance().getApplicationContext(), "修改成功");
                        ActivityUtils.toNextActivityAndFinish(InputNewPasswordActivity.this, LoginActivity.class);
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        // The loading dialog is dismissed on both outcomes so it never stays up
                        // after the request ends.
                        ProgressDialogUtil.dismiss(InputNewPasswordActivity.this);
                        ToastUtil.showMessageShort(InputNewPasswordActivity.this, reason);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_return:
                finish();
                break;
            case R.id.btn_enter:
                checkUp();
                break;
            case R.id.iv_visible_password:
                if(!isPasswordVisible){
                    isPasswordVisible = true;
                    // The two boolean flags only record which state each field is in; every click
                    // flips the flag and applies the matching input type and eye icon.
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_visible_password.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_red));
                }else{
                    isPasswordVisible = false;
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_visible_password.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_grey));
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text for both states.
                et_password.setSelection(et_password.length());
                break;
            case R.id.iv_visible_sure_password:
                if(!isSurePasswordVisible){
                    isSurePasswordVisible = true;
                    et_sure_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_visible_sure_password.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_red));
                }else{
                    isSurePasswordVisible = false;
                    et_sure_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_visible_sure_password.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_grey));
                }
                // Same cursor handling as for the first field, so toggling visibility never leaves
                // the cursor in the middle of the text.
                et_sure_password.setSelection(et_sure_password.length());
                break;
            default:
                break;
        }
    }
}
