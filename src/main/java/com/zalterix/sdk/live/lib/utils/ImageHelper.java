/*
 * Shrinks large image files in place. Files over 1024 × 1024 bytes are decoded into a Bitmap,
 * which is passed to NativeUtil.compressBitmap with the file's own path and the MAX_IMAGE_SIZE_KB
 * value of 400.
 */
package com.zalterix.sdk.live.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.bither.util.NativeUtil;

public class ImageHelper {
    private static final int IMAGE_THRESHOLD_SIZE_BYTE = 1024 * 1024;
    private static final int MAX_IMAGE_SIZE_KB = 400;

    private ImageHelper() {}

    /**
     * 调用该方法会替换之前的图片
     */
    public static void compressImage(String imgPath) {
        File file = new File(imgPath);
        // A missing file reports a length of 0, so it is skipped without any error. A file of
        // exactly 1048576 bytes is also left alone, because the test is strictly greater than.
        if (file.length() > IMAGE_THRESHOLD_SIZE_BYTE){ // 图片过大的情况才压缩
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(imgPath);
                // The whole image is decoded at full resolution before compression, so memory use
                // grows with pixel count, not with file size.
                Bitmap orgBitmap = BitmapFactory.decodeStream(fileInputStream);
                NativeUtil.compressBitmap(orgBitmap, imgPath, MAX_IMAGE_SIZE_KB);
            } catch (FileNotFoundException e) {
                Log.e("test","ImageHelper: compressImg: error: " + imgPath+" : "+e.getMessage());
            } finally {
                // The stream is closed in finally whether decoding succeeded or threw, and any
                // failure while closing is ignored.
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
