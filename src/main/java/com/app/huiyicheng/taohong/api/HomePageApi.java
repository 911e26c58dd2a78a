/*
 * Fetches home-page data from the server: the home page for a province and city, a page of the
 * popularity ranking, the hot-search words, and paged user or announcement search results. Every
 * method follows the same path. It builds a GET URL with Uri.Builder and hands it to VolleyNet,
 * which parses the JSON response into the wrapper type held by a Gson TypeToken. On success the
 * wrapper's payload goes to the UIDataListener; on failure the error code and reason are
 * forwarded. The methods are static and share no state, so they can be called in any order.
 */
package com.app.huiyicheng.taohong.api;

import android.net.Uri;

import com.android.framework.network.DataWrapper;
import com.android.framework.network.volley.ListDataWrapper;
import com.android.framework.network.volley.RequestCallback;
import com.android.framework.network.volley.UIDataListener;
import com.android.framework.network.volley.VolleyNet;
import com.app.huiyicheng.taohong.model.HotSearchTextModel;
import com.app.huiyicheng.taohong.model.VMHomePageModel;
import com.app.huiyicheng.taohong.model.VMSearchArtListModel;
import com.app.huiyicheng.taohong.model.VMSearchNoticeListModel;
import com.app.huiyicheng.taohong.model.VMTopRankModel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 我的首页相关
 */
public class HomePageApi {

    /**
     * 获取我的首页
     */
    public static void getHomePage(String tag, String province, String city, String session_id, final UIDataListener<VMHomePageModel> listener) {
        // buildUpon starts a builder from the parsed endpoint, and appendQueryParameter
        // URL-encodes each value, so province and city names with non-ASCII characters are sent
        // encoded.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/homepage/get_homepage.htm").buildUpon();
        // The Uri returned by build() is not stored; the request later reads builder.toString(),
        // which renders the same accumulated URI with the parameters in append order: province,
        // session_id, then city.
        builder.appendQueryParameter("province", province).appendQueryParameter("session_id", session_id)
                .appendQueryParameter("city", city).build();

        // The anonymous TypeToken subclass (the trailing braces) keeps the full generic type
        // DataWrapper<VMHomePageModel> at runtime, which erasure would otherwise drop, so the JSON
        // object can be mapped into the nested model; the tag is passed along with the request to
        // execute.
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VMHomePageModel>>() {
                }).execute(tag, new RequestCallback<DataWrapper<VMHomePageModel>>() {

            @Override
            public void onRequestSuccess(DataWrapper<VMHomePageModel> o) {
                // Only the wrapper's payload reaches the listener, not the wrapper itself.
                listener.onSuccess(o.getData());
            }

            @Override
            public void onRequestError(int errorcode, String reason) {
                // Failures pass through unchanged, so the listener sees the same code and reason
                // the request layer reported; every method in this class does the same.
                listener.onFailure(errorcode, reason);
            }
        });
    }

    /**
     * 人气排行榜
     */
    public static void getRankPage(String tag, String currentpag , final UIDataListener<VMTopRankModel> listener) {
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/homepage/get_popularity_ranking_page.htm").buildUpon();
        // The page number travels as a string under the lower-case key currentpage, so the caller
        // must format it before the call.
        builder.appendQueryParameter("currentpage", currentpag).build();

        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VMTopRankModel>>() {
                }).execute(tag, new RequestCallback<DataWrapper<VMTopRankModel>>() {

            @Override
            public void onRequestSuccess(DataWrapper<VMTopRankModel> o) {
                listener.onSuccess(o.data);
            }

            @Override
            public void onRequestError(int errorcode, String reason) {
                listener.onFailure(errorcode, reason);
            }
        });
    }

    /**
     * 热门搜索
     */
    public static void getHotSearch(String tag, final UIDataListener<List<HotSearchTextModel>> listener) {
        // No query parameters are added, so the request goes to the endpoint exactly as parsed and
        // needs no session.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/homepage/get_hot_search.htm").buildUpon();
        // The response is mapped into ListDataWrapper rather than DataWrapper, and its payload is
        // handed over as a List of HotSearchTextModel.
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<ListDataWrapper<HotSearchTextModel>>() {
                }).execute(tag, new RequestCallback<ListDataWrapper<HotSearchTextModel>>() {

            @Override
            public void onRequestSuccess(ListDataWrapper<HotSearchTextModel> o) {
                listener.onSuccess(o.getData());
            }

            @Override
            public void onRequestError(int errorcode, String reason) {
                listener.onFailure(errorcode, reason);
            }
        });
    }

    /**
     * 搜索
     */

    public static void getSearchUser(String tag, String currentpag, String content, final UIDataListener<VMSearchArtListModel> listener) {
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/homepage/get_homepage_serch_user.htm").buildUpon();
        // The page goes under the key currentpag and the search text under content;
        // getSearchNotice below uses the same two keys.
        builder.appendQueryParameter("currentpag", currentpag).appendQueryParameter("content", content).build();

        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VMSearchArtListModel>>() {
                }).execute(tag, new RequestCallback<DataWrapper<VMSearchArtListModel>>() {

            @Override
            public void onRequestSuccess(DataWrapper<VMSearchArtListModel> o) {
                listener.onSuccess(o.data);
            }

            @Override
            public void onRequestError(int errorcode, String reason) {
                listener.onFailure(errorcode, reason);
            }
        });
    }

    /**
     * Same request shape as getSearchUser, but sent to the announcement search endpoint and mapped
     * into VMSearchNoticeListModel.
     */
    public static void getSearchNotice(String tag, String currentpag, String content, final UIDataListener<VMSearchNoticeListModel> listener) {
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/homepage/get_homepage_serch_announcement.htm").buildUpon();
        builder.appendQueryParameter("currentpag", currentpag).appendQueryParameter("content", content).build();

        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VMSearchNoticeListModel>>() {
                }).execute(tag, new RequestCallback<DataWrapper<VMSearchNoticeListModel>>() {

            @Override
            public void onRequestSuccess(DataWrapper<VMSearchNoticeListModel> o) {
                listener.onSuccess(o.data);
            }

            @Override
            public void onRequestError(int errorcode, String reason) {
                listener.onFailure(errorcode, reason);
            }
        });
    }
}
