/*
 * Drives the reservation flow against the server: booking against an announcement, reading a
 * reservation notice, and accepting or declining a reservation. Each static method turns its
 * string arguments into query parameters of a GET on API_BASE_URL plus a fixed path and reports
 * through a UIDataListener. The detail call unwraps DataWrapper into VMAppointmentDetailModel. The
 * booking, accept and decline calls forward the response mapped as a plain Object. Accepting and
 * declining need both the notice id and the reservation id, which the caller must already hold.
 */
package com.app.huiyicheng.taohong.api;

import android.net.Uri;

import com.android.framework.network.DataWrapper;
import com.android.framework.network.volley.RequestCallback;
import com.android.framework.network.volley.UIDataListener;
import com.android.framework.network.volley.VolleyNet;
import com.app.huiyicheng.taohong.model.VMAppointmentDetailModel;
import com.google.gson.reflect.TypeToken;

public class FlowApi {
    /**
     * Separate copy of the server address used by the other API classes.
     */
    private static final String API_BASE_URL = "https://203.0.113.10:8080/hyc-sys/";

    /**
     * Books against announcement_id. Every value, including price, number and total_amount, is
     * sent as the caller's string, and nothing here derives total_amount from price and number or
     * checks that they agree. For example, price 200 with number 3 needs total_amount 600 passed
     * in explicitly.
     */
    public static void order(String tag, String session_id, String announcement_id, String mobile, String specialty_type_id, String
            specialty_type_name, String price, String unit, String number, String total_amount, final UIDataListener listener) {

        Uri.Builder uriBuilder = Uri.parse(API_BASE_URL + "app/flow/reservation.htm").buildUpon();
        uriBuilder.appendQueryParameter("session_id", session_id)
                .appendQueryParameter("announcement_id", announcement_id)
                .appendQueryParameter("mobile", mobile)
                .appendQueryParameter("specialty_type_id", specialty_type_id)
                .appendQueryParameter("specialty_type_name", specialty_type_name)
                .appendQueryParameter("price", price)
                .appendQueryParameter("unit",unit)
                .appendQueryParameter("number", number)
                .appendQueryParameter("total_amount",total_amount)
                .build();

        // The booking result is mapped as a plain Object and handed to the listener unchanged.
        VolleyNet.connect().createRequest().get()
                .pathUrl(uriBuilder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<Object>(){})
                .execute(tag, new RequestCallback<Object>() {
                    @Override
                    public void onRequestSuccess(Object o) {
                            listener.onSuccess(o);
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode,reason);
                    }
                });
    }
    /**
     * Reads the reservation behind notice_id. The listener gets the unwrapped
     * VMAppointmentDetailModel, or null when the wrapper carries no data.
     */
    public static void orderDetail(String tag, String session_id, String notice_id, final UIDataListener<VMAppointmentDetailModel>
            listener) {

        Uri.Builder uriBuilder = Uri.parse(API_BASE_URL + "app/flow/get_reservation_detail.htm").buildUpon();
        uriBuilder.appendQueryParameter("session_id", session_id)
                .appendQueryParameter("notice_id", notice_id)
                .build();

        VolleyNet.connect().createRequest().get()
                .pathUrl(uriBuilder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VMAppointmentDetailModel>>(){})
                .execute(tag, new RequestCallback<DataWrapper<VMAppointmentDetailModel>>() {
                    @Override
                    public void onRequestSuccess(DataWrapper<VMAppointmentDetailModel> dataWrapper) {
                        listener.onSuccess(dataWrapper.data);
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode,reason);
                    }
                });
    }
    /**
     * Accepts reservation reservation_id under notice notice_id. agreeOrder and rejectOrder send
     * identical parameters and differ only in the path, so calling the wrong one reverses the
     * outcome.
     */
    public static void agreeOrder(String tag, String session_id, String notice_id, String reservation_id, final UIDataListener
            listener) {

        Uri.Builder uriBuilder = Uri.parse(API_BASE_URL + "app/flow/reservation_agree.htm").buildUpon();
        uriBuilder.appendQueryParameter("session_id", session_id)
                .appendQueryParameter("notice_id", notice_id)
                .appendQueryParameter("reservation_id", reservation_id)
                .build();

        VolleyNet.connect().createRequest().get()
                .pathUrl(uriBuilder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<Object>() {
                })
                .execute(tag, new RequestCallback<Object>() {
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
    public static void rejectOrder(String tag, String session_id, String notice_id, String reservation_id, final UIDataListener listener) {

        // Declining uses its own path with the same three parameters as agreeOrder.
        Uri.Builder uriBuilder = Uri.parse(API_BASE_URL + "app/flow/reservation_disagree.htm").buildUpon();
        uriBuilder.appendQueryParameter("session_id", session_id)
                .appendQueryParameter("notice_id", notice_id)
                .appendQueryParameter("reservation_id", reservation_id)
                .build();

        VolleyNet.connect().createRequest().get()
                .pathUrl(uriBuilder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<Object>(){})
                .execute(tag, new RequestCallback<Object>() {
                    @Override
                    public void onRequestSuccess(Object o) {
                        // The response is forwarded unchanged, as in agreeOrder.
                        listener.onSuccess(o);
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode,reason);
                    }
                });
    }
}
