// Stand-in for the Baidu doc reader SDK's com.baidu.bdocreader.BDocInfo (not served by any
// registry): what a document to show is (server host, doc id, type, token, local path, pages, title,
// start page).
package com.baidu.bdocreader;

public class BDocInfo {
    private final String host;
    private final String docId;
    private final String docType;
    private final String token;
    private final String localPath;
    private final int totalPage;
    private final String title;
    private final int startPage;

    public BDocInfo(String host, String docId, String docType, String token, String localPath, int totalPage, String title, int startPage) {
        this.host = host;
        this.docId = docId;
        this.docType = docType;
        this.token = token;
        this.localPath = localPath;
        this.totalPage = totalPage;
        this.title = title;
        this.startPage = startPage;
    }

    public String getHost() {
        return host;
    }

    public String getDocId() {
        return docId;
    }

    public String getToken() {
        return token;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public String getTitle() {
        return title;
    }

    public int getStartPage() {
        return startPage;
    }
}
