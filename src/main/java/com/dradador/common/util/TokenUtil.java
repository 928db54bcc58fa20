/*
 * Builds a request signature: it joins the API name, every parameter except token in key order,
 * and a key, then hashes the result with MD5.
 */
package com.dradador.common.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口签名：MD5(api + 按参数名排序的 name=value 串 + key)，小写十六进制
 */
public class TokenUtil {

    public static String makeToken(String api, Map<String, ?> params, String key) {
        StringBuilder sb = new StringBuilder(api);
        // TreeMap sorts keys in natural order, and a null key throws. Example: api Login, params
        // {b=2, a=1} and key K hash the text "Logina=1b=2K".
        for (Map.Entry<String, ?> e : new TreeMap<String, Object>(params).entrySet()) {
            if (!"token".equals(e.getKey())) {
                // A null value is appended as the text null.
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        sb.append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two hex digits, negative bytes included, giving 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
