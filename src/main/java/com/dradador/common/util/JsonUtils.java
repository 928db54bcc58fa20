/*
 * Converts between JSON text and Java objects through one shared Jackson ObjectMapper, configured
 * once and then only read. All three methods log errors and return null instead of throwing. A
 * null result can therefore mean absent input, bad JSON or a JSON null.
 */
package com.dradador.common.util;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON 转换（Jackson）：解析失败返回 null，忽略未知字段
 */
public class JsonUtils {

    private static final String TAG = "JsonUtils";
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * The TypeReference form keeps generic arguments, e.g. YxtResponse<Account>, that a Class
     * cannot carry.
     */
    public static <T> T fromJson(String json, TypeReference<T> type) {
        // Null input returns null without logging.
        if (json == null) {
            return null;
        }
        try {
            return mapper.readValue(json, type);
        } catch (Exception e) {
            Log.e(TAG, "fromJson: " + e.getMessage());
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return mapper.readValue(json, type);
        } catch (Exception e) {
            Log.e(TAG, "fromJson: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns null, not an exception, when the object cannot be serialised.
     */
    public static String toJson(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (Exception e) {
            Log.e(TAG, "toJson: " + e.getMessage());
            return null;
        }
    }
}
