/*
 * A list row that carries one of three payloads, with infoType saying which one to read. Nothing
 * here keeps infoType and the filled field in step, and the setters never clear the other two
 * fields. Read a row by its infoType, not by which field happens to be non-null.
 */
package com.zalterix.sdk.course.download.bean;

/**
 * One row of the download list: infoType 0 the unfinished folder, 1 a package, 2 a single file.
 */
public class DownloadItemInfo {
    /**
     * Defaults to 0, the folder row, until setInfoType is called.
     */
    private int infoType;
    private DownloadingFolderInfo downloadingFolderInfo;
    private DownloadPackageInfo downloadPackageInfo;
    private SingleTaskPackageInfo singleTaskPackageInfo;

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public DownloadingFolderInfo getDownloadingFolderInfo() {
        return downloadingFolderInfo;
    }

    public void setDownloadingFolderInfo(DownloadingFolderInfo downloadingFolderInfo) {
        this.downloadingFolderInfo = downloadingFolderInfo;
    }

    public DownloadPackageInfo getDownloadPackageInfo() {
        return downloadPackageInfo;
    }

    public void setDownloadPackageInfo(DownloadPackageInfo downloadPackageInfo) {
        this.downloadPackageInfo = downloadPackageInfo;
    }

    public SingleTaskPackageInfo getSingleTaskPackageInfo() {
        return singleTaskPackageInfo;
    }

    public void setSingleTaskPackageInfo(SingleTaskPackageInfo singleTaskPackageInfo) {
        this.singleTaskPackageInfo = singleTaskPackageInfo;
    }
}
