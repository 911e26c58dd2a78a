package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's authorisation call (the SDK is not served). No wallet is reachable
 * here, so nothing is ever authorised: an empty request answers "4000" (failed) and any other
 * "6001" (left without authorising).
 */
public class AuthTask {

    public AuthTask(Activity activity) {
    }

    /** Blocks like the real call; callers run it on a worker thread. */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        boolean empty = authInfo == null || authInfo.trim().isEmpty();
        result.put("resultStatus", empty ? "4000" : "6001");
        result.put("memo", empty ? "授权信息为空" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}
