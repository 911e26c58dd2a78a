package com.android.framework.network.volley;

import java.util.List;

/**
 * An answer whose "data" member is a list.
 */
public class ListDataWrapper<T> {

    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
