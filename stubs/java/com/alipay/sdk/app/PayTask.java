package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's payment call (the SDK is not served). No wallet is reachable here,
 * so no order is ever paid: an empty order answers "4000" (failed) and any other "6001" (the
 * cashier was left without paying). Only test code, placed in this package among the tests, may
 * set answerPaid to make a non-empty order answer "9000"; nothing in the app, a setting or a start
 * command can set it.
 */
public class PayTask {

    static volatile boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /** Blocks like the real call; callers run it on a worker thread. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (orderInfo == null || orderInfo.trim().isEmpty()) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单信息为空");
            result.put("result", "");
        } else if (answerPaid) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        return result;
    }
}
