package com.zalterix.sdk.photoviewer;

import android.content.Context;

/**
 * What GalleryFinal.init was given: the app, the picker's theme and the image loader.
 */
public class CoreConfig {
    final Context context;
    final ThemeConfig themeConfig;
    final ImageLoader imageLoader;

    CoreConfig(Context context, ThemeConfig themeConfig, ImageLoader imageLoader) {
        this.context = context.getApplicationContext();
        this.themeConfig = themeConfig;
        this.imageLoader = imageLoader;
    }

    public ThemeConfig getThemeConfig() {
        return themeConfig;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
