package com.zalterix.sdk.course.bplayer.presenter;

import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.zalterix.sdk.course.bplayer.bplayermodulely.BVideoView;

/**
 * Player SDK set-up: the access key, and the video view's decoding and scaling.
 */
public class PlayerConfigInit {
    public static final int DECODE_AUTO = 0;

    public static void setPlayerConfigInit(BVideoView bVideoView, String ak) {
        BDCloudVideoView.setAK(ak);
        if (bVideoView != null) {
            bVideoView.setDecodeMode(DECODE_AUTO);
            bVideoView.setVideoScalingMode(1);
        }
    }
}
