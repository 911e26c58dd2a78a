/*
 * Fetches one page of notification messages of a chosen kind for the current session. The
 * VMMessageListModel payload is delivered through a UIDataListener.
 */
package com.app.huiyicheng.taohong.api;

import android.net.Uri;

import com.android.framework.network.DataWrapper;
import com.android.framework.network.volley.RequestCallback;
import com.android.framework.network.volley.UIDataListener;
import com.android.framework.network.volley.VolleyNet;
import com.app.huiyicheng.taohong.model.VMMessageListModel;
import com.google.gson.reflect.TypeToken;

public class NoticeApi {

    /**
     * 消息通知列表
     */
    public static void getMsgList(String tag, String session_id, String currentPage, int type, final UIDataListener<VMMessageListModel> listener) {
        // The endpoint file name is chosen from type: 1 selects the reservation notices, 2 the
        // system notices and 3 the dynamic notices. Any other value leaves url empty, so the
        // request is sent to the bare notice directory with the same parameters.
        String url = "";
        switch (type) {
            case 1:
                url = "get_page_notice_reservation.htm";
                break;
            case 2:
                url = "get_page_notice_sys.htm";
                break;
            case 3:
                url = "get_page_notice_dynamic.htm";
                break;

        }

        // The chosen file name is concatenated onto the notice directory before parsing; for
        // example, type 2 yields a path ending in notice/get_page_notice_sys.htm.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/notice/" + url).buildUpon();
        // session_id and the camel-case currentPage are appended the same way for all three kinds,
        // so only the path differs between them.
        builder.appendQueryParameter("session_id", session_id).appendQueryParameter("currentPage", currentPage).build();

        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VMMessageListModel>>() {
                }).execute(tag, new RequestCallback<DataWrapper<VMMessageListModel>>() {

            @Override
            public void onRequestSuccess(DataWrapper<VMMessageListModel> o) {
                listener.onSuccess(o.data);
            }

            @Override
            public void onRequestError(int errorcode, String reason) {
                listener.onFailure(errorcode, reason);
            }
        });
    }

}
