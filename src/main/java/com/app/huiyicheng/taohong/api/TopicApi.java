/*
 * Fetches a page of topics of a given type and asks the server to update a topic's count. Both
 * static methods build a GET URL with Uri.Builder and send it through VolleyNet with a JSON
 * response. getTopicList unwraps the DataWrapper payload into VMTopicListModel. updateTopicCount
 * maps the response as a plain Object and hands it to the listener whole. Neither request carries
 * a session_id, and no state is kept between calls.
 */
package com.app.huiyicheng.taohong.api;

import android.net.Uri;

import com.android.framework.network.DataWrapper;
import com.android.framework.network.volley.RequestCallback;
import com.android.framework.network.volley.UIDataListener;
import com.android.framework.network.volley.VolleyNet;
import com.app.huiyicheng.taohong.model.VMTopicListModel;
import com.google.gson.reflect.TypeToken;

/**
 * 话题相关
 */
public class TopicApi {

    /**
     * 获取话题列表
     */
    public static void getTopicList(String tag, String currentPage, String type, final UIDataListener<VMTopicListModel> listener) {

        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/topic/get_page_topic.htm").buildUpon();
        // Page and type are both passed as strings and appended in that order, each URL-encoded by
        // appendQueryParameter, so the caller decides their formatting.
        builder.appendQueryParameter("currentPage", currentPage).appendQueryParameter("type", type).build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VMTopicListModel>>() {
                }).execute(tag, new RequestCallback<DataWrapper<VMTopicListModel>>() {

            @Override
            public void onRequestSuccess(DataWrapper<VMTopicListModel> data) {
                // Only the wrapper's payload reaches the listener; failures below are forwarded
                // with their original code and reason.
                listener.onSuccess(data.data);
            }

            @Override
            public void onRequestError(int errorcode, String reason) {
                listener.onFailure(errorcode, reason);
            }
        });
    }


    /**
     * 更新话题的统计数
     */
    public static void updateTopicCount(String tag, String topic_id, final UIDataListener listener) {
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/topic/upt_topic_number.htm").buildUpon();
        // Only topic_id is sent, with no session, so the update is not tied to the calling user.
        builder.appendQueryParameter("topic_id", topic_id).build();
        // Mapped into Object, so the listener receives the whole parsed response rather than an
        // unwrapped payload, through a raw UIDataListener that accepts it without a cast.
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<Object>() {
                }).execute(tag, new RequestCallback<Object>() {

            @Override
            public void onRequestSuccess(Object data) {
                listener.onSuccess(data);
            }

            @Override
            public void onRequestError(int errorcode, String reason) {
                listener.onFailure(errorcode, reason);
            }
        });
    }
}
