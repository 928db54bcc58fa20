package com.zalterix.sdk.live.player.handler;

/**
 * 播放器事件（屏幕方向变化）；子类在 super 之后做自己的布局调整
 */
public class VideoPlayerEventHandler {
    private int orientation;

    public void changeVideoOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }
}
