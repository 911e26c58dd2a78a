package com.android.framework.network.volley;

/**
 * An EventBus event: 404 network error, 1003 session expired (both posted by VolleyNet),
 * 2000 login state changed (posted by the app).
 */
public class MessageEvent {

    private int eventType;
    private Object data;

    public MessageEvent(int eventType, Object data) {
        this.eventType = eventType;
        this.data = data;
    }

    public int getEventType() {
        return eventType;
    }
}
