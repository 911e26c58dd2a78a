/*
 * Shows an update prompt for the VersionModel passed in the launching intent under "version",
 * inside an AlertDialog whose window content is replaced by one of two layouts. When is_mustup is
 * 0 the prompt has a cancel button, and OK hands the download to APKDownloadInstaller and closes
 * at once. For any other value, OK starts APKDownloadHandler and the dialog stays up showing
 * percent progress until the download completes. The dialog is shown before initView because an
 * AlertDialog installs its own content on show, which would replace content set earlier.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.framework.util.APKDownloadHandler;
import com.android.framework.util.APKDownloadInstaller;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.model.VersionModel;
import com.app.huiyicheng.taohong.util.AppEnvironment;
import com.app.huiyicheng.taohong.util.ToastUtil;

public class UpdateActivity extends Activity implements View.OnClickListener {

    private VersionModel version;
    private View view;
    private Dialog dialog;
    private TextView tv_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_activity);
        // Callers must put a VersionModel under this key, since initView and every handler read it
        // without a check.
        version = (VersionModel) getIntent().getSerializableExtra("version");
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        initView();
    }

    /**
     * Only is_mustup 0 inflates the layout that has a cancel button and wires it. Any other value
     * uses the mandatory layout, where btn_cancel is never looked up.
     */
    private void initView() {
        if (version.getIs_mustup() == 0) {
            view = LayoutInflater.from(this).inflate(R.layout.dialog_update,null);

            Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(this);

        } else {
            view = LayoutInflater.from(this).inflate(R.layout.dialog_update_must,null);
        }
        dialog.getWindow().setContentView(view);
        // Touches outside cannot close the prompt; the back key is handled by the key listeners
        // below.
        dialog.setCanceledOnTouchOutside(false);

        TextView tv_description = (TextView) view.findViewById(R.id.tv_desc);
        TextView tv_size = (TextView) view.findViewById(R.id.tv_size);
        TextView tv_version = (TextView) view.findViewById(R.id.tv_version);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        // \r\n is replaced before \n so a CRLF pair becomes one <br> with no stray \r left behind.
        // Html.fromHtml then renders the breaks.
        tv_description.setText(Html.fromHtml(version.getSummary().replaceAll("\r\n","<br>").replaceAll("\n","<br>")));
        tv_size.setText(getString(R.string.update_size, version.getSize()));
        tv_version.setText(getString(R.string.update_version, version.getVersion()));

        String update_time = version.getU_time();
        // Longer values keep their first 10 characters, so a 19-character value is cut to 10.
        // Null, empty or shorter values pass through unchanged.
        if (!TextUtils.isEmpty(update_time) && update_time.length() > 10) {
            update_time = update_time.substring(0, 10);
        }
        tv_time.setText(getString(R.string.update_time, update_time));

        // Back presses go to the dialog while it has focus, so the mandatory case consumes them
        // here as well as in onKeyDown. For other versions, returning false lets the dialog handle
        // back normally.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (version.getIs_mustup() == 1 && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }

                return false;
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This applies the same rule to back presses that reach the activity itself: only
        // is_mustup 1 consumes them.
        if (keyCode == KeyEvent.KEYCODE_BACK && version.getIs_mustup() == 1) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * 通过通知下载APK
     */
    private void downLoadApkWithNotification() {
        // For an optional update the installer gets the URL and app name, and the prompt closes
        // without waiting for the download.
        APKDownloadInstaller apkDownloadInstaller = new APKDownloadInstaller(this);
        apkDownloadInstaller.downNewFile(UpdateActivity.class.getName(), AppEnvironment.getAppName(this),
                version.getUrl());
        dialog.dismiss();
        finish();
    }

    /**
     * 通过dialog显示下载进度
     */
    private void downLoadApkWithProgress() {
        // The progress view is looked up here because only the mandatory path uses it; the
        // listener below writes to it.
        tv_progress = (TextView) view.findViewById(R.id.tv_progress);

        APKDownloadHandler apkDownloadHandler = new APKDownloadHandler(this);
        apkDownloadHandler.setApkDownloadListener(new APKDownloadHandler.ApkDownloadListener() {
            @Override
            public void onProgress(int progress) {
                // Progress is a whole percent, so 42 is shown as that percentage after the label.
                tv_progress.setText("正在下载：" + progress + "%");
            }

            @Override
            public void onFailed() {
                // A failure only shows a toast, so the dialog and OK button stay and the user can
                // start the download again.
                ToastUtil.showMessageShort(UpdateActivity.this, "下载失败，请重试！");
            }

            @Override
            public void onComplete() {
                // Only completion closes the mandatory prompt, because back presses and outside
                // touches are blocked.
                dialog.dismiss();
                finish();
            }
        });
        apkDownloadHandler.downNewFile(UpdateActivity.class.getName(),
                AppEnvironment.getAppName(this), version.getUrl());

        // The progress text is made visible after the download has been started.
        tv_progress.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // btn_cancel exists only on the optional layout, so this case is reached only there.
            case R.id.btn_cancel:
                dialog.dismiss();
                finish();
                break;
            case R.id.btn_ok:
                // The download path follows the same is_mustup split as the layout choice.
                if (version.getIs_mustup() == 0) {
                    downLoadApkWithNotification();
                } else {
                    downLoadApkWithProgress();
                }
                break;

            default:
                break;
        }
    }
}
