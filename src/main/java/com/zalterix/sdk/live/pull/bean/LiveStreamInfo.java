/*
 * Bundles a publish descriptor and a play descriptor so the pair can move between Android
 * components as one Parcelable. writeToParcel and the Parcel constructor, reached through CREATOR,
 * form a matched write/read pair.
 */
package com.zalterix.sdk.live.pull.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述: 直播推流地址
 */

public class LiveStreamInfo implements Parcelable {

    private LivePushInfo publish;//推流信息
    private LivePlayInfo play;//播放信息

    public LivePushInfo getPublish() {
        return publish;
    }

    public void setPublish(LivePushInfo publish) {
        this.publish = publish;
    }

    public LivePlayInfo getPlay() {
        return play;
    }

    public void setPlay(LivePlayInfo play) {
        this.play = play;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in the Parcel constructor, publish first and
        // then play, or each slot would be read back as the other type.
        dest.writeParcelable(this.publish, flags);
        dest.writeParcelable(this.play, flags);
    }

    public LiveStreamInfo() {
    }

    protected LiveStreamInfo(Parcel in) {
        // Each read passes its own class's loader so the nested Parcelable can be rebuilt, and a
        // null written by writeParcelable comes back as null.
        this.publish = in.readParcelable(LivePushInfo.class.getClassLoader());
        this.play = in.readParcelable(LivePlayInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<LiveStreamInfo> CREATOR = new Parcelable.Creator<LiveStreamInfo>() {
        @Override
        public LiveStreamInfo createFromParcel(Parcel source) {
            return new LiveStreamInfo(source);
        }

        @Override
        public LiveStreamInfo[] newArray(int size) {
            return new LiveStreamInfo[size];
        }
    };
}
