/*
 * Sends order GET requests: order detail, refund detail, agreeing to, rejecting and applying for a
 * refund, and paying a deposit. Each static method builds its URL with Uri.Builder, runs it
 * through VolleyNet, and reports through a UIDataListener. The two detail methods unwrap a
 * DataWrapper payload into VmOrderDetailModel. The three refund actions map the response as a
 * plain Object and pass it on whole. payOrderDeposit reads the response as a raw string and pulls
 * out one nested field itself. Each request carries the caller's session_id, and no state is kept
 * between calls.
 */
package com.app.huiyicheng.taohong.api;

import android.net.Uri;

import com.android.framework.network.DataWrapper;
import com.android.framework.network.volley.RequestCallback;
import com.android.framework.network.volley.UIDataListener;
import com.android.framework.network.volley.VolleyNet;
import com.app.huiyicheng.taohong.model.VmOrderDetailModel;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**
 * 订单相关
 */
public class OrderApi {

    /**
     * 获取订单详情
     */
    public static void getOrderDetail(String tag, String session_id, String notice_id, String order_id, final UIDataListener<VmOrderDetailModel> listener) {
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/order/get_order_detail.htm").buildUpon();
        // Order detail takes notice_id as well as order_id alongside the session.
        builder.appendQueryParameter("session_id", session_id).appendQueryParameter("notice_id", notice_id)
                .appendQueryParameter("order_id", order_id).build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VmOrderDetailModel>>() {
                }).execute(tag, new RequestCallback<DataWrapper<VmOrderDetailModel>>() {

            @Override
            public void onRequestSuccess(DataWrapper<VmOrderDetailModel> o) {
                listener.onSuccess(o.data);
            }

            @Override
            public void onRequestError(int errorcode, String reason) {
                listener.onFailure(errorcode, reason);
            }
        });
    }


    /**
     * 获取退款详情
     */
    public static void chargeBackDetail(String tag, String session_id, String order_back_id, String notice_id, final UIDataListener<VmOrderDetailModel> listener) {
        // Refund detail maps into the same VmOrderDetailModel type as order detail but is keyed by
        // order_back_id instead of order_id.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/order/order_back_detail.htm").buildUpon();
        builder.appendQueryParameter("session_id", session_id).appendQueryParameter("notice_id", notice_id)
                .appendQueryParameter("order_back_id", order_back_id).build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VmOrderDetailModel>>() {
                }).execute(tag, new RequestCallback<DataWrapper<VmOrderDetailModel>>() {

            @Override
            public void onRequestSuccess(DataWrapper<VmOrderDetailModel> o) {
                listener.onSuccess(o.data);
            }

            @Override
            public void onRequestError(int errorcode, String reason) {
                listener.onFailure(errorcode, reason);
            }
        });
    }

    /**
     * 同意退款
     */
    public static void agreeChargeBack(String tag, String session_id, String order_back_id, final UIDataListener listener) {
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/order/order_back_agree.htm").buildUpon();
        builder.appendQueryParameter("session_id", session_id).appendQueryParameter("order_back_id", order_back_id).build();
        // Mapped into Object, so the listener receives the whole parsed response rather than an
        // unwrapped payload.
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<Object>() {
                }).execute(tag, new RequestCallback<Object>() {

            @Override
            public void onRequestSuccess(Object o) {
                listener.onSuccess(o);
            }

            @Override
            public void onRequestError(int errorcode, String reason) {
                listener.onFailure(errorcode, reason);
            }
        });
    }


    /**
     * 拒绝退款
     */
    public static void rejectChargeBack(String tag, String session_id, String order_back_id, final UIDataListener listener) {
        // Same request shape as agreeChargeBack; only the endpoint differs, and both take the
        // order_back_id of an existing refund.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/order/order_back_disagree.htm").buildUpon();
        builder.appendQueryParameter("session_id", session_id).appendQueryParameter("order_back_id", order_back_id).build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<Object>() {
                }).execute(tag, new RequestCallback<Object>() {
            @Override
            public void onRequestSuccess(Object o) {
                listener.onSuccess(o);
            }

            @Override
            public void onRequestError(int errorcode, String reason) {
                listener.onFailure(errorcode, reason);
            }
        });
    }

    /**
     * 申请退款
     */
    public static void ApplyChargeBack(String tag, String session_id, String order_id, final UIDataListener listener) {
        // Applying for a refund is keyed by order_id, unlike agreeing and rejecting, which take
        // order_back_id.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/order/order_back_apply.htm").buildUpon();
        builder.appendQueryParameter("session_id", session_id).appendQueryParameter("order_id", order_id).build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<Object>() {
                }).execute(tag, new RequestCallback<Object>() {
            @Override
            public void onRequestSuccess(Object o) {
                listener.onSuccess(o);
            }

            @Override
            public void onRequestError(int errorcode, String reason) {
                listener.onFailure(errorcode, reason);
            }
        });
    }


    /**
     * 支付保证金
     */
    public static void payOrderDeposit(String tag, String session_id, String order_id, final UIDataListener<String> listener) {
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/order/pay_order_deposit.htm").buildUpon();
        builder.appendQueryParameter("session_id", session_id).appendQueryParameter("order_id", order_id).build();
        // fromStr delivers the raw response text with no TypeToken mapping, so the single nested
        // field needed is extracted by hand in the success handler.
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromStr()
                .execute(tag, new RequestCallback<String>() {
            @Override
            public void onRequestSuccess(String o) {
                // Malformed text and a missing data object both end in the catch. new JSONObject
                // throws on malformed text, and optJSONObject returns null when data is absent, so
                // the optString call that follows throws a NullPointerException.
                try {
                    JSONObject object = new JSONObject(o);
                    // optString returns an empty string rather than null when pay_info is missing,
                    // so the length check below is what rejects it. For example, a data object
                    // with pay_info "abc" yields onSuccess("abc"), while an empty data object
                    // yields onFailure(1, ...).
                    String sign = object.optJSONObject("data").optString("pay_info");
                    if (sign != null && sign.length() > 0) {
                        listener.onSuccess(sign);
                    } else
                        listener.onFailure(1, "订单信息为空");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Malformed or incomplete responses are reported with the same code 1 and the
                    // same "order information is empty" message as an empty pay_info, so the
                    // listener cannot tell these cases apart.
                    listener.onFailure(1, "订单信息为空");
                }

            }

            @Override
            public void onRequestError(int errorcode, String reason) {
                // Request-level failures keep the original code and reason, unlike the parse
                // failures above, which always use code 1.
                listener.onFailure(errorcode, reason);
            }
        });
    }
}
