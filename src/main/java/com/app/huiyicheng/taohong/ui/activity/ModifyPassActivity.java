/*
 * Lets a signed-in user change their password. onCreate reads the stored mobile number and session
 * id, and initView binds the three password fields, their eye toggles and the confirm button.
 * Tapping the button runs checkUp, which validates the input and only then calls modify to send
 * the request. modify passes the old and new passwords through CommonUtil.encrypt and sends them
 * with the mobile number and session id read at creation. On success a toast is shown and the
 * activity closes; on failure the server's reason is shown and the screen stays open for another
 * try.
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
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.ToastUtil;

public class ModifyPassActivity extends BaseActionBarActivity implements  View.OnClickListener{
    private TextView tv_phone, tv_get_code;
    private Button btn_sure;
    private EditText et_password, et_sure_password,et_old_password;
    private ImageView iv_visible_password, iv_visible_sure_password,iv_visible_old_password;
    /**
     * Each flag starts false to match a masked field and is flipped on every tap of its eye icon
     * in onClick; the flag, not the field's current input type, decides which way the next tap
     * goes, so the three fields toggle independently.
     */
    private boolean isPasswordVisible = false, isSurePasswordVisible = false,isOldPasswordVisible = false;
    /**
     * Read once in onCreate and reused for the label and the request; a change made elsewhere
     * while this screen is open is not picked up.
     */
    private String mobile;
    private String session_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        setTitle("修改密码");
        // Both values must be read before initView, because initView writes mobile into tv_phone.
        mobile= CommonUtil.getUserMobile(this);
        session_id=CommonUtil.getSession_id(this);
        initView();
    }

    private void initView() {
        iv_visible_password = (ImageView) findViewById(R.id.iv_visible_password);
        iv_visible_sure_password = (ImageView) findViewById(R.id.iv_visible_sure_password);
        iv_visible_old_password = (ImageView) findViewById(R.id.iv_visible_old_password);

        tv_phone= (TextView) findViewById(R.id.tv_phone);
        et_old_password= (EditText) findViewById(R.id.et_old_password);
        et_password= (EditText) findViewById(R.id.et_password);
        et_sure_password= (EditText) findViewById(R.id.et_sure_password);
        btn_sure= (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        iv_visible_password.setOnClickListener(this);
        iv_visible_sure_password.setOnClickListener(this);
        iv_visible_old_password.setOnClickListener(this);
        tv_phone.setText(mobile);
    }

    @Override
    public void reloadData() {

    }

    /**
     * Trims each field, then checks in a fixed order and stops at the first failure with a toast:
     * old password empty, new password empty, new password shorter than six, confirmation empty,
     * new and confirmation different. Whitespace-only input counts as empty, and "  abc  " counts
     * as three characters. For example, new "abcdef" with confirmation "abcdeg" passes the length
     * check and stops at the equality check. The old password gets no length check.
     */
    private void checkUp(){
        String old_password=et_old_password.getText().toString().trim();
        String password=et_password.getText().toString().trim();
        String sure_password=et_sure_password.getText().toString().trim();
        if(old_password.equals("")){
            ToastUtil.showMessageShort(this,"旧密码不能为空");
            return;
        }
        if(password.equals("")){
            ToastUtil.showMessageShort(this,"密码不能为空");
            return;
        }
        if(password.length()<6){
            ToastUtil.showMessageShort(this,"密码不能小于六位");
            return;
        }
        if(sure_password.equals("")){
            ToastUtil.showMessageShort(this,"请确认密码");
            return;
        }
        if(!password.equals(sure_password)){
            ToastUtil.showMessageShort(this,"密码不一致");
            return;
        }
            // Reached only when every check above passed, with the trimmed values rather than the
            // raw field text.
            modify(old_password,password);

    }

    @Override
    public void onClick(View v) {
        // Each eye icon controls exactly one field, and the cases for the three fields follow the
        // same pattern.
        switch(v.getId()){
            case R.id.btn_sure:
                checkUp();
                break;
            case R.id.iv_visible_password:
                if (!isPasswordVisible) {
                    isPasswordVisible = true;
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_visible_password.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_red));
                } else {
                    isPasswordVisible = false;
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_visible_password.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_grey));
                }
                // Runs after either branch so that the cursor sits after the last character once
                // the input type has changed.
                et_password.setSelection(et_password.length());
                break;
            case R.id.iv_visible_sure_password:
                if (!isSurePasswordVisible) {
                    isSurePasswordVisible = true;
                    et_sure_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_visible_sure_password.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_red));
                } else {
                    isSurePasswordVisible = false;
                    et_sure_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_visible_sure_password.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_grey));
                }
                et_sure_password.setSelection(et_sure_password.length());
                break;
            case R.id.iv_visible_old_password:
                if (!isOldPasswordVisible) {
                    isOldPasswordVisible = true;
                    et_old_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_visible_old_password.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_red));
                } else {
                    isOldPasswordVisible = false;
                    et_old_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_visible_old_password.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_grey));
                }
                et_old_password.setSelection(et_old_password.length());
                break;
        }
    }

    /**
     * Shows the progress bar for the length of the request, and both callbacks dismiss it. The
     * class's simple name goes first in the call alongside the other arguments. Both toasts use
     * the application context rather than the activity, which finishes on success right after its
     * toast.
     */
    private void modify(String old_p,String new_p){
        showProgressBar();
        UserApi.modifyUserPass(ModifyPassActivity.class.getSimpleName(),mobile,session_id, CommonUtil.encrypt(old_p),CommonUtil.encrypt(new_p), new UIDataListener<String>() {
            @Override
            public void onSuccess(String datas) {
                dismissProgressBar();
                ToastUtil.showMessageShort(LiangDianApp.getInstance().getApplicationContext(),"修改成功！");
                ModifyPassActivity.this.finish();
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                ToastUtil.showMessageShort(LiangDianApp.getInstance().getApplicationContext(),reason);
                dismissProgressBar();
            }
        });
    }
}
