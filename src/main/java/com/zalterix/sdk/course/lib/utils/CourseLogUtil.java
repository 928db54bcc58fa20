package com.zalterix.sdk.course.lib.utils;

import com.zalterix.sdk.course.bplayer.logic.PlaymoduleLogic;
import com.zalterix.sdk.logger.Log;

/**
 * Error log of the course SDK, silent when the player session hides logs.
 */
public class CourseLogUtil {

    public static void e(String tag, String msg, Throwable throwable) {
        if (PlaymoduleLogic.getIns().getPlayerSession().isHiddenLog()) {
            return;
        }
        Log.e(tag, msg + (throwable == null ? "" : " " + android.util.Log.getStackTraceString(throwable)));
    }
}
