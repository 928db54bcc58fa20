/*
 * Paging fields: offset, limit and total count, each 0 when absent.
 */
package com.zalterix.sdk.live.pull.bean;

/**
 * 分页信息
 */
public class PageInfo {
    private int offset;
    private int limit;
    private int count;

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    public int getCount() {
        return count;
    }
}
