package com.dralaren.document;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

/**
 * Opens a document and decodes its pages into bitmaps off the main thread.
 */
public interface DecodeService {

    interface DecodeCallback {
        void decodeComplete(int pageIndex, Bitmap bitmap);
    }

    void setContentResolver(ContentResolver contentResolver);

    /** The view the decoded pages are shown in (its context is used for callbacks). */
    void setContainerView(View containerView);

    void open(Uri fileUri);

    int getPageCount();

    int getPageWidth(int pageIndex);

    int getPageHeight(int pageIndex);

    /** Renders the page at the given width; the callback runs on the main thread. */
    void decodePage(int pageIndex, int width, DecodeCallback callback);

    void recycle();
}
