/*
 * Builds Volley string requests through a chain of small builders and sends every answer down one
 * shared path. Each builder only carries the RequestBuilder's method and url forward, and execute
 * hands them to send with either no type (raw body) or the Gson Type of a TypeToken. send rewrites
 * the url and queues the request on the static queue, and deliver then reads the answer's code
 * before any mapping. init has to set the queue before the first execute.
 */
package com.android.framework.network.volley;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

/**
 * The app's requests, over Volley:
 * VolleyNet.connect().createRequest().get().pathUrl(url).fromStr().execute(tag, callback) gives the raw body;
 * ....fromJsonObject().mappingInto(new TypeToken<T>(){}).execute(tag, callback) gives the body mapped by Gson.
 * The server answers {"code":int,"msg":String,"data":...}: code 0 is success, any other code goes to
 * onRequestError(code, msg), and 1003 (session expired) also posts MessageEvent(1003). When the server cannot
 * be reached, onRequestError(404, ...) and MessageEvent(404). Everything is delivered on the main thread.
 */
public class VolleyNet {

    /** The server address the code names; requests to it go to the address in the system property "hyc.server". */
    public static final String SERVER = "https://203.0.113.10:8080";
    /**
     * Read on each serverUrl call, so setting the property later moves later requests; while it is
     * unset, urls keep the SERVER prefix.
     */
    public static final String SERVER_PROPERTY = "hyc.server";

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NETWORK_ERROR = 404;
    public static final int CODE_SESSION_EXPIRED = 1003;
    /**
     * Not a server code: deliver uses it only when Gson cannot map a body whose code was success.
     */
    public static final int CODE_DATA_ERROR = -1;

    /**
     * Shared by all requests; deliver maps the whole body with it, not only the data member.
     */
    private static final Gson gson = new Gson();
    /**
     * send adds every request to it, so init must run before the first execute.
     */
    private static RequestQueue queue;

    /** Called once by the Application. */
    public static void init(Context context) {
        // A second init stops the old queue first, so its dispatcher threads do not keep running
        // beside the new queue's.
        if (queue != null) {
            queue.stop();
        }
        // The application context keeps the queue from holding on to an Activity.
        queue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack());
    }

    /** A url on the code's server address, moved onto the configured one; other urls as they are. */
    public static String serverUrl(String url) {
        // Only a plain prefix test: for SERVER + "/user/info" with the property set to P, the
        // result is P + "/user/info"; null comes back as null.
        if (url == null || !url.startsWith(SERVER)) {
            return url;
        }
        return System.getProperty(SERVER_PROPERTY, SERVER) + url.substring(SERVER.length());
    }

    /**
     * Each call gives a new instance with no state; only createRequest is used from it.
     */
    public static VolleyNet connect() {
        return new VolleyNet();
    }

    public RequestBuilder createRequest() {
        return new RequestBuilder();
    }

    public static class RequestBuilder {
        /**
         * GET unless changed; get() is the only setter and sets the same value.
         */
        private int method = Request.Method.GET;
        private String url;

        public RequestBuilder get() {
            method = Request.Method.GET;
            return this;
        }

        public RequestBuilder pathUrl(String url) {
            this.url = url;
            return this;
        }

        public StringRequestBuilder fromStr() {
            return new StringRequestBuilder(this);
        }

        public JsonRequestBuilder fromJsonObject() {
            return new JsonRequestBuilder(this);
        }
    }

    public static class StringRequestBuilder {
        private final RequestBuilder request;

        StringRequestBuilder(RequestBuilder request) {
            this.request = request;
        }

        /**
         * Passes no type, so deliver hands the callback the body text unchanged once the code
         * check passes.
         */
        public Request<String> execute(String tag, RequestCallback<String> callback) {
            return send(request, tag, null, callback);
        }
    }

    public static class JsonRequestBuilder {
        private final RequestBuilder request;

        JsonRequestBuilder(RequestBuilder request) {
            this.request = request;
        }

        /**
         * The Type describes the whole response body, e.g. new TypeToken<DataWrapper<String>>(){}
         * for an answer whose data member is a string.
         */
        public <T> MappedRequestBuilder<T> mappingInto(TypeToken<T> typeToken) {
            return new MappedRequestBuilder<T>(request, typeToken.getType());
        }
    }

    public static class MappedRequestBuilder<T> {
        private final RequestBuilder request;
        private final Type type;

        MappedRequestBuilder(RequestBuilder request, Type type) {
            this.request = request;
            this.type = type;
        }

        public Request<String> execute(String tag, RequestCallback<T> callback) {
            return send(request, tag, type, callback);
        }
    }

    /** type null: the callback takes the raw body. */
    private static <T> Request<String> send(RequestBuilder builder, String tag, final Type type,
                                            final RequestCallback<T> callback) {
        // Volley calls both listeners on the main thread; the url is rewritten by serverUrl when
        // the request is sent.
        StringRequest request = new StringRequest(builder.method, serverUrl(builder.url),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String body) {
                        deliver(body, type, callback);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley failure, including timeouts, HTTP error statuses and an
                        // unsupported charset from parseNetworkResponse, ends here as
                        // CODE_NETWORK_ERROR rather than a server code.
                        callback.onRequestError(CODE_NETWORK_ERROR, "网络连接错误，请检查网络!");
                        EventBus.getDefault().post(new MessageEvent(CODE_NETWORK_ERROR, error));
                    }
                }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Decodes with the charset named in the Content-Type header, falling back to
                    // UTF-8 when the header names none.
                    String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    // An unknown charset name becomes an error, which reaches the error listener
                    // above.
                    return Response.error(new VolleyError(e));
                }
            }
        };
        // The tag is kept on the request, and the returned Request lets the caller cancel it.
        request.setTag(tag);
        // Off so every execute reaches the server instead of being answered from Volley's cache.
        request.setShouldCache(false);
        return queue.add(request);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(String body, Type type, RequestCallback<T> callback) {
        // Starts as success so a body that is not a JSON object, or has no code member, goes on to
        // mapping.
        int code = CODE_SUCCESS;
        String message = null;
        try {
            JSONObject envelope = new JSONObject(body);
            // For {"code":5,"msg":"no"} the code becomes 5 and the message "no"; with msg missing,
            // optString gives an empty string.
            code = envelope.optInt("code", CODE_SUCCESS);
            message = envelope.optString("msg");
        } catch (JSONException e) {
            // not the server's envelope (a page of another host): handed on as it is
        }
        // Checked before the general branch so session expiry posts the event as well as calling
        // the callback.
        if (code == CODE_SESSION_EXPIRED) {
            callback.onRequestError(code, message);
            EventBus.getDefault().post(new MessageEvent(CODE_SESSION_EXPIRED, message));
            return;
        }
        if (code != CODE_SUCCESS) {
            callback.onRequestError(code, message);
            return;
        }
        T result;
        try {
            // The raw-body path cannot fail here; with a type, a body Gson cannot map, such as an
            // HTML page that passed the envelope check, becomes CODE_DATA_ERROR.
            result = type == null ? (T) body : (T) gson.fromJson(body, type);
        } catch (JsonParseException e) {
            callback.onRequestError(CODE_DATA_ERROR, "数据解析失败");
            return;
        }
        // Reached only with code 0 or no readable code.
        callback.onRequestSuccess(result);
    }
}
