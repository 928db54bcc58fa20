/*
 * Wraps one shared Gson instance for parsing JSON into a class or a generic Type, and for turning
 * objects back into JSON. Malformed input gives a null result instead of an exception.
 */
package com.zalterix.sdk.live.lib.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalterix.sdk.logger.Log;

import java.lang.reflect.Type;

/**
 * Gson模块的工具类
 * 统一Gson配置,定义GSON是使用方法
 */
public class GSONUtil {
    private static final String TAG = GSONUtil.class.getSimpleName();
    /**
     * Created once with default settings and reused by every method and by callers of getGSON, so
     * all JSON handled here uses the same configuration.
     */
    private static final Gson gson = new Gson();

    private GSONUtil() {
    }

    public static Gson getGSON() {
        return gson;
    }
    /**
     * 解析错误时返回null
     *
     * @param <T>    泛型
     * @param mStr   原始字符串
     * @param mClass 泛型对象内部的泛型
     * @return
     */
    public static <T> T getResponse(String mStr, Class<T> mClass) {
        T t;
        // Only JsonSyntaxException is caught: the error is logged and null is returned, so callers
        // must check for null. Other exceptions from Gson still reach the caller.
        try {
            t = gson.fromJson(mStr, mClass);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, e.getMessage());
            t = null;
        }
        return t;
    }

    /**
     * 解析集合类json
     *
     * @param mStr
     * @param type
     * @param <T>
     * @return
     */
    public static <T> T getResponse(String mStr, Type type) {
        T t;
        // Takes a Type, for example one describing a List of beans, so generic collections keep
        // their element type. The result is cast to T at the caller's assignment.
        try {
            t = gson.fromJson(mStr, type);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, e.getMessage());
            t = null;
        }
        return t;

    }

    public static String toString(Object bean) {
        return gson.toJson(bean);
    }

}
