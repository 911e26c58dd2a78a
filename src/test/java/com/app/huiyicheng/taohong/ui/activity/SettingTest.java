/*
 * Robolectric tests of the settings screen: the cache size shown before and after clearing, a
 * password change checked by logging in again, and log-out shown on the main screen's me tab. Each
 * test starts with user "1" logged in; the password test reuses its mobile.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.os.Looper;
import android.widget.TextView;

import com.app.huiyicheng.taohong.AppTestRunner;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.util.ImageCacheUtil;
import com.app.huiyicheng.taohong.util.PreferenceManager;
import com.bumptech.glide.Glide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static com.app.huiyicheng.taohong.TestServer.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Settings: clear the image cache, change the password, log out. */
@RunWith(AppTestRunner.class)
public class SettingTest {
    private String mobile;

    @Before
    public void setUp() throws Exception {
        start();
        mobile = loggedIn("1");
    }

    private String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void clearCacheShowsTheSizeBeforeAndAfter() throws Exception {
        // the cache helper, Glide and its disk cache keep the application (and cache folder) of the first test that used them
        java.lang.reflect.Field instance = ImageCacheUtil.class.getDeclaredField("instance");
        // Clearing these static fields makes ImageCacheUtil, Glide and its disk cache rebuild from
        // this test's application and cache folder on next use.
        instance.setAccessible(true);
        instance.set(null, null);
        java.lang.reflect.Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        java.lang.reflect.Field disk = com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        disk.setAccessible(true);
        disk.set(null, null);
        // Glide's photo cache folder for this application; the file written into it is what the
        // settings screen measures.
        File cache = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        // pinned at once: loads still running from an earlier test would otherwise set it to their folder again
        com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.get(cache, 250 * 1024 * 1024);
        // A 2048-byte file must read "2.00KB": 2048 / 1024 = 2, shown with two decimals.
        FileOutputStream out = new FileOutputStream(new File(cache, "photo.0"));
        out.write(new byte[2048]);
        out.close();
        SettingActivity setting = launch(SettingActivity.class, null);
        assertEquals("2.00KB", text(setting, R.id.tv_cache));
        click(setting, R.id.ll_clear);
        // The file's deletion is awaited first. The main looper then runs six seconds of delayed
        // work before the size reads "0B" and the dialog reports 清理完毕!
        await(() -> !new File(cache, "photo.0").exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("0B", text(setting, R.id.tv_cache));
        assertEquals("清理完毕!", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
    }

    @Test
    public void changedPasswordLogsInAndOldOrWrongOneIsRefused() throws Exception {
        SettingActivity setting = launch(SettingActivity.class, null);
        click(setting, R.id.ll_account);
        ModifyPassActivity modify = awaitNext(setting, ModifyPassActivity.class);
        // A wrong old password is refused by toast. The screen stays open with the new fields
        // filled, so only the old password is typed again.
        type(modify, R.id.et_old_password, "wrong1");
        type(modify, R.id.et_password, "secret2");
        type(modify, R.id.et_sure_password, "secret2");
        click(modify, R.id.btn_sure);
        awaitToast("原密码错误");
        type(modify, R.id.et_old_password, "secret1");
        click(modify, R.id.btn_sure);
        await(modify::isFinishing);

        // The old password is then refused at log-in, and the new one logs in and closes the login
        // screen.
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.tv_account, mobile);
        type(login, R.id.et_password, "secret1");
        click(login, R.id.bt_login);
        awaitToast("密码错误");
        type(login, R.id.et_password, "secret2");
        click(login, R.id.bt_login);
        await(login::isFinishing);
    }

    @Test
    public void logOutReturnsTheMeTabToLoggedOut() throws Exception {
        // First use is marked done, so MainActivity stays open. idle lets the tab switch finish,
        // and user "1" shows as 艺人. After exit, the session id is the empty string and the
        // still-open main screen shows 登录／注册.
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setIsFirstUseApp(false);
        MainActivity main = launch(MainActivity.class, null);
        click(main, R.id.tv_tab_me);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("艺人", text(main, R.id.tv_user_type));
        SettingActivity setting = launch(SettingActivity.class, null);
        click(setting, R.id.tv_exit);
        await(setting::isFinishing);
        assertEquals("", PreferenceManager.getInstance(setting).getSessionId());
        assertEquals("登录／注册", text(main, R.id.tv_name));
    }
}
