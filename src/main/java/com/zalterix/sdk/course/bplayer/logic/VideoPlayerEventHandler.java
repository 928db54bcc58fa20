package com.zalterix.sdk.course.bplayer.logic;

import com.zalterix.sdk.course.lib.utils.LogActionEnum;
import com.zalterix.sdk.course.lib.utils.LogDetailUtils;

/**
 * Player events for the host, registered through PlaymoduleLogic.registerEventHandle. The host
 * overrides what it handles; the base records the action log.
 */
public class VideoPlayerEventHandler {

    /**
     * The user asked to download the item playing.
     */
    public void download(String kngId, String fileId, String videoId, String url, String title) {
        LogDetailUtils.logInfoActionUp(LogActionEnum.downloadvideo);
    }
}
