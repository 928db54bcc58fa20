/*
 * Glide bitmap transformation that crops each image to a circle at the requested output size.
 */
package com.zalterix.sdk.live.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 圆形头像
 */
public class CircleTransform extends BitmapTransformation {
    /**
     * Fixed bytes fed into the disk cache key, so cached circle crops are kept apart from other
     * transformations of the same image.
     */
    private static final byte[] ID = "com.zalterix.sdk.live.lib.utils.CircleTransform".getBytes(Charset.forName("UTF-8"));

    public CircleTransform(Context context) {
        super();
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID);
    }

    /**
     * All instances are equal and share one hash, matching the single fixed cache key, so any two
     * count as the same transformation.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CircleTransform;
    }

    @Override
    public int hashCode() {
        return CircleTransform.class.getName().hashCode();
    }
}
