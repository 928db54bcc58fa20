package com.zalterix.sdk.course.download.bean;

/**
 * One page image of a downloaded document (page numbers from 1).
 */
public class DocLocalImgPath {
    private int page;
    private String path;

    public DocLocalImgPath(int page, String path) {
        this.page = page;
        this.path = path;
    }

    public int getPage() {
        return page;
    }

    public String getPath() {
        return path;
    }
}
