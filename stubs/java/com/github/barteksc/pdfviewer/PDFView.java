// Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.PDFView (not served by any registry;
// the pdfium-android library it renders with is served, but its native library does not load here,
// so only its PdfDocument.Meta type is used). A plain viewer: it draws no pages. It reads the PDF file
// (or asset), counts its page objects and reads the Info title, then reports the load, the page
// count and page changes to the listeners as the real view does, or an error for a file that is
// missing or is not a PDF. It takes the touches, and a vertical drag over half its height moves a page.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern TITLE = Pattern.compile("/Title\\s*\\(([^)]*)\\)");

    private final Handler main = new Handler(Looper.getMainLooper());
    private int pageCount;
    private int currentPage;
    private PdfDocument.Meta meta = new PdfDocument.Meta();
    private OnPageChangeListener onPageChangeListener;
    private ScrollHandle scrollHandle;
    private float downY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri, null);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(null, assetName);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public PdfDocument.Meta getDocumentMeta() {
        return meta;
    }

    /** Shows page (0-based) and reports it. */
    private void jumpTo(int page) {
        if (pageCount == 0) return;
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        if (scrollHandle != null) scrollHandle.setPageNum(currentPage + 1);
        if (onPageChangeListener != null) onPageChangeListener.onPageChanged(currentPage, pageCount);
    }

    /** Takes the finger from its first touch, as the real view does to move pages by drag. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(downY - event.getY()) > getHeight() / 2f) {
            jumpTo(currentPage + (downY > event.getY() ? 1 : -1));
        }
        return true;
    }

    public class Configurator {
        private final Uri uri;
        private final String asset;
        private int defaultPage;
        private OnPageChangeListener pageChange;
        private OnLoadCompleteListener load;
        private OnErrorListener error;
        private ScrollHandle handle;

        Configurator(Uri uri, String asset) {
            this.uri = uri;
            this.asset = asset;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener l) {
            pageChange = l;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener l) {
            load = l;
            return this;
        }

        public Configurator onError(OnErrorListener l) {
            error = l;
            return this;
        }

        /** Swiping, orientation, annotations and antialiasing are drawing options; nothing is drawn. */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator scrollHandle(ScrollHandle h) {
            handle = h;
            return this;
        }

        public void load() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String text = read();
                        if (!text.startsWith("%PDF")) throw new IOException("not a PDF");
                        int pages = 0;
                        for (Matcher m = PAGE.matcher(text); m.find(); ) pages++;
                        if (pages == 0) throw new IOException("no pages");
                        final int n = pages;
                        final PdfDocument.Meta docMeta = new PdfDocument.Meta();
                        Matcher t = TITLE.matcher(text);
                        setTitle(docMeta, t.find() ? t.group(1) : "");
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                pageCount = n;
                                meta = docMeta;
                                onPageChangeListener = pageChange;
                                scrollHandle = handle;
                                if (load != null) load.loadComplete(n);
                                jumpTo(defaultPage);
                            }
                        });
                    } catch (final Exception e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (error != null) error.onError(e);
                            }
                        });
                    }
                }
            }, "pdfview-standin").start();
        }

        private String read() throws IOException {
            InputStream in = asset != null ? getContext().getAssets().open(asset) : new FileInputStream(uri.getPath());
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int r; (r = in.read(buf)) > 0; ) out.write(buf, 0, r);
                return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
            } finally {
                in.close();
            }
        }
    }

    /** Meta's fields are package-private in pdfium-android; its native reader fills them. */
    private static void setTitle(PdfDocument.Meta m, String title) throws ReflectiveOperationException {
        Field f = PdfDocument.Meta.class.getDeclaredField("title");
        f.setAccessible(true);
        f.set(m, title);
    }
}
