/*
 * Runs the sign-in screen: it checks that the account and password are not empty and sends them
 * through UserApi.login. On success it stores the returned user as JSON and the session id, tags
 * the device in JPush by mobile and user type, and then registers and signs in a chat account. The
 * chat step runs createAccountToServer on a worker thread, retries through the shared loginCount
 * field, and then calls loginHuanxinServer, which copies nickname and avatar from the userModel
 * field. The handler closes the screen and posts an EventBus event; onClick handles the remaining
 * buttons.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.framework.jsonutil.FrameJsonParse;
import com.android.framework.network.volley.MessageEvent;
import com.android.framework.network.volley.UIDataListener;
import com.android.uilib.drag_layout.DraggerView;
import com.app.huiyicheng.taohong.Constant;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.model.SignUpModel;
import com.app.huiyicheng.taohong.model.UserModel;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.HXHelper;
import com.app.huiyicheng.taohong.util.PreferenceManager;
import com.app.huiyicheng.taohong.util.ProgressDialogUtil;
import com.app.huiyicheng.taohong.util.ToastUtil;
import com.app.huiyicheng.taohong.util.UserProfileManager;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends Activity implements View.OnClickListener {


    /**
     * Read by the account watcher but only ever set to false in the code here, so the watcher
     * shows the clear icon after every text change.
     */
    private boolean isClearVisible = false;
    private ImageView del_text, iv_visible_password;
    private TextView tv_forgot_password, tv_cancle, tv_sign_up;
    private DraggerView dragger_view;
    private EditText et_account, et_password;
    private Button bt_login;
    private ImageView iv_qq, iv_weixin, iv_weibo;
    // Message 2000: login succeeded, notify subscribers and close
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2000) {
                EventBus.getDefault().post(new MessageEvent(2000, new Object()));
                finish();
            }

        }
    };
    /**
     * Set from the login response and read later by loginHuanxinServer on another thread; it stays
     * null if login has not succeeded, and then the chat profile update is skipped.
     */
    private UserModel userModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        PreferenceManager.getInstance(LoginActivity.this).getUserInfo();
        // Views must be bound before initListener runs, because it attaches listeners to these
        // fields and would throw on null otherwise.
        initView();
        initListener();
    }


    private void initListener() {
        del_text.setOnClickListener(this);
        iv_visible_password.setOnClickListener(this);
        tv_forgot_password.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        tv_sign_up.setOnClickListener(this);
        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also fires for the setText("") in the del_text click case, which briefly
                // makes the icon visible again; that case hides it afterwards.
                if (!isClearVisible) {
                    del_text.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initView() {
        del_text = (ImageView) findViewById(R.id.del_text);
        iv_visible_password = (ImageView) findViewById(R.id.iv_visible_password);
        tv_forgot_password = (TextView) findViewById(R.id.tv_forgot_password);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_sign_up = (TextView) findViewById(R.id.tv_sign_up);
        dragger_view = (DraggerView) findViewById(R.id.dragger_view);
        et_account = (EditText) findViewById(R.id.tv_account);
        et_password = (EditText) findViewById(R.id.et_password);
        bt_login = (Button) findViewById(R.id.bt_login);
        // The login button gets its own listener here instead of going through onClick, so
        // R.id.bt_login has no case there.
        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input made only of spaces counts as empty and stops
                // here with a toast before any request is made.
                final String account = et_account.getText().toString().trim();
                final String password = et_password.getText().toString().trim();
                if (account.equals("")) {
                    ToastUtil.showMessageShort(LoginActivity.this, "账号不能为空");
                    return;
                } else if (password.equals("")) {
                    ToastUtil.showMessageShort(LoginActivity.this, "密码不能为空");
                    return;
                }

                ProgressDialogUtil.showLoading(LoginActivity.this);
                UserApi.login(LoginActivity.class.getSimpleName(), account, password, new UIDataListener<SignUpModel>() {

                    @Override
                    public void onSuccess(SignUpModel data) {
                        ToastUtil.showMessageShort(LoginActivity.this, "登录成功");
                        // Saved to the field before the try block so the chat login started below
                        // can use the nickname and avatar.
                        userModel = data.getHyc_user();
                        try {
                            PreferenceManager preferenceManager = PreferenceManager.getInstance(LoginActivity.this);
                            preferenceManager.setUserInfo(FrameJsonParse.objectToJsonString(userModel));
                            preferenceManager.setSessionId(data.getSession_id());
                            // A user_type of "1" gives the tag "user_type_1"; any other value, for
                            // example "3", gives "user_type_2". A null user_type throws here, the
                            // catch skips the push tags, and the chat login and close still go
                            // ahead.
                            String user_type = data.getHyc_user().getUser_type();
                            Set<String> set = new HashSet<>();
                            set.add(user_type.equals("1") ? "user_type_1" : "user_type_2");
                            setJPushAliasAndTags(data.getHyc_user().getMobile(), set);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Starts the chat account work on a background thread and returns at once;
                        // the screen may already be closed by the 2000 message before that work
                        // finishes.
                        createAccountAndLoginChatServer();

                        handler.sendEmptyMessage(2000);
                        ProgressDialogUtil.dismiss(LoginActivity.this);
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        ProgressDialogUtil.dismiss(LoginActivity.this);
                        ToastUtil.showMessageShort(LoginActivity.this, reason);
                    }
                });
            }
        });
    }

    private void setJPushAliasAndTags(String mobile, Set<String> tags) {
        // The result callback is empty, so a failure to set the alias or tags is ignored.
        JPushInterface.setAliasAndTags(this, mobile, tags, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
            }
        });
    }

    /**
     * Shared by every retry of account creation and set to 3 after chat login succeeds, so later
     * creation errors skip straight to the final error handling.
     */
    private int loginCount = 0;

    public void createAccountAndLoginChatServer() {
        final String account = CommonUtil.getUserMobile(this);
        // The chat account uses this fixed constant as its password, not the one the user typed,
        // and the mobile from CommonUtil as its name.
        final String userPwd = Constant.DEFAULT_ACCOUNT_PWD;
        createAccountToServer(account, userPwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The callback runs on the worker thread started by createAccountToServer, so the
                // login is handed back to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginHuanxinServer(account, userPwd);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(final int errorCode, String message) {
                // retry account creation up to three times before handling the error
                if (loginCount < 3) {
                    // Each retry starts a new worker thread. The counter goes 0, 1, 2 through
                    // these retries, and once it reaches 3 the next error goes to the else branch.
                    createAccountAndLoginChatServer();
                    loginCount++;
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only these two codes get handling: -1001 shows a toast and -1015
                            // still tries to sign in. Any other code after the retries ends
                            // silently.
                            if (errorCode == -1001) {
                                Toast.makeText(LoginActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
                            } else if (errorCode == -1015) {
                                loginHuanxinServer(account, userPwd);
                            }
                        }
                    });
                }

            }
        });
    }

    public void loginHuanxinServer(String uname, String upwd) {
        EMChatManager.getInstance().login(uname, upwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                // userModel can be null if this method is called on its own, and then only the
                // conversations are loaded.
                if (userModel != null) {
                    String nickName = userModel.getNickname();
                    String headurl = userModel.getHead_portrait_url();
                    UserProfileManager userProfileManager = HXHelper.getInstance().getUserProfileManager();
                    // A null nickname is replaced by an empty string, but the avatar URL is passed
                    // on as it is.
                    userProfileManager.updateCurrentUserNickName(nickName == null ? "" : nickName);
                    HXHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(headurl);
                    HXHelper.getInstance().setCurrentUserName(userModel.getMobile());
                }
                try {
                    EMChatManager.getInstance().loadAllConversations();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginActivity.this.finish();
                    }
                });
                // Marks the retry budget as used up so a later creation error on this instance
                // does not start more retries.
                loginCount = 3;
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int errorCode, final String message) {
                // SDK callbacks arrive off the main thread, so the toast is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    // Registers the chat account on a background thread
    private void createAccountToServer(final String uname, final String pwd, final EMCallBack callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Gives the worker thread a Looper before the SDK call. Callbacks passed in
                    // are run on this worker thread, not the main thread.
                    Looper.prepare();
                    EMChatManager.getInstance().createAccountOnServer(uname, pwd);
                    if (callback != null)
                        callback.onSuccess();
                } catch (EaseMobException e) {
                    // Only EaseMobException is caught here, so other exceptions from the SDK call
                    // end the thread without calling the callback.
                    if (callback != null)
                        callback.onError(e.getErrorCode(), e.getMessage());
                }

            }
        });
        thread.start();
    }

    private boolean isVisiblePassword = false;//是否是可见密码

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_visible_password:
                if (!isVisiblePassword) {
                    isVisiblePassword = true;
                    // Switches between plain visible text and masked text, and changes the eye
                    // icon to match.
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_visible_password.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_red));
                } else {
                    isVisiblePassword = false;
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_visible_password.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_grey));
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // password.
                et_password.setSelection(et_password.length());
                break;
            case R.id.tv_cancle:
                dragger_view.closeActivity();
                break;
            case R.id.tv_sign_up:
                ActivityUtils.toNextActivityAndFinish(LoginActivity.this, SelectSignUpActivity.class);
                break;
            case R.id.del_text:
                et_account.setText("");
                isClearVisible = false;
                // Hidden after setText, because setText fires the watcher, which would otherwise
                // leave the icon showing.
                del_text.setVisibility(View.GONE);
                break;
            case R.id.tv_forgot_password:
                ActivityUtils.toNextActivity(LoginActivity.this, ForgotPasswordActivity.class);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the drag layout's close so it behaves the same as the cancel
        // text, instead of Activity's default finish.
        dragger_view.closeActivity();
    }


}
