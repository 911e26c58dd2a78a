/*
 * Lets the user bind or change a payment account. The current account from the stored user model
 * is shown, and the user must enter the new account twice. A matching entry is sent to the server
 * with UserApi.modifyUser. On success, the new value is written into the cached user model, saved
 * through PreferenceManager, and the screen closes.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.framework.jsonutil.FrameJsonParse;
import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.LiangDianApp;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.model.UserModel;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.PreferenceManager;
import com.app.huiyicheng.taohong.util.ToastUtil;
import com.google.gson.JsonObject;

public class BindAlPayActivity extends BaseActionBarActivity implements View.OnClickListener{
    private TextView tv_phone;
    private EditText et_sure_pay_account;
    private EditText et_pay_account;
    private Button btn_sure;
    private String session_id;
    private UserModel userModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_alpay);
        setTitle("绑定支付宝");
        // The user model and session id are read once here; initView and modify both depend on
        // them.
        userModel= CommonUtil.getUserModel(this);
        session_id= CommonUtil.getSession_id(this);
        initView();
    }
    private void initView(){
        tv_phone=(TextView)findViewById(R.id.tv_phone);
        et_pay_account=(EditText)findViewById(R.id.et_pay_account);
        et_sure_pay_account=(EditText)findViewById(R.id.et_sure_pay_account);
        btn_sure=(Button)findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        // A null or empty stored account counts as unbound, which sets the status text and labels
        // the button "绑定" instead of "修改".
        if(TextUtils.isEmpty(userModel.getAlipay_account_number())){
            tv_phone.setText("当前未绑定支付宝");
            btn_sure.setText("绑定");
        }else{
            tv_phone.setText("当前支付宝账号："+userModel.getAlipay_account_number());
            btn_sure.setText("修改");
        }

    }
    /**
     * Checks run in order and stop at the first toast. Both inputs are trimmed, so " a@b" and "a@b
     * " count as equal, and input made only of spaces counts as empty.
     */
    private void checkUp(){
        String pay_account =et_pay_account.getText().toString().trim();
        String pay_sure_account =et_sure_pay_account.getText().toString().trim();
        if(pay_account.equals("")){
            ToastUtil.showMessageShort(this,"账号不能为空");
        }else if(pay_sure_account.equals("")){
            ToastUtil.showMessageShort(this,"请再次输入您的支付账号");
        }else if( !pay_account.equals(pay_sure_account)){
            ToastUtil.showMessageShort(this,"两次账号不一致");
        }else{
            modify(pay_account);
        }
    }
    @Override
    public void reloadData(){

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                checkUp();
                break;
        }
    }
    private void modify(final String  alipay_account_number){
        showProgressBar();
        JsonObject jsonObject = new JsonObject();
        // The request carries a JSON body of just {"alipay_account_number": value}.
        jsonObject.addProperty("alipay_account_number", alipay_account_number);
        UserApi.modifyUser(BindAlPayActivity.class.getSimpleName(), userModel.getMobile(),session_id,jsonObject.toString(),new UIDataListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        dismissProgressBar();
                        // The toast uses the application context because the screen finishes right
                        // after.
                        ToastUtil.showMessageShort(LiangDianApp.getInstance().getApplicationContext(),"绑定成功！");
                        // The cached model is updated and saved so that later reads of the stored
                        // user see the new account without another request.
                        userModel.setAlipay_account_number(alipay_account_number);
                        PreferenceManager.getInstance(BindAlPayActivity.this).setUserInfo(FrameJsonParse.objectToJsonString(userModel));
                        finish();
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        // On failure the server's reason is shown and the screen stays open so the
                        // user can retry.
                        ToastUtil.showMessageShort(LiangDianApp.getInstance().getApplicationContext(), reason);
                        dismissProgressBar();
                    }
                }

        );
    }

}
