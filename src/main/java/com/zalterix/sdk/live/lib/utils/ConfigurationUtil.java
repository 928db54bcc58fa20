/*
 * Reads the orientation from the resources configuration of the given context.
 */
package com.zalterix.sdk.live.lib.utils;

import android.content.Context;
import android.content.res.Configuration;

public class ConfigurationUtil {

    public static Configuration getConfiguration(Context context){
        return context.getResources().getConfiguration();
    }

    /**
     * 是否为竖屏方向
     * @param context
     * @return
     */
    public static boolean isPortrait(Context context){
        Configuration configuration = getConfiguration(context);
        // Only ORIENTATION_PORTRAIT returns true, so landscape and undefined orientations both
        // return false.
        boolean isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
        return isPortrait;
    }
}
