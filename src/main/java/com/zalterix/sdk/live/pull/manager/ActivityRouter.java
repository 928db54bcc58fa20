/*
 * Builds intents for the SDK's own screens. No flags are added, so a caller starting one from a
 * non-Activity context must add a new-task flag itself.
 */
package com.zalterix.sdk.live.pull.manager;

import android.content.Context;
import android.content.Intent;

import com.zalterix.sdk.live.pull.ui.LivePullActivity;
import com.zalterix.sdk.live.pull.ui.LoginActivity;
import com.zalterix.sdk.live.pull.ui.RegisterActivity;
import com.zalterix.sdk.live.pull.ui.UserAgreementActivity;

/**
 * 直播SDK内部页面跳转
 */
public class ActivityRouter {

    /**
     * The live screen, reading the room and user kept in LiveInfoManager (not intent extras).
     */
    public static Intent createLiveIntent(Context context) {
        Intent intent = new Intent(context, LivePullActivity.class);
        // Tells the live screen to read the room and user kept in LiveInfoManager;
        // LivePullManager.intentToLjLive omits this flag and sends extras instead.
        intent.putExtra("dataFromLocal", true);
        return intent;
    }

    /**
     * A plain intent with no extras.
     */
    public static Intent createLogin(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    public static Intent createRegister(Context context) {
        return new Intent(context, RegisterActivity.class);
    }

    public static Intent createUserAgreementIntent(Context context) {
        return new Intent(context, UserAgreementActivity.class);
    }
}
