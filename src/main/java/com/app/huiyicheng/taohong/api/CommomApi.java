/*
 * Exposes the server's shared endpoints as static calls. Two calls fetch signatures for uploading
 * and deleting images, and the rest load dictionary-style lists (province levels, roles, display
 * ranges, plan types, topic types, membership month options) and the Android version record. Each
 * method builds a GET on API_BASE_URL plus a fixed path and runs it through the VolleyNet request
 * chain. It then reports to the caller's UIDataListener, with onSuccess carrying the unwrapped
 * payload and onFailure carrying the code and reason. Nothing is shared between calls except the
 * base address, so they can run in any order and concurrently.
 */
package com.app.huiyicheng.taohong.api;

import android.net.Uri;

import com.android.framework.network.DataWrapper;
import com.android.framework.network.volley.RequestCallback;
import com.android.framework.network.volley.UIDataListener;
import com.android.framework.network.volley.VolleyNet;
import com.app.huiyicheng.taohong.model.ProvinceListModel;
import com.app.huiyicheng.taohong.model.RoleListModel;
import com.app.huiyicheng.taohong.model.ShowRangeListModel;
import com.app.huiyicheng.taohong.model.TopicTypeListModel;
import com.app.huiyicheng.taohong.model.VMBusinessPlanTypeModel;
import com.app.huiyicheng.taohong.model.VersionModel;
import com.app.huiyicheng.taohong.model.VipMonthModel;
import com.app.huiyicheng.taohong.model.VipMonthsListModel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * 公共接口
 */
public class CommomApi {

    /**
     * Prepended to every path in this class. DynamicApi and FlowApi each keep their own identical
     * constant, so pointing the app at another server means changing all three.
     */
    private static final String API_BASE_URL = "https://203.0.113.10:8080/hyc-sys/";

    /**
     * Fetches the image upload signature for the given session. The body is decoded by hand
     * instead of through a mapped model, because only the single autograph string inside the data
     * object is wanted.
     */
    public static void getUploadImageSign(String tag,String sessionid,final UIDataListener<String> listener) {
        Uri.Builder uriBuilder = Uri.parse(API_BASE_URL + "app/common/ci/autograph.htm").buildUpon();
        // build() returns a new Uri that is thrown away here. The parameter is still recorded in
        // the builder, so toString() below includes it.
        uriBuilder.appendQueryParameter("session_id", sessionid).build();
        // fromStr hands onRequestSuccess the raw response text rather than a mapped object, which
        // is why the JSON is parsed manually below.
        VolleyNet.connect().createRequest().get()
                .pathUrl(uriBuilder.toString())
                .fromStr()
                .execute("", new RequestCallback<String>() {
                    @Override
                    public void onRequestSuccess(String result) {
                        try {
                            // A body that is not valid JSON throws JSONException here, and the
                            // catch below reports it to the listener as failure code 1 with its
                            // own message.
                            JSONObject jsonObject = new JSONObject(result);
                            // optJSONObject yields null when data is absent or not an object. The
                            // optString call on the next line then throws NullPointerException,
                            // which the same catch also turns into code 1.
                            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                            String sign = dataJsonObject.optString("autograph");
                            if (null != sign) {
                                listener.onSuccess(sign);
                            } else {
                                listener.onFailure(1, "签名为空");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onFailure(1, "获取失败");
                        }
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        // Transport and server errors pass through unchanged, so the listener sees
                        // the request layer's own code and reason, not the fixed code 1 used for
                        // parse problems.
                        listener.onFailure(errorcode,reason);
                    }
                });
    }
    /**
     * Fetches the signature needed to delete the stored file fileid. It reads the same autograph
     * field as the upload signature and fails the same way: malformed JSON or a missing data
     * object end in onFailure with code 1.
     */
    public static void getDelImgSign(String tag,String session_id,String fileid,final UIDataListener<String> listener) {
        Uri.Builder uriBuilder = Uri.parse(API_BASE_URL + "app/common/ci/del_autograph.htm").buildUpon();
        // appendQueryParameter percent-encodes each value, so a file id containing reserved
        // characters such as & or = still reaches the server as a single parameter.
        uriBuilder.appendQueryParameter("session_id", session_id).appendQueryParameter("fileid", fileid);
        VolleyNet.connect().createRequest().get()
                .pathUrl(uriBuilder.toString())
                .fromStr()
                .execute(tag, new RequestCallback<String>() {
                    @Override
                    public void onRequestSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                            String sign = dataJsonObject.optString("autograph");
                            if (null != sign) {
                                listener.onSuccess(sign);
                            } else {
                                listener.onFailure(1, "获取失败");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onFailure(1, "获取失败");
                        }
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode,reason);
                    }
                });
    }
    /**
     * Loads the province-level list. The anonymous TypeToken subclass keeps the full generic type
     * DataWrapper<ProvinceListModel> available at run time, which erasure would otherwise lose;
     * the callback's parameter type has to match it.
     */
    public static void getCityList(String tag,final UIDataListener<ProvinceListModel> listener) {
        VolleyNet.connect().createRequest().get()
                .pathUrl(API_BASE_URL + "app/common/province/get_provincial_level.htm")
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<ProvinceListModel>>() {})
                .execute(tag,new RequestCallback<DataWrapper<ProvinceListModel>>() {
                     @Override
                     public void onRequestSuccess(DataWrapper<ProvinceListModel> dataWrapper) {
                         // Only the wrapper's data field reaches the caller, so if the server
                         // sends no data the listener receives null rather than a failure.
                         listener.onSuccess(dataWrapper.data);
                     }

                     @Override
                     public void onRequestError(int errorcode, String reason) {
                         listener.onFailure(errorcode,reason);
                     }
                 });
    }

    /**
     * 获取角色列表
     */

    public static void getRoleList(String tag,final UIDataListener<RoleListModel> listener) {
        // Same mapping pattern as getCityList with another dictionary path and model. No session
        // or other query parameter is sent.
        VolleyNet.connect().createRequest().get()
                .pathUrl(API_BASE_URL + "app/common/dict/get_occupation_type.htm")
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<RoleListModel>>() {})
                .execute(tag,new RequestCallback<DataWrapper<RoleListModel>>() {
                    @Override
                    public void onRequestSuccess(DataWrapper<RoleListModel> dataWrapper) {
                        listener.onSuccess(dataWrapper.data);
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode,reason);
                    }
                });
    }

    /**
     * 获取展示范围列表
     */
    public static void getShowRangeList(String tag,final UIDataListener<ShowRangeListModel> listener) {
        // Requests the specialty dictionary and maps it into ShowRangeListModel; changing either
        // the path or the model alone would make the mapping disagree with the body.
        VolleyNet.connect().createRequest().get()
                .pathUrl(API_BASE_URL + "app/common/dict/get_specialty.htm")
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<ShowRangeListModel>>() {})
                .execute(tag,new RequestCallback<DataWrapper<ShowRangeListModel>>() {
                    @Override
                    public void onRequestSuccess(DataWrapper<ShowRangeListModel> dataWrapper) {
                        listener.onSuccess(dataWrapper.data);
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode,reason);
                    }
                });
    }
    //获取用户商业计划类型列表
    public static void getbusinessPlanTypeList(String tag,final UIDataListener<VMBusinessPlanTypeModel> listener) {
        // Sends no parameters and hands over the unwrapped VMBusinessPlanTypeModel as is.
        VolleyNet.connect().createRequest().get()
                .pathUrl(API_BASE_URL + "app/common/dict/get_plan_type.htm")
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VMBusinessPlanTypeModel>>() {})
                .execute(tag,new RequestCallback<DataWrapper<VMBusinessPlanTypeModel>>() {
                    @Override
                    public void onRequestSuccess(DataWrapper<VMBusinessPlanTypeModel> dataWrapper) {
                        listener.onSuccess(dataWrapper.data);
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode,reason);
                    }
                });
    }

    //获取话题类型列表
    public static void getTopicTypeList(String tag,final UIDataListener<TopicTypeListModel> listener) {
        // Same shape as the other dictionary calls: no parameters, and the listener gets data from
        // the wrapper.
        VolleyNet.connect().createRequest().get()
                .pathUrl(API_BASE_URL + "app/common/dict/get_topic_type.htm")
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<TopicTypeListModel>>() {})
                .execute(tag,new RequestCallback<DataWrapper<TopicTypeListModel>>() {
                    @Override
                    public void onRequestSuccess(DataWrapper<TopicTypeListModel> dataWrapper) {
                        listener.onSuccess(dataWrapper.data);
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode,reason);
                    }
                });
    }

    /**
     * The mapped type VipMonthsListModel differs from what the listener is declared to receive:
     * the callback unwraps one level further and passes on only the list of VipMonthModel.
     */
    public static void getVipMonth( String tag,final UIDataListener<List<VipMonthModel>> listener) {
        VolleyNet.connect().createRequest().get()
                .pathUrl(API_BASE_URL + "app/common/dict/get_us_annual_months.htm")
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VipMonthsListModel>>() {})
                .execute(tag,new RequestCallback<DataWrapper<VipMonthsListModel>>() {
                    @Override
                    public void onRequestSuccess(DataWrapper<VipMonthsListModel> dataWrapper) {
                        // Two levels are unwrapped here, first DataWrapper.data and then its
                        // annual_type list.
                        listener.onSuccess(dataWrapper.data.getAnnual_type());
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode,reason);
                    }
                });
    }

    /**
     * Reads the Android version record. The whole VersionModel goes to the listener, so any
     * comparison with the installed version is left to the caller.
     */
    public static void getAppVersion(String tag, final UIDataListener<VersionModel> listener) {
        VolleyNet.connect().createRequest().get()
                .pathUrl(API_BASE_URL + "app/common/android/version/get_detail.htm")
                .fromJsonObject()
                .mappingInto( new TypeToken<DataWrapper<VersionModel>>(){})
                .execute(tag, new RequestCallback<DataWrapper<VersionModel>>() {

                    @Override
                    public void onRequestSuccess(DataWrapper<VersionModel> o) {
                        // The wrapper is dropped here and only its data field is passed on.
                        listener.onSuccess(o.data);
                    }
                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode,reason);
                    }
                } );
    }

}
