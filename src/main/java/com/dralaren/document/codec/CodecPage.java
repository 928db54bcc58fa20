package com.dralaren.document.codec;

import android.graphics.Bitmap;

/**
 * One page of a document: its size (in points) and its rendering into a bitmap.
 */
public interface CodecPage {

    int getWidth();

    int getHeight();

    Bitmap renderBitmap(int width, int height);
}
