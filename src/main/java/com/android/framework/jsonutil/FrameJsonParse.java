package com.android.framework.jsonutil;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * JSON text to objects and back, with Gson.
 */
public class FrameJsonParse {

    private static final Gson gson = new Gson();

    /**
     * @return the object, or null for null or empty text
     */
    public static <T> T parserJson2Object(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, clazz);
    }

    public static String objectToJsonString(Object object) {
        return gson.toJson(object);
    }
}
