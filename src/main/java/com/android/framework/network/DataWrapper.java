package com.android.framework.network;

/**
 * The server's answer, mapped by Gson from the whole body: its "data" member is the payload.
 */
public class DataWrapper<T> {

    public T data;

    public T getData() {
        return data;
    }
}
