/*
 * Loads images from a URL into ImageViews through Glide with one common set of options: the same
 * drawable as placeholder and error image, centre crop, and both memory and disk caching. The
 * variants add a circular transform or a fixed decode size. A null ImageView makes each method do
 * nothing.
 */
package com.zalterix.sdk.live.lib.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoaderUtil {

    public static void displayImage(ImageView imageView, String url, int defaultPic) {
        if(null!=imageView) {
            // The application context is passed to Glide, so the request follows the application's
            // lifecycle rather than that of the activity or fragment holding the view.
            Context context = imageView.getContext().getApplicationContext();
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(defaultPic)
                    .error(defaultPic)
                    .centerCrop()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context).load(url).apply(requestOptions).into(imageView);
        }
    }

    public static void displayCircleImage(ImageView imageView, String url, int defaultPic) {
        if(null!=imageView) {
            Context context = imageView.getContext().getApplicationContext();
            // A new CircleTransform is created on each call, using the application context taken
            // from the view.
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .transform(new CircleTransform(context))
                    .placeholder(defaultPic)
                    .error(defaultPic)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context).load(url).apply(requestOptions).into(imageView);
        }
    }

    /**
     * 设置当前Imageview图片
     *
     * @param imageView
     * @param url
     * @param defaultPic
     */
    public static void displayImage(ImageView imageView, String url,int width,int height, int defaultPic) {
        if (null != imageView) {
            // override makes Glide decode at width by height pixels instead of the view's measured
            // size, for example 200 by 200 for a thumbnail, before centre cropping into the view.
            RequestOptions requestOptions = new RequestOptions()
                    .override(width,height)
                    .placeholder(defaultPic)
                    .error(defaultPic)
                    .centerCrop()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Context context = imageView.getContext().getApplicationContext();
            Glide.with(context).load(url).apply(requestOptions).into(imageView);
        }
    }

}
