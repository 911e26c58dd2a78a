package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Mob SMS verification SDK (the SDK is not served; no SMS is sent). A requested
 * code is "delivered" by writing it to hyc-sms-&lt;phone&gt;.txt in java.io.tmpdir and to standard
 * output, where the person who started the app reads it; a submitted code is checked against the
 * last one sent to that number, which is used up by a right answer. Events reach every registered
 * handler on the main thread.
 */
public class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private static final Map<String, String> sentCodes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        synchronized (sentCodes) {
            sentCodes.put(country + " " + phone, code);
        }
        System.out.println("SMS to +" + country + " " + phone + ": verification code " + code);
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(System.getProperty("java.io.tmpdir"), "hyc-sms-" + phone + ".txt"));
            out.write(code.getBytes(StandardCharsets.UTF_8));
            deliver(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
        } catch (IOException e) {
            deliver(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error(500, "验证码发送失败"));
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        boolean right;
        synchronized (sentCodes) {
            String key = country + " " + phone;
            right = code != null && code.equals(sentCodes.get(key));
            if (right) {
                sentCodes.remove(key);
            }
        }
        if (right) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("country", country);
            data.put("phone", phone);
            deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error(468, "验证码错误"));
        }
    }

    /** The SDK's error form: a JSON text with the status and a detail for the user. */
    private static Throwable error(int status, String detail) {
        return new Throwable("{\"status\":" + status + ",\"detail\":\"" + detail + "\"}");
    }

    private static void deliver(final int event, final int result, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, result, data);
                }
            }
        });
    }
}
