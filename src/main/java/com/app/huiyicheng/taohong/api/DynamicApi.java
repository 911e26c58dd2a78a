/*
 * Sends the operations on user posts ("dynamics") to the server. The operations are publishing,
 * paging through one user's posts or everyone's, liking, commenting, replying, reading one post's
 * detail and reporting a post. Each method encodes its arguments, session id included, as query
 * parameters of a GET on API_BASE_URL plus a fixed path, then reports through a UIDataListener.
 * List and detail calls map the body into DataWrapper and pass on its data. Action calls map it
 * into a plain Object and either forward that object or report success with an empty string and
 * drop the body. Methods share only the base address and can be called in any order.
 */
package com.app.huiyicheng.taohong.api;

import android.net.Uri;

import com.android.framework.network.DataWrapper;
import com.android.framework.network.volley.RequestCallback;
import com.android.framework.network.volley.UIDataListener;
import com.android.framework.network.volley.VolleyNet;
import com.app.huiyicheng.taohong.model.VMDynamicDetailModel;
import com.app.huiyicheng.taohong.model.VMDynamicListModel;
import com.google.gson.reflect.TypeToken;

public class DynamicApi
{
    /**
     * Same server address as in CommomApi and FlowApi, held as a separate constant.
     */
    private static final String API_BASE_URL = "https://203.0.113.10:8080/hyc-sys/";

    /**
     * 添加动态
     */

    public static void addDynamic(String tag, String session_id, String content, String pictures, final UIDataListener listener) {
        Uri.Builder uriBuilder = Uri.parse(API_BASE_URL + "app/dynamic/add_dynamic.htm").buildUpon();
        uriBuilder.appendQueryParameter("session_id", session_id)
                .appendQueryParameter("content", content)
                .appendQueryParameter("pictures", pictures)
                .build();
        // Mapping into Object means no model class describes the result. The listener receives it
        // as produced and must inspect it itself.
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

    /**
     * 取个人动态列表
     */

    public static void getDynamicList(String tag, String mobile, String session_id,String currentPage,final UIDataListener<VMDynamicListModel> listener) {
        // Pages through the posts of the user selected by mobile. currentPage is a string sent
        // verbatim, so the caller decides where numbering starts and advances it between calls.
        Uri.Builder uriBuilder = Uri.parse(API_BASE_URL + "app/dynamic/get_page_dynamic.htm").buildUpon();
        uriBuilder.appendQueryParameter("mobile", mobile)
                .appendQueryParameter("session_id", session_id)
                .appendQueryParameter("currentPage", currentPage)
                .build();

        VolleyNet.connect().createRequest().get()
                .pathUrl(uriBuilder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VMDynamicListModel>>() {
                })
                .execute(tag, new RequestCallback<DataWrapper<VMDynamicListModel>>() {
                    @Override
                    public void onRequestSuccess(DataWrapper<VMDynamicListModel> vmDynamicListModelDataWrapper) {

                        // getData() unwraps the page model here, whereas other methods read the
                        // data field directly. Only the VMDynamicListModel reaches the listener.
                        listener.onSuccess(vmDynamicListModelDataWrapper.getData());
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }

    /**
     * 取全部动态列表
     */

    public static void getAllDynamicList(String tag, String session_id,String currentPage,final UIDataListener<VMDynamicListModel> listener) {
        // Like getDynamicList but without a mobile parameter, so the request is not limited to one
        // user. It maps into the same VMDynamicListModel page type.
        Uri.Builder uriBuilder = Uri.parse(API_BASE_URL + "app/dynamic/get_page_dynamic_all.htm").buildUpon();
        uriBuilder.appendQueryParameter("session_id", session_id)
                .appendQueryParameter("currentPage", currentPage)
                .build();

        VolleyNet.connect().createRequest().get()
                .pathUrl(uriBuilder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VMDynamicListModel>>() {
                })
                .execute(tag, new RequestCallback<DataWrapper<VMDynamicListModel>>() {
                    @Override
                    public void onRequestSuccess(DataWrapper<VMDynamicListModel> vmDynamicListModelDataWrapper) {

                        listener.onSuccess(vmDynamicListModelDataWrapper.getData());
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }

    /**
     * 动态点赞
     */

    public static void agreeDynamic(String tag, String session_id,String dynamic_id, final UIDataListener listener) {
        // Likes post dynamic_id on behalf of the session's user.
        Uri.Builder uriBuilder = Uri.parse(API_BASE_URL + "app/dynamic/add_point_praise.htm").buildUpon();
        uriBuilder.appendQueryParameter("session_id", session_id)
                .appendQueryParameter("dynamic_id", dynamic_id)
        .build();

        VolleyNet.connect().createRequest().get()
                .pathUrl(uriBuilder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<Object>() {
                })
                .execute(tag, new RequestCallback<Object>() {
                    @Override
                    public void onRequestSuccess(Object o) {
                        // The response body is ignored and success is reported with an empty
                        // string, so callers learn only that the request did not fail.
                        listener.onSuccess("");
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }

    /**
     * 回复评论
     */

    public static void replyCommentDynamic(String tag, String session_id, String dynamic_id, String content, String comment_id, String reply_mobile, final UIDataListener listener) {
        // Replies under comment comment_id of post dynamic_id, with reply_mobile naming the user
        // being answered. All five values become query parameters, and success is again signalled
        // with an empty string.
        Uri.Builder uriBuilder = Uri.parse(API_BASE_URL + "app/dynamic/add_comment_reply.htm").buildUpon();

        uriBuilder.appendQueryParameter("session_id", session_id)
                .appendQueryParameter("dynamic_id", dynamic_id)
                .appendQueryParameter("content", content)
                .appendQueryParameter("comment_id", comment_id)
                .appendQueryParameter("reply_mobile", reply_mobile)
                .build();

        VolleyNet.connect().createRequest().get()
                .pathUrl(uriBuilder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<Object>() {
                })
                .execute(tag, new RequestCallback<Object>() {
                    @Override
                    public void onRequestSuccess(Object o) {

                        listener.onSuccess("");
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }

    /**
     * 评论动态
     */

    public static void commentDynamic(String tag, String session_id, String dynamic_id, String content, final UIDataListener listener) {
        // Adds a top-level comment. It sends the same fields as replyCommentDynamic minus
        // comment_id and reply_mobile, and reports success the same way.
        Uri.Builder uriBuilder = Uri.parse(API_BASE_URL + "app/dynamic/add_comment.htm").buildUpon();

        uriBuilder.appendQueryParameter("session_id", session_id)
                .appendQueryParameter("dynamic_id", dynamic_id)
                .appendQueryParameter("content", content)
                .build();

        VolleyNet.connect().createRequest().get()
                .pathUrl(uriBuilder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<Object>() {
                })
                .execute(tag, new RequestCallback<Object>() {
                    @Override
                    public void onRequestSuccess(Object o) {

                        listener.onSuccess("");
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }

    /**
     * 动态详情
     */

    public static void getDynamicDetail(String tag, String dynamic_id, String session_id, final UIDataListener<VMDynamicDetailModel> listener) {
        // Fetches one post's detail. The listener receives the unwrapped VMDynamicDetailModel, or
        // null when the wrapper carries no data.
        Uri.Builder uriBuilder = Uri.parse(API_BASE_URL + "app/dynamic/detail_dynamic.htm").buildUpon();

        uriBuilder.appendQueryParameter("dynamic_id", dynamic_id).appendQueryParameter("session_id", session_id)
                .build();

        VolleyNet.connect().createRequest().get()
                .pathUrl(uriBuilder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VMDynamicDetailModel>>() {
                })
                .execute(tag, new RequestCallback<DataWrapper<VMDynamicDetailModel>>() {
                    @Override
                    public void onRequestSuccess(DataWrapper<VMDynamicDetailModel> vmDynamicDetailModelDataWrapper) {
                        listener.onSuccess(vmDynamicDetailModelDataWrapper.data);

                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }

    /**
     * 举报动态
     */

    public static void reportDynamic(String tag, String session_id, String dynamic_id, final UIDataListener listener) {
        // Reports a post. The id argument goes out under the parameter name relation_id, so
        // renaming the argument changes nothing the server receives.
        Uri.Builder uriBuilder = Uri.parse(API_BASE_URL + "app/dynamic/upt_complaint_dynamic.htm").buildUpon();

        uriBuilder.appendQueryParameter("session_id", session_id).appendQueryParameter("relation_id", dynamic_id)
                .build();

        VolleyNet.connect().createRequest().get()
                .pathUrl(uriBuilder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<Object>() {
                })
                .execute(tag, new RequestCallback<Object>() {
                    @Override
                    public void onRequestSuccess(Object o) {
                        // Unlike the like, comment and reply calls, this one forwards the mapped
                        // response object to the listener.
                        listener.onSuccess(o);

                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }

}
