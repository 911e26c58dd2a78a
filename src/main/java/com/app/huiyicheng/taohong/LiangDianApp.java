package com.app.huiyicheng.taohong;

import android.app.Application;

import com.android.framework.network.volley.VolleyNet;

/**
 * The application: keeps its instance for code that has no Context, and sets up the network layer.
 */
public class LiangDianApp extends Application {

    private static LiangDianApp instance;

    public static LiangDianApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        VolleyNet.init(this);
    }
}
