package com.app.huiyicheng.taohong.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.app.huiyicheng.taohong.AppTestRunner;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.util.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import hycsys.UpdateEndpoints;

import static com.app.huiyicheng.taohong.TestServer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update prompt at the start and the download of the new package. */
@RunWith(AppTestRunner.class)
public class UpdateTest {

    @Before
    public void setUp() throws Exception {
        start();
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setIsFirstUseApp(false);
    }

    @After
    public void tearDown() {
        UpdateEndpoints.withdraw();
    }

    /** Starts the app with that version on the server and returns the update screen it opens. */
    private UpdateActivity startWithNewer(int isMustup) throws Exception {
        UpdateEndpoints.release("2.0", 2, isMustup);
        return awaitNext(launch(MainActivity.class, null), UpdateActivity.class);
    }

    private void awaitInstall(String name) throws Exception {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(name, new File(install.getData().getPath()).getName());
        assertEquals(22 + 0x3000, new File(install.getData().getPath()).length());
    }

    @Test
    public void onlyANewerVersionIsOfferedAndLaterClosesTheOffer() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        long until = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > until);
        assertNull(shadowOf(main).peekNextStartedActivity());

        UpdateActivity update = startWithNewer(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("版本：2.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(update.isFinishing());
    }

    @Test
    public void updateDownloadsThePackageAndAsksToInstallIt() throws Exception {
        UpdateActivity optional = startWithNewer(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(optional.isFinishing());
        awaitInstall("taohong.apk");

        final UpdateActivity forced = startWithNewer(1);
        assertTrue(forced.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        final Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        await(() -> ((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString().startsWith("正在下载："));
        awaitInstall("taohong.apk");
        assertTrue(forced.isFinishing());
    }
}
