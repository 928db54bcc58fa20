package com.zalterix.sdk.course.docPlayer;

/**
 * Receives an online document's token details (e.g. to keep them for offline reading) and may
 * choose the page to open at.
 */
public interface DocTokenInfoListener {
    void onTokenInfoGenerated(String fileId, String docId, String title, String type, int totalPage, String token, String host);

    int getDocStartPage();
}
