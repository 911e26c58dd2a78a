/*
 * Sends VolleyNet requests and one UserApi call to a test server started before each test, and
 * checks how answers reach the callbacks. Each callback stores either its result or an error as
 * "code:message", and await pumps the main looper until one of them is set or ten seconds pass. An
 * EventBus subscriber records the type of each MessageEvent, so the test can tell which errors
 * also broadcast an event. One more test checks the network status chosen when no Wi-Fi info is
 * present.
 */
package com.android.framework.network.volley;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.framework.network.DataWrapper;
import com.app.huiyicheng.taohong.TestServer;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.util.AppEnvironment;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import com.app.huiyicheng.taohong.AppTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class VolleyNetTest {

    /**
     * Base address of the test server; each request appends an endpoint path.
     */
    private static final String API = "https://203.0.113.10:8080/hyc-sys/";

    /**
     * Event types seen by onEvent, in arrival order. JUnit creates a new instance for each test,
     * so entries never carry over from one test to the next.
     */
    private final List<Integer> events = new ArrayList<>();
    private Object result;
    private String error;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Registering here and unregistering in tearDown keeps a finished test instance from
        // receiving a later test's events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getEventType());
    }

    @Test
    public void mapsTheDataOfASuccessfulAnswer() throws Exception {
        VolleyNet.connect().createRequest().get()
                .pathUrl(API + "app/common/dict/get_occupation_type.htm")
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<JsonObject>>() {})
                .execute("test", callback());
        await();
        // The TypeToken given to the request fixes the runtime type of the result, so this
        // unchecked cast matches what the callback received.
        JsonObject data = ((DataWrapper<JsonObject>) result).data;
        assertEquals("歌手", data.getAsJsonArray("occupation_type").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void refusalAndExpiredSessionReachOnRequestError() throws Exception {
        VolleyNet.connect().createRequest().get()
                .pathUrl(API + "app/user/user_have_registration.htm?mobile=13900000000")
                .fromStr()
                .execute("test", callback());
        await();
        assertEquals("1:该手机号未注册", error);
        // A plain refusal reaches onRequestError without posting any event.
        assertTrue(events.isEmpty());

        // await returns as soon as error is set, so error must be cleared before the second
        // request; otherwise await would return at once.
        error = null;
        VolleyNet.connect().createRequest().get()
                .pathUrl(API + "app/common/ci/autograph.htm?session_id=unknown")
                .fromStr()
                .execute("test", callback());
        await();
        assertEquals("1003:登录信息过期，请重新登录", error);
        // The expired-session code 1003 also posts exactly one MessageEvent, carrying that same
        // code.
        assertEquals(1, events.size());
        assertEquals(1003, (int) events.get(0));
    }

    @Test
    public void aMalformedLocationAnswerReachesOnFailure() throws Exception {
        UserApi.getCityName("test", API + "app/common/dict/get_occupation_type.htm", new UIDataListener<String>() {
            @Override
            public void onSuccess(String data) {
                result = data;
            }

            @Override
            public void onFailure(int code, String message) {
                error = code + ":" + message;
            }
        });
        await();
        // The occupation list is not a location answer, so parsing fails and onFailure gets code
        // -1. The full text is passed as the assertion message so it shows up if the test fails.
        assertTrue(error, error.startsWith("-1:"));
    }

    @Test
    public void networkStatusWithoutAWifiRadioIsMobile() {
        Context context = RuntimeEnvironment.getApplication();
        // With no Wi-Fi info registered, checkNetWorkStatus has to fall back to the mobile status.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        AppEnvironment.checkNetWorkStatus(context);
        assertEquals(AppEnvironment.NETWORK_MOBILE, AppEnvironment.mCurrentNetWorkStatus);
    }

    private <T> RequestCallback<T> callback() {
        return new RequestCallback<T>() {
            @Override
            public void onRequestSuccess(T r) {
                result = r;
            }

            @Override
            public void onRequestError(int code, String message) {
                error = code + ":" + message;
            }
        };
    }

    private void await() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // Idling the main looper runs callbacks that were posted to it, and the short sleep gives
        // network threads time to work. At the deadline the loop simply ends, so a timeout shows
        // up as a failed assertion afterward.
        while (result == null && error == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
