/*
 * Process-wide singleton that holds at most one profile-change listener. Setting a listener
 * replaces the previous one, and after clearListener the getter returns null, so callers must
 * check for null before notifying.
 */
package com.zalterix.sdk.live.lib.business.manager;

import com.zalterix.sdk.live.lib.business.ui.listener.OnProfileChangeListener;

/**
 * 资料修改的通知（昵称、头像变化后直播间跟着更新）
 */
public class ProfileManager {
    private static final ProfileManager INSTANCE = new ProfileManager();
    private OnProfileChangeListener profileChangeListener;

    public static ProfileManager getInstance() {
        return INSTANCE;
    }

    public OnProfileChangeListener getProfileChangeListener() {
        return profileChangeListener;
    }

    public void setProfileChangeListener(OnProfileChangeListener profileChangeListener) {
        this.profileChangeListener = profileChangeListener;
    }

    public void clearListener() {
        profileChangeListener = null;
    }
}
