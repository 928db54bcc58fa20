/*
 * Opens documents through a CodecContext and renders pages on one background thread, handing each
 * bitmap to its callback on the main thread. open() must run before the page queries and
 * decodePage, and a content: uri needs setContentResolver first. setContainerView supplies the
 * cache directory for that copy and the view to invalidate after each page. Each finished decode
 * is recorded by index, and when the count of distinct pages reaches the page count, listeners get
 * loadedAll() once per opened document. recycle() stops the worker, drops the document and deletes
 * any temporary copy.
 */
package com.dralaren.document;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dralaren.document.codec.CodecContext;
import com.dralaren.document.codec.CodecDocument;
import com.dralaren.document.codec.CodecPage;
import com.dralaren.document.events.LoadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * DecodeService over a CodecContext: one worker thread renders pages; once every page has been
 * decoded the LoadListeners hear loadedAll().
 */
public class DecodeServiceBase implements DecodeService {

    private final CodecContext codecContext;
    /**
     * A single worker runs decode requests one at a time, in the order they were queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Results are posted here, so callbacks, invalidation and listener calls all happen on the
     * main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<LoadListener> loadListeners = new ArrayList<LoadListener>();
    /**
     * This is a set, so a page decoded again (for instance at a new width) still counts only once
     * toward the total. It is touched only from the main thread.
     */
    private final Set<Integer> decodedPages = new HashSet<Integer>();
    private CodecDocument document;
    private View containerView;
    private boolean allLoaded = false;
    private ContentResolver contentResolver;
    /** A content: document copied to a file to be decoded; deleted on recycle. */
    private File copiedFile;

    public DecodeServiceBase(CodecContext codecContext) {
        this.codecContext = codecContext;
    }

    public void addLoadListener(LoadListener listener) {
        // Adding the same listener twice has no effect, so it hears loadedAll() only once.
        if (!loadListeners.contains(listener)) {
            loadListeners.add(listener);
        }
    }

    @Override
    public void setContentResolver(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    @Override
    public void setContainerView(View containerView) {
        this.containerView = containerView;
    }

    /**
     * Opens a file: or content: uri (the latter is copied to a file first).
     *
     * @throws IllegalArgumentException when the uri cannot be read or holds no pages
     */
    @Override
    public void open(Uri fileUri) {
        if (fileUri == null) {
            throw new IllegalArgumentException("no document");
        }
        String path = fileUri.getPath();
        // A content: uri has no readable file path, so its bytes are copied to a temporary file
        // and that path goes to the codec.
        if ("content".equals(fileUri.getScheme())) {
            path = copyContent(fileUri);
        }
        CodecDocument doc = codecContext.openDocument(path);
        // A null document or one with zero pages is rejected before the field is replaced, so a
        // failed open leaves any earlier document in place.
        if (doc == null || doc.getPageCount() <= 0) {
            throw new IllegalArgumentException("no pages in " + fileUri);
        }
        document = doc;
        // A new document starts decoded-page tracking and the loaded-all flag over from scratch.
        decodedPages.clear();
        allLoaded = false;
    }

    private String copyContent(Uri uri) {
        // Without a container view the directory is null, and File.createTempFile then falls back
        // to the system temp directory.
        File dir = containerView != null ? containerView.getContext().getCacheDir() : null;
        try (InputStream in = contentResolver.openInputStream(uri)) {
            copiedFile = File.createTempFile("document", ".tmp", dir);
            try (OutputStream out = new FileOutputStream(copiedFile)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return copiedFile.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            throw new IllegalArgumentException("cannot read " + uri, e);
        }
    }

    @Override
    public int getPageCount() {
        // Zero before any successful open.
        return document == null ? 0 : document.getPageCount();
    }

    @Override
    public int getPageWidth(int pageIndex) {
        CodecPage page = document.getPage(pageIndex);
        return page.getWidth();
    }

    @Override
    public int getPageHeight(int pageIndex) {
        CodecPage page = document.getPage(pageIndex);
        return page.getHeight();
    }

    @Override
    public void decodePage(final int pageIndex, final int width, final DecodeCallback callback) {
        // Nothing is queued before open or for a non-positive width, and in those cases the
        // callback never runs.
        if (document == null || width <= 0) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The field is read when the task runs, so a task still queued after recycle()
                // finds null and renders nothing.
                CodecDocument doc = document;
                if (doc == null) {
                    return;
                }
                CodecPage page = doc.getPage(pageIndex);
                // Height keeps the page's aspect ratio with integer math: width 1080 on a 595×842
                // page gives 1080*842/595 = 1528. The two max(1, …) calls guard against a zero
                // page width and a zero height.
                int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                final Bitmap bitmap = page.renderBitmap(width, height);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.decodeComplete(pageIndex, bitmap);
                        if (containerView != null) {
                            containerView.invalidate();
                        }
                        // A page is counted only after its callback has the bitmap.
                        pageDecoded(pageIndex);
                    }
                });
            }
        });
    }

    private void pageDecoded(int pageIndex) {
        decodedPages.add(pageIndex);
        // This fires only once per document: for 3 pages, the third distinct index sets allLoaded,
        // and later decodes don't fire again until the next open.
        if (!allLoaded && decodedPages.size() >= getPageCount()) {
            allLoaded = true;
            for (LoadListener l : loadListeners) {
                l.loadedAll();
            }
        }
    }

    @Override
    public void recycle() {
        // Interrupts the worker and refuses further tasks; results already posted to the main
        // thread still reach their callbacks.
        executor.shutdownNow();
        document = null;
        containerView = null;
        if (copiedFile != null) {
            copiedFile.delete();
            copiedFile = null;
        }
    }
}
