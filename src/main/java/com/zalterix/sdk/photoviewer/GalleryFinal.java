/*
 * Lazily created shared holder of one CoreConfig: getCoreConfig returns null until init has run,
 * and each later init replaces the config. The nested callback reports a picker's outcome.
 */
package com.zalterix.sdk.photoviewer;

import android.content.Context;

import com.zalterix.sdk.photoviewer.model.PhotoInfo;

import java.util.List;

/**
 * The photo picker's set-up (theme and image loader), made once by init before a picker opens.
 */
public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static GalleryFinal instance;
    private CoreConfig coreConfig;

    public static synchronized GalleryFinal getInstance() {
        if (instance == null) {
            instance = new GalleryFinal();
        }
        return instance;
    }

    /**
     * CoreConfig keeps the application context rather than the one passed, so a passed Activity is
     * not held.
     */
    public void init(Context context, ThemeConfig themeConfig, ImageLoader imageLoader) {
        coreConfig = new CoreConfig(context, themeConfig, imageLoader);
    }

    public CoreConfig getCoreConfig() {
        return coreConfig;
    }
}
