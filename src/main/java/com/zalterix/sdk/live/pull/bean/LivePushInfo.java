/*
 * Push address that can be parcelled. The parcel carries the single string, and a null address
 * round-trips as null.
 */
package com.zalterix.sdk.live.pull.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述: 直播推流地址
 */
public class LivePushInfo implements Parcelable {
    private String rtmpUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads this one string back in the same position.
        dest.writeString(rtmpUrl);
    }

    protected LivePushInfo(Parcel in) {
        rtmpUrl = in.readString();
    }

    public static final Creator<LivePushInfo> CREATOR = new Creator<LivePushInfo>() {
        @Override
        public LivePushInfo createFromParcel(Parcel source) {
            return new LivePushInfo(source);
        }

        @Override
        public LivePushInfo[] newArray(int size) {
            return new LivePushInfo[size];
        }
    };
}
