/*
 * Play addresses made parcelable so they can pass between screens. The parcel holds a presence
 * byte, then the three address strings when they exist.
 */
package com.zalterix.sdk.live.pull.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述: 直播播放地址（三种清晰度）
 */
public class LivePlayInfo implements Parcelable {
    private LivePullUrlInfo rtmpUrls;

    public LivePullUrlInfo getRtmpUrls() {
        return rtmpUrls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag byte is written first so the constructor knows whether three strings follow.
        dest.writeByte((byte) (rtmpUrls == null ? 0 : 1));
        if (rtmpUrls != null) {
            dest.writeString(rtmpUrls.getL0());
            dest.writeString(rtmpUrls.getL1());
            dest.writeString(rtmpUrls.getL2());
        }
    }

    protected LivePlayInfo(Parcel in) {
        if (in.readByte() == 1) {
            // The reads must follow the write order L0, L1, L2, because the constructor takes the
            // strings in that order.
            rtmpUrls = new LivePullUrlInfo(in.readString(), in.readString(), in.readString());
        }
    }

    public static final Creator<LivePlayInfo> CREATOR = new Creator<LivePlayInfo>() {
        @Override
        public LivePlayInfo createFromParcel(Parcel source) {
            return new LivePlayInfo(source);
        }

        @Override
        public LivePlayInfo[] newArray(int size) {
            return new LivePlayInfo[size];
        }
    };
}
