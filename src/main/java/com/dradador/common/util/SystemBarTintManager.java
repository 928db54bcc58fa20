/*
 * Colours the status bar and/or navigation bar of one activity's window. The two setters only
 * record which bars to colour, and setTintColor then applies the colour to those bars.
 */
package com.dradador.common.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏 / 导航栏着色（Android 5.0 起由窗口直接绘制系统栏背景）
 */
public class SystemBarTintManager {

    private final Window window;
    private boolean statusBarTintEnabled;
    private boolean navigationBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        window = activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        navigationBarTintEnabled = enabled;
    }

    /** 给已启用的系统栏着色 */
    public void setTintColor(int color) {
        // Translucent status must be cleared and system-bar drawing enabled for the colour calls
        // to show; these flags change even when neither bar is enabled. setStatusBarColor needs
        // API 21 or later.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (statusBarTintEnabled) {
            window.setStatusBarColor(color);
        }
        if (navigationBarTintEnabled) {
            window.setNavigationBarColor(color);
        }
    }
}
