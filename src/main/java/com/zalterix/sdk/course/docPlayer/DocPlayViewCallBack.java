package com.zalterix.sdk.course.docPlayer;

/**
 * What DocPlayView tells its host about the document it loads.
 */
public interface DocPlayViewCallBack {
    /**
     * @return true when the host handled the back tap; false lets the view finish its Activity
     */
    boolean onDocBackClick();

    void onDocLoadComplete();

    void onDocLoadComplete(int totalPage);

    void onDocLoadFailed();

    void onCurrentPageChanged(int totalPage, int currentPage);
}
