/*
 * Entry point of the live library. init stores the context in a static field, sets the platform
 * for log uploads and selects the API environment. initDefaultPhotoSelector configures the photo
 * picker theme for cover images. init must come first, since the picker setup reads the stored
 * context.
 */
package com.zalterix.sdk.live.lib;

import android.content.Context;
import android.graphics.Color;

import com.zalterix.sdk.live.lib.utils.LocalPhotoLoader;
import com.zalterix.sdk.live.lib.utils.LogUploader;
import com.zalterix.sdk.photoviewer.GalleryFinal;
import com.zalterix.sdk.photoviewer.ThemeConfig;

/**
 * Description : 直播Lib初始化
 */
public class LiveLibManager {
    /**
     * Shared static context, null until init runs; later init calls replace it.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void init(Context context, String appPlatform, boolean isTest){
        LiveLibManager.context = context;
        // 给log上报做的Platform
        LogUploader.setPlatform(appPlatform);
        // 初始化构造url params
        LiveLibHttpConfig.getInstance().setTestEnvironment(isTest);
    }


    /**
     * 直播封面 图片选择器初始化
     */
    public static void initDefaultPhotoSelector(){
        // 获取图片初始化
        ThemeConfig themeConfig = new ThemeConfig.Builder()
                .setTitleBarBgColor(Color.parseColor("#393A3F"))
                .setTitleBarTextColor(Color.WHITE)
                .setTitleBarIconColor(Color.WHITE)
                .setCropControlColor(Color.parseColor("#41aa92"))
                .setTitleBarTitleBarIconConfirmTextColor(Color.parseColor("#ffffff"))
                .setTitleBarIconConfirmBg(com.zalterix.sdk.photoviewer.R.drawable.btn_green_selector_rectangle)
                .setTitleBarRightPhotoSelectText(R.string.live_lib_photo_select)
                .setTitleBarRightPhotoEditeText(R.string.live_lib_photo_edit)
                .build();

        // 图片获取初始化
        GalleryFinal.getInstance().init(context,themeConfig,new LocalPhotoLoader());
    }
}
