package com.android.framework.network.volley;

/**
 * The result of one VolleyNet request, delivered on the main thread.
 */
public interface RequestCallback<T> {

    void onRequestSuccess(T result);

    /**
     * @param code    the server's code, or VolleyNet.CODE_NETWORK_ERROR when the server was not reached
     * @param message the text to show the user
     */
    void onRequestError(int code, String message);
}
