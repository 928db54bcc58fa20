// Stand-in for the Baidu doc reader SDK's view com.baidu.bdocreader.BDocView (not served by any
// registry). A plain reader: it renders nothing. A document loads when its local file exists, or, for
// an online one, when it has a host, doc id and token. As the real reader does, it reports the load
// (or the failure) from a worker thread and then the page shown, the start page, on the UI thread.
package com.baidu.bdocreader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;

public class BDocView extends FrameLayout {

    public interface OnDocLoadStateListener {
        void onDocLoadComplete();

        void onDocLoadFailed(String message);

        void onCurrentPageChanged(int currentPage);
    }

    private OnDocLoadStateListener listener;

    public BDocView(Context context) {
        super(context);
    }

    public BDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDocLoadStateListener(OnDocLoadStateListener listener) {
        this.listener = listener;
    }

    public void setFontSize(float size) {
    }

    public void loadDoc(final BDocInfo info) {
        final OnDocLoadStateListener l = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (l == null) return;
                boolean local = !TextUtils.isEmpty(info.getLocalPath()) && new File(info.getLocalPath()).isFile();
                boolean online = !TextUtils.isEmpty(info.getHost()) && !TextUtils.isEmpty(info.getDocId()) && !TextUtils.isEmpty(info.getToken());
                if (local || online) {
                    l.onDocLoadComplete();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            l.onCurrentPageChanged(Math.max(1, info.getStartPage()));
                        }
                    });
                } else {
                    l.onDocLoadFailed("document not found: " + info.getDocId());
                }
            }
        }, "bdoc-standin").start();
    }
}
