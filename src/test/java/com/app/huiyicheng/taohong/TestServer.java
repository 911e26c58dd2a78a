package com.app.huiyicheng.taohong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.framework.network.volley.VolleyNet;
import com.android.volley.RequestQueue;
import com.app.huiyicheng.taohong.util.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import hycsys.HycServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in once on a free port and points the app at it, and the photo hosts through it (as HTTP
 * proxy, serving the upload stand-in's folder); small steps a test takes as a user would.
 */
public final class TestServer {

    private static int port;

    /** @return the stand-in's address, e.g. http://127.0.0.1:PORT */
    public static synchronized String start() throws IOException {
        screens.clear();
        if (port == 0) {
            port = HycServer.start(0);
        }
        String url = "http://127.0.0.1:" + port;
        System.setProperty(VolleyNet.SERVER_PROPERTY, url);
        System.setProperty("http.proxyHost", "127.0.0.1");   // the photo hosts; loopback addresses stay direct
        System.setProperty("http.proxyPort", "" + port);
        if (System.getProperty("upload.store.dir") == null) {
            System.setProperty("upload.store.dir", Files.createTempDirectory("hyc-photos").toString());
        }
        // the stored session and user live in a singleton bound to the first test's application
        try {
            Field field = PreferenceManager.class.getDeclaredField("mPreferencemManager");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return url;
    }

    /**
     * A user of that type ("1" performer, "2" business) who signed up at the stand-in and is logged in on this device,
     * stored as LoginActivity stores it. Returns the mobile.
     */
    public static String loggedIn(String userType) {
        String mobile = "138" + (10000000 + new java.util.Random().nextInt(89999999));
        hycsys.Store.addUser(mobile, hycsys.Store.md5("secret1"), userType);
        as(mobile);
        return mobile;
    }

    /** Puts that user of the stand-in on the device as logged in, as LoginActivity stores it. */
    public static void as(String mobile) {
        PreferenceManager prefs = PreferenceManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        prefs.setSessionId(hycsys.Store.login(mobile));
        prefs.setUserInfo(new com.google.gson.Gson().toJson(hycsys.Store.user(mobile)));
    }

    /** The session stored on the device. */
    public static String session() {
        return com.app.huiyicheng.taohong.util.CommonUtil.getSession_id(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** Sends a request through the app's API and waits for its success. */
    public static void call(java.util.function.Consumer<com.android.framework.network.volley.UIDataListener> request)
            throws Exception {
        final boolean[] done = {false};
        request.accept(new com.android.framework.network.volley.UIDataListener() {
            public void onSuccess(Object data) {
                done[0] = true;
            }

            public void onFailure(int errorcode, String reason) {
                throw new AssertionError(reason);
            }
        });
        await(() -> done[0]);
    }

    /** Answers the picker or crop screen that the activity started for a result. */
    public static void answer(final Activity screen, Intent result) throws Exception {
        await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    /** A small picture file of one colour, as a picker hands one over. */
    public static File photo(int color) throws IOException {
        File photo = File.createTempFile("photo", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return photo;
    }

    /** A small blue picture file. */
    public static File photo() throws IOException {
        return photo(Color.BLUE);
    }

    /**
     * The colour at the middle of what the view draws once a cross-fade has run (under GraphicsMode NATIVE), each
     * channel rounded to 0 or 255 (JPEG shifts them a little).
     */
    public static int drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view.draw(new Canvas(bitmap));
        int color = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.rgb(Color.red(color) / 128 * 255, Color.green(color) / 128 * 255, Color.blue(color) / 128 * 255);
    }

    /** Runs the main looper until the condition holds (answers of the stand-in arrive there). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Waits for the toast with that text. */
    public static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /** Starts a screen as the system would, and ends those that finished, as the system does. */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        for (Iterator<ActivityController<?>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<?> screen = it.next();
            if (screen.get().isFinishing()) {
                screen.pause().stop().destroy();
                it.remove();
            }
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /**
     * Ends every screen still open, as the system does when the app goes; their countdowns stop with them. A tick
     * that read its handler just before onDestroy cleared it is still handled here, a second on, not while the next
     * test starts.
     */
    public static void closeAll() throws InterruptedException {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a screen whose photo uploads fail: its upload store is a file, not a folder. */
    public static <T extends Activity> T launchFailingUploads(Class<T> cls, Intent intent) throws IOException {
        String store = System.getProperty("upload.store.dir");
        System.setProperty("upload.store.dir", File.createTempFile("store", ".txt").getPath());
        try {
            return launch(cls, intent);
        } finally {
            System.setProperty("upload.store.dir", store);
        }
    }

    /**
     * Waits until no request of the app is on its way, idling the main looper that hears the answers. An answer left
     * for the next test is handled while Robolectric sets that test up, before it has an application, and a toast
     * shown then fails it. It gives up after ten seconds without failing, so that a failed test's own error is the
     * one reported.
     */
    public static void settle() throws Exception {
        Field queue = VolleyNet.class.getDeclaredField("queue");
        queue.setAccessible(true);
        if (queue.get(null) == null) {
            return;
        }
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<?> requests = (Set<?>) current.get(queue.get(null));
        for (long deadline = System.currentTimeMillis() + 10000; System.currentTimeMillis() < deadline; ) {
            synchronized (requests) {
                if (requests.isEmpty()) {
                    return;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Waits until the activity starts another screen, and starts that one. */
    public static <T extends Activity> T awaitNext(final Activity from, Class<T> cls) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(cls.getName()));
        return launch(cls, next);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** The code that the SMS stand-in "sent" to that phone, read where the user reads it. */
    public static String smsCode(String phone) throws IOException {
        return new String(Files.readAllBytes(new File(System.getProperty("java.io.tmpdir"), "hyc-sms-" + phone + ".txt").toPath()), "UTF-8");
    }
}
