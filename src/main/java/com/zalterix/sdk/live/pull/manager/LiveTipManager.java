/*
 * Holds one static host callback for the tip button; setting a listener shows the button, setting
 * null hides it again, and each call replaces any earlier listener.
 */
package com.zalterix.sdk.live.pull.manager;

import android.content.Context;

/**
 * 底部栏“打赏/提示”按钮：宿主设置了回调才显示
 */
public class LiveTipManager {
    private static OnTipClickListener tipListener;

    public static void setTipListener(OnTipClickListener listener) {
        tipListener = listener;
    }

    public static OnTipClickListener getTipListener() {
        return tipListener;
    }

    public static boolean isShowTipView() {
        return tipListener != null;
    }

    public interface OnTipClickListener {
        void onTipClick(Context context);
    }
}
