/*
 * Shows the settings screen: the image cache size, an entry to the password change screen, cache
 * clearing and logout. Tapping the clear row wipes the image cache at once, then keeps a
 * non-cancelable progress dialog open for a fixed run of timed color changes. When that run ends,
 * the cache size is read again and the dialog turns into a success notice. Logout clears the
 * stored login data and push alias, then waits for the chat logout callback before it broadcasts
 * an event and closes the screen.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.framework.network.volley.MessageEvent;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.HXHelper;
import com.app.huiyicheng.taohong.util.ImageCacheUtil;
import com.app.huiyicheng.taohong.util.PreferenceManager;
import com.easemob.EMCallBack;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置
 */
public class SettingActivity extends BaseActionBarActivity implements View.OnClickListener{
    private LinearLayout ll_account,ll_help,ll_clear;
    private TextView tv_cache,exit;
    /**
     * Holds the size text shown in tv_cache; it is read in onCreate and read again after each
     * clearing run.
     */
    private String cache;
    private ImageCacheUtil cacheUtil;
    /**
     * Starts at -1 so that the first tick moves it to 0, the first color case.
     */
    private int colorIndex = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The size is read before initView runs, because initView puts this text into tv_cache.
        cacheUtil = ImageCacheUtil.getInstance(this);
        cache = cacheUtil.getCacheSize();
        setTitle("设置");
        initView();
    }
    private void initView() {
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        tv_cache.setText(cache);
        ll_account = (LinearLayout) findViewById(R.id.ll_account);
        ll_clear = (LinearLayout) findViewById(R.id.ll_clear);
        ll_help = (LinearLayout) findViewById(R.id.ll_help);
        exit = (TextView) findViewById(R.id.tv_exit);
        exit.setOnClickListener(this);
        ll_account.setOnClickListener(this);
        ll_clear.setOnClickListener(this);
        ll_help.setOnClickListener(this);
        tv_cache.setOnClickListener(this);
    }

    @Override
    public void reloadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_clear:
                // The cache is cleared at once; the dialog and timer below only pace the feedback
                // and do no clearing themselves.
                cacheUtil.clearImageAllCache();
                final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                        .setTitleText("Loading");
                pDialog.show();
                // Made non-cancelable so the dialog stays up until onFinish turns it into the
                // success notice.
                pDialog.setCancelable(false);
                // Runs for 5600 ms with a tick every 800 ms, which gives up to seven ticks, one
                // for each color case below.
                new CountDownTimer(800 * 7, 800) {

                    public void onTick(long millisUntilFinished) {
                        // Each tick moves to the next case; any index past 6 matches no case and
                        // leaves the color unchanged.
                        colorIndex++;
                        switch (colorIndex){
                            case 0:
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
                                break;
                            case 1:
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_deep_teal_50));
                                break;
                            case 2:
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.success_stroke_color));
                                break;
                            case 3:
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_deep_teal_20));
                                break;
                            case 4:
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_blue_grey_80));
                                break;
                            case 5:
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.warning_stroke_color));
                                break;
                            case 6:
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.success_stroke_color));
                                break;
                        }
                    }

                    public void onFinish() {
                        // Reset so the next clearing run starts again from the first color.
                        colorIndex = -1;
                        // Read after the run, so the label shows the size left once the clear has
                        // taken effect.
                        cache = cacheUtil.getCacheSize();
                        tv_cache.setText(cache);
                        pDialog.setTitleText("清理完毕!")
                                .setConfirmText("OK")
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }
                }.start();
                break;
            case R.id.ll_account:
                ActivityUtils.toNextActivity(this, ModifyPassActivity.class);
                break;
            case R.id.tv_exit:
                loginOut();

                break;
        }
    }
    /**
     * The session is dropped locally first: user info and session id are stored as empty strings,
     * and the push alias and tags are cleared before the chat logout starts.
     */
    private void loginOut(){
        PreferenceManager preferenceManager = PreferenceManager.getInstance(SettingActivity.this);
        preferenceManager.setUserInfo("");
        preferenceManager.setSessionId("");
        JPushInterface.setAliasAndTags(SettingActivity.this, null, null);
        HXHelper.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The logout callback may arrive off the main thread, so the event post and
                // finish() are moved to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code 2000 tells EventBus subscribers that the user has logged out.
                        EventBus.getDefault().post(new MessageEvent(2000, new Object()));
                        finish();
                    }
                });
            }

            // On error nothing happens, so the screen stays open even though the local session
            // data has already been cleared.
            @Override
            public void onError(int code, String error) {

            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });

    }
}
