/*
 * Shows a confirm dialog asking the user to log in, with its wording chosen by the "type" extra.
 * Confirming opens LoginActivity and finishes this activity. Cancelling only finishes it.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.util.ActivityUtils;

public class ToLoginDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_dialog);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The intent must carry extras. Type 1 selects the not-logged-in text. Any other value,
        // including a missing key read as 0, selects the long-absence re-login text.
        int type = bundle.getInt("type");
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
        dialog.setContentText(type == 1 ? "您还未登录，请先登录！" : "您太久没登录了，重新登录！");
        dialog.setCancelText("取消");
        dialog.setConfirmText("确定");
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Both buttons dismiss the dialog before this activity ends.
                dialog.dismiss();
                finish();
            }
        });
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
                ActivityUtils.toNextActivityAndFinish(ToLoginDialogActivity.this, LoginActivity.class);
            }
        });
        dialog.show();
    }
}
