/*
 * Drives the start-up update check end to end under Robolectric. Each test publishes a newer
 * version through UpdateEndpoints, launches MainActivity, waits for it to open UpdateActivity, and
 * presses the buttons in its dialog. A flag of 0 gives an offer that can be declined, and 1 gives
 * one that the back key cannot dismiss. A download ends either in an install intent, which
 * awaitInstall checks, or in a toast when the package is missing.
 */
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import hycsys.UpdateEndpoints;

import static com.app.huiyicheng.taohong.TestServer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update prompt at the start and the download of the new package. */
@RunWith(AppTestRunner.class)
public class UpdateTest {

    @Before
    public void setUp() throws Exception {
        start();
        // Every test clears the first-use flag, so the launches below run as for a returning user.
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setIsFirstUseApp(false);
    }

    @After
    public void tearDown() {
        // Takes back whatever release and downloadAt published, so the next test starts with no
        // newer version on offer; the opening check of the first test depends on that.
        UpdateEndpoints.withdraw();
    }

    /** Starts the app with that version on the server and returns the update screen it opens. */
    private UpdateActivity startWithNewer(int isMustup) throws Exception {
        // Publishes version name "2.0" with code 2. The tests below pass isMustup 0 for the
        // optional offer and 1 for the forced one.
        UpdateEndpoints.release("2.0", 2, isMustup);
        return awaitNext(launch(MainActivity.class, null), UpdateActivity.class);
    }

    /** Returns the name of the package file that the install screen is asked to open. */
    private String awaitInstall() throws Exception {
        // Polls until some activity start is queued on the application, because the install intent
        // arrives only after the download completes.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent from the queue, so a second call in the same
        // test waits for a new one.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file must have exactly 22 + 0x3000 bytes, so a partial download fails here.
        assertEquals(22 + 0x3000, new File(install.getData().getPath()).length());
        return new File(install.getData().getPath()).getName();
    }

    @Test
    public void onlyANewerVersionIsOfferedAndLaterClosesTheOffer() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        long until = System.currentTimeMillis() + 1500;
        // Waits 1.5 s of wall-clock time with nothing published, then checks that MainActivity
        // opened no update screen.
        await(() -> System.currentTimeMillis() > until);
        assertNull(shadowOf(main).peekNextStartedActivity());

        UpdateActivity update = startWithNewer(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("版本：2.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        // Declining an optional offer closes UpdateActivity straight away.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(update.isFinishing());
    }

    @Test
    public void updateDownloadsThePackageAndAsksToInstallIt() throws Exception {
        UpdateActivity optional = startWithNewer(0);
        // With the optional offer, pressing OK closes the screen at once, while the download still
        // goes on to the install intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(optional.isFinishing());
        assertEquals("taohong.apk", awaitInstall());

        final UpdateActivity forced = startWithNewer(1);
        // On a forced offer the back key is consumed: onKeyDown returns true, and the dialog stays
        // for the OK press that follows.
        assertTrue(forced.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        final Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        // A forced download shows its progress in the dialog before the install intent; the screen
        // is finishing only after that.
        await(() -> ((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString().startsWith("正在下载："));
        assertEquals("taohong.apk", awaitInstall());
        assertTrue(forced.isFinishing());
    }

    @Test
    public void aPackageAddressWithoutSuffixIsSavedAsAnApk() throws Exception {
        // Serves the package at an address with no file extension; true here contrasts with the
        // false in the next test.
        UpdateEndpoints.downloadAt("download/taohong", true);
        startWithNewer(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Without a suffix the file is saved as taohong_<number>.apk. The pattern for the optional
        // path also admits a minus sign; the pattern for the forced path does not.
        assertTrue(awaitInstall().matches("taohong_-?\\d+\\.apk"));

        startWithNewer(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(awaitInstall().matches("taohong_\\d+\\.apk"));
    }

    @Test
    public void aMissingPackageIsReportedAndNotInstalled() throws Exception {
        UpdateEndpoints.downloadAt("download/gone.apk", false);
        startWithNewer(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // When the download fails, the optional path reports it with this toast and queues no
        // install intent.
        await(() -> "淘红下载失败：网络异常！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        UpdateActivity forced = startWithNewer(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The forced path reports the same failure with a different toast.
        await(() -> "下载失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // After a failed forced download the update screen stays open.
        assertFalse(forced.isFinishing());
    }
}
