/*
 * Callback that receives a user's new profile together with a flag telling whether that user is
 * the anchor.
 */
package com.zalterix.sdk.live.lib.business.ui.listener;

import com.zalterix.sdk.live.lib.business.bean.UserProfile;

public interface OnProfileChangeListener {
    void onProfileChanged(UserProfile userProfile, boolean isAnchor);
}
