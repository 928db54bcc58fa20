/*
 * Plain value holder for three strings (a thumbnail address, a video path and times), each read
 * and written through its getter and setter; the one-argument constructor sets only the thumbnail.
 */
package com.dradador.module.msg.bean;

public class FirstEvent {
    public FirstEvent() {
    }

    private String thum;//缩略图获取地址

    private String videoFile;//视频路径

    public FirstEvent(String thum) {
        this.thum = thum;
    }

    public String getThum() {
        return thum;
    }

    public void setThum(String thum) {
        this.thum = thum;
    }

    public String getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

    private String times;

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}
