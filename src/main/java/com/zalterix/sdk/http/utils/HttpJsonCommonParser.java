package com.zalterix.sdk.http.utils;

import com.google.gson.Gson;

import java.util.Map;

/**
 * JSON with Gson for request bodies and replies.
 */
public class HttpJsonCommonParser {

    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    /** Request parameters as a JSON object text. */
    public static String getString(Map<String, Object> params) {
        return gson.toJson(params);
    }

    /** A reply parsed into type; null when it is empty or not of that shape. */
    public static <T> T getResponse(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
