package com.zalterix.sdk.http.utils;

/**
 * Where a GET may be answered from.
 */
public enum CacheType {
    /** always from the server, no cache */
    ONLY_NETWORK
}
