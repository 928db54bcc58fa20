/*
 * Holds one user's package row. The ids, image and name are fixed by the constructor. Status and
 * the two counts change later through setters as the package's tasks move on.
 */
package com.zalterix.sdk.course.download.bean;

/**
 * A downloaded package (course) of a user: its name, image, status (7 = all tasks complete) and task
 * counts.
 */
public class DownloadPackageInfo {
    private String userId;
    private String courseId;
    private String imgUrl;
    private String courseName;
    private int status;
    /**
     * Starts at 0 until setTotalSize is called; together with completeSize it gives progress such
     * as 3 of 5 tasks done.
     */
    private int totalSize;
    private int completeSize;

    /**
     * The counts are not taken here and stay 0 until set; status is the only constructor value
     * that can change afterwards.
     */
    public DownloadPackageInfo(String userId, String courseId, String imgUrl, String courseName, int status) {
        this.userId = userId;
        this.courseId = courseId;
        this.imgUrl = imgUrl;
        this.courseName = courseName;
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(int completeSize) {
        this.completeSize = completeSize;
    }
}
