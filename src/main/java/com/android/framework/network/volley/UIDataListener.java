package com.android.framework.network.volley;

/**
 * What an api call hands back to a screen.
 */
public interface UIDataListener<T> {

    void onSuccess(T data);

    void onFailure(int errorcode, String reason);
}
