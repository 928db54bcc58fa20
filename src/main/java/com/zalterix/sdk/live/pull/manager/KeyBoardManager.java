/*
 * Process-wide singleton that detects the soft keyboard on one activity at a time. startListener
 * attaches a global-layout listener to that window's decor view, and on every layout it compares
 * the visible frame with the view's height. Registered listeners are told only when the open state
 * flips. stopListener detaches from the window, and clearListener empties the listener list; the
 * two are separate calls.
 */
package com.zalterix.sdk.live.pull.manager;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 软键盘弹出/收起的监听：可见区域比根视图矮了四分之一以上即视为键盘打开
 */
public class KeyBoardManager {
    public static final String TAG = KeyBoardManager.class.getSimpleName();
    private static final KeyBoardManager INSTANCE = new KeyBoardManager();

    private final List<OnKeyBoardListener> listeners = new ArrayList<>();
    private View rootView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * The last reported state; listeners are called only when a new layout changes it.
     */
    private boolean opened;

    public static KeyBoardManager getInstance() {
        return INSTANCE;
    }

    public void startListener(Activity activity) {
        // Detaches any earlier window first, so only one layout listener is attached at a time.
        stopListener();
        rootView = activity.getWindow().getDecorView();
        // Reset so the first layout with the keyboard up fires onOpened on the new window.
        opened = false;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int height = rootView.getHeight();
                // Open means the hidden height exceeds a quarter of the view height: with height
                // 2000 and visible height 1400, 600 > 500 counts as open. A view not yet laid out,
                // with height 0, never counts as open.
                boolean nowOpened = height > 0 && height - visible.height() > height / 4;
                if (nowOpened != opened) {
                    opened = nowOpened;
                    // Iterates over a copy, so a listener may register or clear others during the
                    // callback without breaking the loop.
                    for (OnKeyBoardListener listener : new ArrayList<>(listeners)) {
                        if (opened) {
                            listener.onOpened();
                        } else {
                            listener.onClosed();
                        }
                    }
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void stopListener() {
        if (rootView != null && layoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        // Dropping both references lets the singleton release the activity's view tree.
        rootView = null;
        layoutListener = null;
    }

    public void registerListener(OnKeyBoardListener listener) {
        // Null and duplicate listeners are ignored; duplicates are found by equals.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Leaves the layout listener attached; stopListener must be called to detach it.
     */
    public void clearListener() {
        listeners.clear();
    }

    public interface OnKeyBoardListener {
        void onOpened();

        void onClosed();
    }
}
