/*
 * Sends match-related GET requests: the paged list of users signed up to a match, a match's
 * details, a vote for one sign-up, and signing up to a match. Each static method builds its URL
 * with Uri.Builder, runs it through VolleyNet with a JSON response, and reports back through a
 * UIDataListener. The two read methods unwrap the payload of a DataWrapper before passing it on.
 * vote and signUpGame map the response as a plain Object and hand the whole parsed result to the
 * listener. Every request carries the caller's session_id, and no state is kept between calls.
 */
package com.app.huiyicheng.taohong.api;

import android.net.Uri;

import com.android.framework.network.DataWrapper;
import com.android.framework.network.volley.RequestCallback;
import com.android.framework.network.volley.UIDataListener;
import com.android.framework.network.volley.VolleyNet;
import com.app.huiyicheng.taohong.model.VMGameDetailModel;
import com.app.huiyicheng.taohong.model.VMGameSignUpListModel;
import com.google.gson.reflect.TypeToken;

/**
 * 比赛相关API
 */
public class MatchApi {

    /**
     * 利用比赛ID获取报名用户列表
     */
    public static void getSignUpUserList(String tag, String currentPage, String session_id, String match_id,
                                         final UIDataListener<VMGameSignUpListModel> listener) {
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/match/get_page_match_sign_up.htm").buildUpon();
        // Keys are sent exactly as written here, including the camel-case currentPage, which
        // differs from the key spelling used by the home-page ranking and search requests.
        builder.appendQueryParameter("currentPage", currentPage).appendQueryParameter("session_id", session_id)
                .appendQueryParameter("match_id", match_id).build();

        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VMGameSignUpListModel>>() {
                }).execute(tag, new RequestCallback<DataWrapper<VMGameSignUpListModel>>() {

            @Override
            public void onRequestSuccess(DataWrapper<VMGameSignUpListModel> o) {
                // The listener receives only the sign-up list model, not the wrapper.
                listener.onSuccess(o.data);
            }

            @Override
            public void onRequestError(int errorcode, String reason) {
                listener.onFailure(errorcode, reason);
            }
        });
    }


    /**
     * 获取比赛详情
     */
    public static void getMatchDetail(String tag, String session_id, String match_id, final UIDataListener<VMGameDetailModel> listener) {

        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/match/detail_match.htm").buildUpon();
        // The detail request needs the same session_id and match_id pair as the sign-up list, but
        // no page number.
        builder.appendQueryParameter("session_id", session_id).appendQueryParameter("match_id", match_id).build();

        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VMGameDetailModel>>() {
                }).execute(tag, new RequestCallback<DataWrapper<VMGameDetailModel>>() {

            @Override
            public void onRequestSuccess(DataWrapper<VMGameDetailModel> o) {
                listener.onSuccess(o.data);
            }

            @Override
            public void onRequestError(int errorcode, String reason) {
                listener.onFailure(errorcode, reason);
            }
        });
    }

    /**
     * 比赛投票
     */
    public static void vote(String tag, String session_id, String sign_up_id, final UIDataListener<Object> listener) {

        // A vote is keyed by sign_up_id, the id of one sign-up entry, rather than by match_id.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/match/upt_match_sign_up_vote.htm").buildUpon();
        builder.appendQueryParameter("session_id", session_id).appendQueryParameter("sign_up_id", sign_up_id).build();

        // Mapping into a plain Object instead of a DataWrapper means nothing is unwrapped, and the
        // listener gets the entire parsed response.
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
     * 报名
     */
    public static void signUpGame(String tag, String session_id, String match_id, final UIDataListener listener) {

        // Same URL shape as getMatchDetail, with session_id and match_id, but sent to the sign-up
        // endpoint.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/match/upt_match_sign_up.htm").buildUpon();
        builder.appendQueryParameter("session_id", session_id).appendQueryParameter("match_id", match_id).build();

        // Uses the same Object mapping as vote; the listener is a raw UIDataListener, so its
        // onSuccess accepts that Object without a cast.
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


}
