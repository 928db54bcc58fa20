/*
 * Holds one process-wide listener for navigation taps: getIns creates the single instance on first
 * use, a host page registers its listener with setOnNavigationListener, and goBack and setMore
 * forward to that listener's onBack and onMore. With no listener registered, both calls do
 * nothing.
 */
package com.zalterix.sdk.ui.NavigationView;

/**
 * Where NavigationView's back and more taps go: to the listener the host page registers.
 */
public class NavigationLogic {

    public interface OnNavigationListener {
        void onBack();

        void onMore();
    }

    /**
     * Created lazily by getIns; the method is synchronized so that two threads calling it first
     * together still share one instance.
     */
    private static NavigationLogic ins;
    private OnNavigationListener onNavigationListener;

    public static synchronized NavigationLogic getIns() {
        if (ins == null) {
            ins = new NavigationLogic();
        }
        return ins;
    }

    public void setOnNavigationListener(OnNavigationListener onNavigationListener) {
        // Replaces any earlier listener, so only the page that registered last receives taps;
        // passing null turns forwarding off.
        this.onNavigationListener = onNavigationListener;
    }

    public void goBack() {
        if (onNavigationListener != null) {
            onNavigationListener.onBack();
        }
    }

    public void setMore() {
        if (onNavigationListener != null) {
            onNavigationListener.onMore();
        }
    }
}
