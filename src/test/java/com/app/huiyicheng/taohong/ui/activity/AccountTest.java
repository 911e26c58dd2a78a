/*
 * Drives the sign-up, log-in and password-reset screens against the test server, tapping and
 * typing through TestServer's helpers and following each started screen with awaitNext. Each test
 * instance draws its own phone number. signUp takes that number through the sign-up flow. The
 * log-in and password-reset tests then act on that same number. setUp must start the server before
 * any screen is launched, and it registers the instance on the default EventBus. tearDown
 * unregisters it and closes every screen the test opened.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.Activity;

import com.android.framework.network.volley.MessageEvent;
import com.app.huiyicheng.taohong.AppTestRunner;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.PreferenceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import static com.app.huiyicheng.taohong.TestServer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up, log in and reset a forgotten password, as a new user does it. */
@RunWith(AppTestRunner.class)
public class AccountTest {
    /**
     * Event types posted on the default EventBus while this instance is registered. JUnit makes a
     * new instance for each test, so the list starts empty every time.
     */
    private final List<Integer> events = new ArrayList<>();
    /**
     * nextInt(89999999) gives 0..89999998, so the suffix is always 8 digits and the number has 11.
     * For example, 2345678 gives 13912345678.
     */
    private final String phone = "139" + (10000000 + new Random().nextInt(89999999));

    @Before
    public void setUp() throws Exception {
        // This goes first: it points the app at this run's server and drops the stored session, so
        // the screens launched below start logged out.
        start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // The default EventBus outlives the test, so unregistering keeps it from holding this
        // instance and feeding it later tests' events.
        EventBus.getDefault().unregister(this);
        closeAll();   // else the "get code" countdowns tick on and relayout their screens while the next test starts
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getEventType());
    }

    /** Signs up through the three screens and returns the log-in screen it ends on. */
    private LoginActivity signUp(String password) throws Exception {
        SelectSignUpActivity select = launch(SelectSignUpActivity.class, null);
        click(select, R.id.btn_person);
        SignUpActivity signUp = awaitNext(select, SignUpActivity.class);
        type(signUp, R.id.et_mobile_phone, phone);
        // The phone is typed before requestCode taps "get code" on this same screen. requestCode
        // reads the code file named after this instance's phone.
        type(signUp, R.id.et_old_password, requestCode(signUp));
        click(signUp, R.id.checkbox);
        click(signUp, R.id.btn_enter);
        SignUpPasswordActivity passwordScreen = awaitNext(signUp, SignUpPasswordActivity.class);
        type(passwordScreen, R.id.et_password, password);
        type(passwordScreen, R.id.et_sure_password, password);
        click(passwordScreen, R.id.btn_enter);
        // awaitNext asserts that the started screen is LoginActivity before launching it.
        return awaitNext(passwordScreen, LoginActivity.class);
    }

    /** Taps "get code" and reads the code that the SMS stand-in sends. */
    private String requestCode(Activity screen) throws Exception {
        // Sign-up and password reset each ask for a code for the same phone. Deleting the old file
        // keeps the wait below from accepting the code of the earlier request.
        new java.io.File(System.getProperty("java.io.tmpdir"), "hyc-sms-" + phone + ".txt").delete();
        click(screen, R.id.tv_get_code);
        await(new Callable<Boolean>() {
            public Boolean call() {
                try {
                    return !smsCode(phone).isEmpty();
                } catch (Exception e) {
                    return false;
                }
            }
        });
        return smsCode(phone);
    }

    /**
     * Only taps log in; each caller waits for the outcome it expects, a finished screen or a
     * toast.
     */
    private void logIn(LoginActivity login, String password) {
        type(login, R.id.tv_account, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.bt_login);
    }

    @Test
    public void newPerformerSignsUpAndLogsIn() throws Exception {
        final LoginActivity login = signUp("secret1");
        logIn(login, "secret1");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // A successful log-in finishes the log-in screen, so the asserts below run only
                // after the session is stored.
                return login.isFinishing();
            }
        });
        assertEquals(phone, CommonUtil.getUserMobile(login));
        assertEquals("1", CommonUtil.getUserModel(login).getUser_type());
        assertNotNull(PreferenceManager.getInstance(login).getSessionId());
        // Some handler posted an event of type 2000 while the log-in ran.
        assertTrue(events.contains(2000));
    }

    @Test
    public void refusalsOfSignUpAndLogIn() throws Exception {
        LoginActivity login = signUp("secret1");
        logIn(login, "wrong-password");
        awaitToast("密码错误");
        // start() cleared the stored session, so null here means the refused log-in stored none.
        assertNull(PreferenceManager.getInstance(login).getSessionId());

        // An empty account is refused before any request is sent.
        type(login, R.id.tv_account, "");
        click(login, R.id.bt_login);
        awaitToast("账号不能为空");

        // Opened directly with type 1 instead of through the selection screen. Asking for a code
        // for the phone just signed up must be refused.
        SignUpActivity again = launch(SignUpActivity.class,
                new android.content.Intent().putExtra("type", 1));
        type(again, R.id.et_mobile_phone, phone);
        click(again, R.id.tv_get_code);
        awaitToast("该手机号已注册");
    }

    @Test
    public void forgottenPasswordIsResetThroughTheSmsCode() throws Exception {
        signUp("secret1");
        ForgotPasswordActivity forgot = launch(ForgotPasswordActivity.class, null);
        type(forgot, R.id.et_mobile_phone, phone);
        // requestCode deletes the code file left from sign-up, so only the code from this screen's
        // request is typed.
        type(forgot, R.id.et_old_password, requestCode(forgot));
        click(forgot, R.id.btn_enter);
        InputNewPasswordActivity input = awaitNext(forgot, InputNewPasswordActivity.class);
        type(input, R.id.et_password, "newsecret");
        type(input, R.id.et_sure_password, "newsecret");
        click(input, R.id.btn_enter);
        final LoginActivity login = awaitNext(input, LoginActivity.class);
        logIn(login, "newsecret");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals(phone, CommonUtil.getUserMobile(login));
    }
}
