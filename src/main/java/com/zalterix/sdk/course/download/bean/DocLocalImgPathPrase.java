package com.zalterix.sdk.course.download.bean;

import java.util.ArrayList;

/**
 * The page images of a downloaded document, as handed to the document player (JSON).
 */
public class DocLocalImgPathPrase {
    private ArrayList<DocLocalImgPath> pages;

    public DocLocalImgPathPrase(ArrayList<DocLocalImgPath> pages) {
        this.pages = pages;
    }
}
