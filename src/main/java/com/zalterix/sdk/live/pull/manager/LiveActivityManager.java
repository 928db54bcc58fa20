/*
 * Process-wide singleton holding one volatile flag, set through setPlayerRunning, so a write on
 * one thread is seen by reads on any other.
 */
package com.zalterix.sdk.live.pull.manager;

/**
 * 直播界面是否在运行
 */
public class LiveActivityManager {
    private static final LiveActivityManager INSTANCE = new LiveActivityManager();
    private volatile boolean playerRunning;

    public static LiveActivityManager getInstance() {
        return INSTANCE;
    }

    public void setPlayerRunning(boolean playerRunning) {
        this.playerRunning = playerRunning;
    }
}
