/*
 * Wraps the server's notice endpoints in static methods, none of which keeps state between calls.
 * Each one appends an endpoint name to BASE_URL, adds its arguments as query parameters and hands
 * the URL to VolleyNet as a GET request. The JSON reply is mapped through a Gson TypeToken. Plain
 * Object is used where the caller only learns success or failure, DataWrapper where one result
 * comes back (its data field is passed on), and ListDataWrapper for lists. Results and errors
 * reach the caller only through the given UIDataListener, and the tag goes to execute unchanged.
 */
package com.app.huiyicheng.taohong.api;

import android.net.Uri;

import com.android.framework.jsonutil.FrameJsonParse;
import com.android.framework.network.DataWrapper;
import com.android.framework.network.volley.ListDataWrapper;
import com.android.framework.network.volley.RequestCallback;
import com.android.framework.network.volley.UIDataListener;
import com.android.framework.network.volley.VolleyNet;
import com.app.huiyicheng.taohong.model.BaseNoticeModel;
import com.app.huiyicheng.taohong.model.NoticeSearchModel;
import com.app.huiyicheng.taohong.model.VMNoticeDetailModel;
import com.app.huiyicheng.taohong.model.VMNoticeSignUpModel;
import com.app.huiyicheng.taohong.model.VMNoticelistModel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 通告相关API
 */
public class AnnouncementApi {

    /**
     * Every endpoint name is appended directly after this prefix, so it must keep its trailing
     * slash; for example BASE_URL + "add_announcement.htm" ends in
     * ".../announcement/add_announcement.htm".
     */
    private static final String BASE_URL = "https://203.0.113.10:8080/hyc-sys/app/announcement/";

    /**
     * 发布通告，noticeJson 为通告的 JSON
     */
    public static void addNotice(String tag, String session_id, String noticeJson, final UIDataListener listener) {
        // buildUpon returns a builder holding the parsed URL, so query parameters can be appended
        // to it and builder.toString() later renders the whole address.
        Uri.Builder builder = Uri.parse(BASE_URL + "add_announcement.htm").buildUpon();
        // appendQueryParameter percent-encodes each value, so the whole JSON text in noticeJson
        // travels as the single add_params value.
        builder.appendQueryParameter("session_id", session_id).appendQueryParameter("add_params", noticeJson).build();

        // The reply is read as a JSON object and mapped to a plain Object, which is handed to the
        // listener without being inspected.
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<Object>() {
                }).execute(tag, new RequestCallback<Object>() {

            @Override
            public void onRequestSuccess(Object o) {
                // The listener is raw-typed here, so whatever Gson produced for Object is passed
                // on as is.
                listener.onSuccess(o);
            }

            @Override
            public void onRequestError(int errorcode, String reason) {
                // Failures arrive with a code and a reason, and both are forwarded unchanged; the
                // other methods handle errors the same way.
                listener.onFailure(errorcode, reason);
            }
        });
    }

    /**
     * 通告列表（筛选、分页）
     */
    public static void getNoticeList(String tag, NoticeSearchModel model, final UIDataListener<VMNoticelistModel> listener) {
        Uri.Builder builder = Uri.parse(BASE_URL + "get_page_announcement.htm").buildUpon();
        // A null filter becomes an empty string instead of being left out, so all nine keys are
        // always sent; for example, a model with only city set gives currentPage=&province=&city=X
        // and empty values for the rest. specialty_type is the only filter turned into JSON text,
        // through FrameJsonParse; the others are sent as they are.
        builder.appendQueryParameter("currentPage", (model.getCurrentPage() == null ? "" : model.getCurrentPage()))
                .appendQueryParameter("province", (model.getProvince() == null ? "" : model.getProvince()))
                .appendQueryParameter("city", (model.getCity() == null ? "" : model.getCity()))
                .appendQueryParameter("specialty_type", (model.getSpecialty_type() == null ? "" :
                        FrameJsonParse.objectToJsonString(model.getSpecialty_type())))
                .appendQueryParameter("sex", (model.getSex() == null ? "" : model.getSex()))
                .appendQueryParameter("begin_time", (model.getBegin_time() == null ? "" : model.getBegin_time()))
                .appendQueryParameter("end_time", (model.getEnd_time() == null ? "" : model.getEnd_time()))
                .appendQueryParameter("event_condition", (model.getEvent_condition() == null ? "" : model.getEvent_condition()))
                .appendQueryParameter("order_by", (model.getOrder_by() == null ? "" : model.getOrder_by()))
                .build();

        // The payload sits inside DataWrapper, and only its data field, the VMNoticelistModel,
        // reaches the listener.
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VMNoticelistModel>>() {
                }).execute(tag, new RequestCallback<DataWrapper<VMNoticelistModel>>() {

            @Override
            public void onRequestSuccess(DataWrapper<VMNoticelistModel> o) {
                listener.onSuccess(o.data);
            }

            @Override
            public void onRequestError(int errorcode, String reason) {
                listener.onFailure(errorcode, reason);
            }
        });
    }

    /**
     * 通告详情
     */
    public static void getNoticeDetail(String tag, String session_id, String announcement_id, final UIDataListener<VMNoticeDetailModel> listener) {
        // A detail request carries the session_id along with the notice id.
        Uri.Builder builder = Uri.parse(BASE_URL + "detail_announcement.htm").buildUpon();
        builder.appendQueryParameter("session_id", session_id).appendQueryParameter("announcement_id", announcement_id).build();

        // As with the list, only DataWrapper.data, here a VMNoticeDetailModel, is handed on.
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VMNoticeDetailModel>>() {
                }).execute(tag, new RequestCallback<DataWrapper<VMNoticeDetailModel>>() {

            @Override
            public void onRequestSuccess(DataWrapper<VMNoticeDetailModel> o) {
                listener.onSuccess(o.data);
            }

            @Override
            public void onRequestError(int errorcode, String reason) {
                listener.onFailure(errorcode, reason);
            }
        });
    }

    /**
     * 报名通告，specialty_type 为所报的招募行
     */
    public static void signUpNotice(String tag, String session_id, String announcement_id, String specialty_type, final UIDataListener listener) {
        Uri.Builder builder = Uri.parse(BASE_URL + "upt_announcement_sign_up.htm").buildUpon();
        // specialty_type names the category the user signs up for; the reply is mapped to Object
        // and not inspected.
        builder.appendQueryParameter("session_id", session_id).appendQueryParameter("announcement_id", announcement_id)
                .appendQueryParameter("specialty_type", specialty_type).build();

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
     * 关闭通告
     */
    public static void closeNotice(String tag, String session_id, String announcement_id, final UIDataListener listener) {
        // Closing takes the same two parameters as the detail request but calls a different
        // endpoint.
        Uri.Builder builder = Uri.parse(BASE_URL + "upt_announcement_close.htm").buildUpon();
        builder.appendQueryParameter("session_id", session_id).appendQueryParameter("announcement_id", announcement_id).build();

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
     * 举报通告
     */
    public static void reportNotice(String tag, String session_id, String announcement_id, final UIDataListener listener) {
        Uri.Builder builder = Uri.parse(BASE_URL + "upt_complaint_announcement.htm").buildUpon();
        // The report endpoint receives the notice id under the key relation_id, not
        // announcement_id.
        builder.appendQueryParameter("session_id", session_id).appendQueryParameter("relation_id", announcement_id).build();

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
     * 通告报名人员列表，specialty_type 为空时全部
     */
    public static void getSignUpNoticeList(String tag, String currentPage, String session_id, String announcement_id,
                                           String specialty_type, final UIDataListener<VMNoticeSignUpModel> listener) {
        Uri.Builder builder = Uri.parse(BASE_URL + "get_page_announcement_sign_up.htm").buildUpon();
        // Unlike getNoticeList, the values go into appendQueryParameter as given, with no
        // empty-string substitution.
        builder.appendQueryParameter("currentPage", currentPage).appendQueryParameter("session_id", session_id)
                .appendQueryParameter("announcement_id", announcement_id)
                .appendQueryParameter("specialty_type", specialty_type).build();

        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VMNoticeSignUpModel>>() {
                }).execute(tag, new RequestCallback<DataWrapper<VMNoticeSignUpModel>>() {

            @Override
            public void onRequestSuccess(DataWrapper<VMNoticeSignUpModel> o) {
                listener.onSuccess(o.data);
            }

            @Override
            public void onRequestError(int errorcode, String reason) {
                listener.onFailure(errorcode, reason);
            }
        });
    }

    /**
     * 我可用于预约的通告
     */
    public static void getUserNoticeList(String tag, String session_id, final UIDataListener<List<BaseNoticeModel>> listener) {
        Uri.Builder builder = Uri.parse(BASE_URL + "get_user_announcement.htm").buildUpon();
        builder.appendQueryParameter("session_id", session_id).build();

        // The reply is a list wrapper, so the result is read through getData() rather than a data
        // field, and the listener receives a List<BaseNoticeModel>.
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<ListDataWrapper<BaseNoticeModel>>() {
                }).execute(tag, new RequestCallback<ListDataWrapper<BaseNoticeModel>>() {

            @Override
            public void onRequestSuccess(ListDataWrapper<BaseNoticeModel> o) {
                listener.onSuccess(o.getData());
            }

            @Override
            public void onRequestError(int errorcode, String reason) {
                listener.onFailure(errorcode, reason);
            }
        });
    }
}
