package com.zalterix.sdk.course.bplayer.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading for the player views (Glide); the default image shows while loading and when the
 * address is empty or fails.
 */
public class ImageLoadUtil {

    public static void LoadImg(Context context, ImageView imageView, String url, int defaultRes) {
        load(context, url, imageView, new RequestOptions(), defaultRes);
    }

    public static void loadCicle(Context context, String url, ImageView imageView, int defaultRes) {
        load(context, url, imageView, RequestOptions.circleCropTransform(), defaultRes);
    }

    /**
     * A round cover cropped to the centre of the image.
     */
    public static void loadCicleCenterMask(Context context, String url, ImageView imageView, int defaultRes) {
        load(context, url, imageView, new RequestOptions().centerCrop().circleCrop(), defaultRes);
    }

    private static void load(Context context, String url, ImageView imageView, RequestOptions options, int defaultRes) {
        if (defaultRes != 0) {
            options = options.placeholder(defaultRes).error(defaultRes).fallback(defaultRes);
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
