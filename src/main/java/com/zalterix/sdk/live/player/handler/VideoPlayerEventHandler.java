/*
 * Base handler whose orientation hook does nothing, for subclasses to override.
 */
package com.zalterix.sdk.live.player.handler;

/**
 * 播放器事件（屏幕方向变化）；子类在 super 之后做自己的布局调整
 */
public class VideoPlayerEventHandler {
    public void changeVideoOrientation(int orientation) {
    }
}
