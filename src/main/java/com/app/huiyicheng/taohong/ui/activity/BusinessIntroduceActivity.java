/*
 * Edits a free-text introduction for one of two profiles, picked by the "from" extra. When it is
 * "1" the title, prefilled text, phone number and write-back all use EditInfoActivity.userModel;
 * otherwise they use EditBusinessInfoActivity.userModel. Confirming sends the text as introduce
 * through UserApi.modifyUser and, on success, stores it on the chosen shared model and closes.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.ToastUtil;
import com.google.gson.JsonObject;

public class BusinessIntroduceActivity extends BaseActionBarActivity implements View.OnClickListener{
    private TextView tv_return1;
    private TextView tv_sure;
    private EditText et_summary;
    /**
     * Selects which shared profile model this screen reads and writes; only the exact value "1"
     * chooses EditInfoActivity.userModel.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_introduce);
        getSupportActionBar().hide();
        // The launching intent must carry extras with a "from" string, because initView and
        // modifyUser call equals on it.
        from = getIntent().getExtras().getString("from");
        initView();
        initListener();
    }

    private void initListener() {
        tv_return1.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(from.equals("1")?"演出经历":"简介");
        tv_return1= (TextView) findViewById(R.id.tv_return1);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        et_summary = (EditText) findViewById(R.id.et_sumary);
        String introduce;
        if (from.equals("1")) {
            introduce = EditInfoActivity.userModel.getIntroduce();
        }else {
            introduce = EditBusinessInfoActivity.userModel.getIntroduce();
        }
        // Only non-empty saved text is prefilled, so the hint stays visible for a blank profile.
        if (!TextUtils.isEmpty(introduce)){
            et_summary.setText(introduce);
        }
    }
    private void modifyUser(final String json, final String value) {
        showProgressBar();
        String mobile;
        if (from.equals("1")) {
            mobile =EditInfoActivity.userModel.getMobile();
        }else {
            mobile = EditBusinessInfoActivity.userModel.getMobile();
        }
        // The phone number follows from, while the request tag is the EditInfoActivity name for
        // both profiles.
        UserApi.modifyUser(EditInfoActivity.class.getSimpleName(), mobile, CommonUtil.getSession_id(this),
                json, new UIDataListener<String>() {

                    @Override
                    public void onSuccess(String data) {
                        dismissProgressBar();
                        ToastUtil.showMessageShort(BusinessIntroduceActivity.this, "保存成功");
                        // Writes back to the same model the text was read from, so the edit screen
                        // shows the new text without reloading.
                        if (from.equals("1")) {
                            EditInfoActivity.userModel.setIntroduce(value);
                        }else {
                            EditBusinessInfoActivity.userModel.setIntroduce(value);
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        ToastUtil.showMessageShort(BusinessIntroduceActivity.this, "保存失败");
                        dismissProgressBar();

                    }
                });
    }
    @Override
    public void reloadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_return1:
                finish();break;
            case R.id.tv_sure:
                String introduce = et_summary.getText().toString();
                // An empty box is sent as introduce "", e.g. the body {"introduce":""}, which
                // saves a blank introduction.
                if (TextUtils.isEmpty(introduce)){
                    introduce = "";
                }
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("introduce",introduce);
                modifyUser(jsonObject.toString(),introduce);
                break;
        }
    }
}
