/*
 * Collects and confirms a password for a phone number passed in by the previous screen, then
 * submits the sign-up. On success it opens the login screen and closes itself. onCreate reads the
 * "phone" and "type" extras before wiring the views. checkUp validates the input and hands it to
 * enter, which calls UserApi.signUp. A second path registers a chat account on a background thread
 * through createAccountToServer, then loginHuanxinServer logs in, copies profile data from
 * userModel and opens the main screen. The two eye icons toggle the masking of each password field
 * independently.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.framework.network.volley.MessageEvent;
import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.Constant;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.model.SignUpModel;
import com.app.huiyicheng.taohong.model.UserModel;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.HXHelper;
import com.app.huiyicheng.taohong.util.PreferenceManager;
import com.app.huiyicheng.taohong.util.ToastUtil;
import com.app.huiyicheng.taohong.util.UserProfileManager;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class SignUpPasswordActivity extends Activity implements View.OnClickListener {
    private TextView tv_return;
    private ImageView iv_visible_password;
    /**
     * Both visibility flags start false; onClick flips the matching flag and sets the field's
     * input type and eye icon to agree with it.
     */
    private boolean isPasswordVisible = false;
    private boolean isSurePasswordVisible = false;
    private ImageView iv_visible_sure_password;
    private EditText et_password;
    private EditText et_sure_password;
    private EditText et_invite_code;
    private Button btn_enter;
    private String phone;
    /**
     * Account type taken from the extras; it is sent to the server as a decimal string, so 2
     * becomes "2".
     */
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_password);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The launching intent must carry an extras bundle, since getExtras is dereferenced
        // directly here.
        phone = bundle.getString("phone");
        type = bundle.getInt("type");
        initView();
        initListener();
        preferenceManager = PreferenceManager.getInstance(this);
    }

    private void initListener() {
        tv_return.setOnClickListener(this);
        iv_visible_password.setOnClickListener(this);
        iv_visible_sure_password.setOnClickListener(this);
        btn_enter.setOnClickListener(this);
    }

    private void initView() {
        iv_visible_password = (ImageView) findViewById(R.id.iv_visible_password);
        iv_visible_sure_password = (ImageView) findViewById(R.id.iv_visible_sure_password);
        tv_return = (TextView) findViewById(R.id.tv_return);
        et_password = (EditText) findViewById(R.id.et_password);
        et_sure_password = (EditText) findViewById(R.id.et_sure_password);
        et_invite_code = (EditText) findViewById(R.id.et_invite_code);
        btn_enter = (Button) findViewById(R.id.btn_enter);
    }

    /**
     * Checks run in this order and only the first failure shows a toast: empty password, shorter
     * than six characters, empty confirmation, mismatch. Values are trimmed first, so "  12345  "
     * counts as five characters and is rejected. The invite code is never checked and may be
     * empty.
     */
    private void checkUp(){
        String password = et_password.getText().toString().trim();
        String sure_password = et_sure_password.getText().toString().trim();
        String invite_code= et_invite_code.getText().toString().trim();
        if(password.equals("")){
            ToastUtil.showMessageShort(this,"密码不能为空");
        } else if(password.length() < 6){
            ToastUtil.showMessageShort(this,"密码不能小于六位");
        } else if(sure_password.equals("")){
            ToastUtil.showMessageShort(this,"请确认密码");
        }  else if(!password.equals(sure_password)){
            ToastUtil.showMessageShort(this,"密码不一致");
        } else{
            enter(type+"", phone,password,invite_code);
        }
    }

    /**
     * Sends the sign-up request tagged with SignUpActivity's simple name. The returned SignUpModel
     * is not used: success finishes this screen and opens LoginActivity, while failure toasts the
     * server's reason and keeps the form for another try.
     */
    private void enter(String type,String phone,String password,String invite_code) {
        UserApi.signUp(SignUpActivity.class.getSimpleName(), type, phone, password, invite_code, new UIDataListener<SignUpModel>() {
                    @Override
                    public void onSuccess(SignUpModel data) {
                       ActivityUtils.toNextActivityAndFinish(SignUpPasswordActivity.this,LoginActivity.class);
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        ToastUtil.showMessageShort(SignUpPasswordActivity.this,reason);
                    }
                }
        );
    }


    private void setJPushAliasAndTags(String mAlias, Set<String> mTag) {
        // The callback ignores its result code and tag set, so the outcome of the alias and tag
        // registration is never reported.
        JPushInterface.setAliasAndTags(this, mAlias, mTag, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
            }
        });
    }

    /**
     * Counts registration retries. onError retries while it is below 3, and a successful chat
     * login sets it to 3.
     */
    private int loginCount = 0;
    /**
     * Supplies the mobile used as the chat account name and the nickname and avatar applied after
     * login. createAccountAndLoginChatServer dereferences it, so it must be set before that
     * call.
     */
    private UserModel userModel;
    private PreferenceManager preferenceManager;

    /**
     * 用手机号和默认密码在环信服务器注册账号并登录，失败时最多重试三次
     */
    public void createAccountAndLoginChatServer() {

            // The account name is the user's mobile and the password is a fixed constant, so
            // repeated calls for one user always target the same account.
            final String account = userModel.getMobile();
            final String userPwd = Constant.DEFAULT_ACCOUNT_PWD;
            createAccountToServer(account, userPwd, new EMCallBack() {
                public void onSuccess() {
                    // The registration callback runs on the worker thread, so the login is posted
                    // back to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                loginHuanxinServer(account, userPwd);
                        }
                    });
                }

                public void onProgress(int progress, String status) {
                }

                public void onError(final int errorCode, String message) {
                    // Trace: the first failure sees count 0 and retries, then the count becomes 1.
                    // Failures at 1 and 2 retry again, so there are three retries and four
                    // attempts in all. The fourth failure sees 3 and falls through to the else
                    // branch.
                    if (loginCount < 3) {
                        createAccountAndLoginChatServer();
                        loginCount++;
                    } else {
                        // Once retries are used up, only two codes get handling. -1001 shows a
                        // network-unavailable toast, and -1015 goes straight to login with the
                        // same credentials. Any other code ends silently.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (errorCode == -1001) {
                                    Toast.makeText(SignUpPasswordActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
                                } else if(errorCode == -1015) {
                                    loginHuanxinServer(account, userPwd);
                                }
                            }
                        });
                    }
                }
            });

    }

    /**
     * 登录环信服务器
     */
    public void loginHuanxinServer(final String uname,final String upwd) {
        // The SDK reports the login result through the callback below; it never returns a value
        // here.
        EMChatManager.getInstance().login(uname, upwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Profile sync is skipped when userModel is null, but navigation still happens. A
                // null nickname is stored as an empty string, while the avatar URL is passed as it
                // is.
                if (userModel != null) {
                    String nickName = userModel.getNickname();
                    String headurl = userModel.getHead_portrait_url();
                    UserProfileManager userProfileManager = HXHelper.getInstance().getUserProfileManager();
                    userProfileManager.updateCurrentUserNickName(nickName == null ? "" : nickName);
                    HXHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(headurl);
                    HXHelper.getInstance().setCurrentUserName(userModel.getMobile());
                }
                // A failure while loading local conversations is only printed, so it never blocks
                // the move to MainActivity.
                try {
                    EMChatManager.getInstance().loadAllConversations();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ActivityUtils.toNextActivityAndFinish(SignUpPasswordActivity.this, MainActivity.class);
                // Pinning the counter at 3 keeps any later registration error from starting
                // another retry.
                loginCount = 3;
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String message) {
                // Login failure only shows the SDK's message on the UI thread; unlike
                // registration, it is never retried.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            Toast.makeText(SignUpPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Runs the blocking SDK registration on a new thread and calls callback on that same thread,
     * so callers must switch threads for UI work. callback may be null. Looper.prepare gives the
     * worker thread a looper, which code creating Handlers or Toasts from it would need.
     */
    private void createAccountToServer(final String uname, final String pwd, final EMCallBack callback) {
        // 异步去环信注册账号
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 调用sdk的注册方法
                    Looper.prepare();
                    EMChatManager.getInstance().createAccountOnServer(uname, pwd);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (EaseMobException e) {
                    // 注册失败
                    if (callback != null) {
                        callback.onError(e.getErrorCode(), e.getMessage());
                    }
                }
            }
        });
        thread.start();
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
                if(isPasswordVisible == false){
                    isPasswordVisible = true;
                    // Showing sets only the visible-password variation, while masking restores
                    // TYPE_CLASS_TEXT combined with the password variation.
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_visible_password.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_red));
                }else{
                    isPasswordVisible = false;
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_visible_password.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_grey));
                }
                // Moves the cursor to the end of the text after the input type change.
                et_password.setSelection(et_password.length());
                break;
            case R.id.iv_visible_sure_password:
                if(isSurePasswordVisible == false){
                    isSurePasswordVisible = true;
                    et_sure_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_visible_sure_password.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_red));
                }else{
                    isSurePasswordVisible = false;
                    et_sure_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_visible_sure_password.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_grey));
                }
                // Same cursor placement for the confirmation field.
                et_sure_password.setSelection(et_sure_password.length());
                break;
            default:
                break;
        }
    }

    /**
     * A message whose what is 2000 broadcasts a MessageEvent with the same code over EventBus and
     * then closes this screen. Any other message is ignored.
     */
    private  Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 2000){
                EventBus.getDefault().post(new MessageEvent(2000, new Object()));
                finish();
            }
        }
    };
}
