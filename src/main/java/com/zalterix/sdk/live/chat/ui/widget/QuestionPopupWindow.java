/*
 * Shows a one-time tip next to the question checkbox while the soft keyboard is up.
 * showTipInFirstTime registers a global layout listener on the Activity's content view. On each
 * layout pass the listener guesses whether the keyboard is open from how much of the window is
 * covered. It shows the tip when the keyboard is up, the checkbox is visible and the stored flag
 * is unset, and dismisses the tip when the keyboard goes away. Any dismissal stores the flag, and
 * the listener unregisters itself on the first keyboard-hidden pass after that. The context must
 * be an Activity.
 */
package com.zalterix.sdk.live.chat.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.PopupWindow;

import com.zalterix.sdk.live.chat.R;
import com.zalterix.sdk.live.chat.controller.CommonUtil;
import com.zalterix.sdk.live.lib.utils.PrefUtil;

/**
 * “提问”控件在键盘弹出时的提示
 */
public class QuestionPopupWindow {

    /**
     * Preference key that stays false until the tip has been dismissed once.
     */
    private static String KEY_HAS_SHOWN_QUESTION_TIP = "key_has_shown_question_tip"; //用于存储本地数据

    private Context context;
    private View locationView; //用于定位PopupWindow的位置

    private PopupWindow tipWindow; //提示Window

    /**
     * A gap of more than 100dp between the root view's bottom and the visible frame counts as the
     * keyboard being open.
     */
    private int minKeyboardHeight; //设置最小键盘高度，用于判断键盘是否弹出

    private QuestionPopupWindow(Context context, View locationView) {
        this.context = context;
        this.locationView = locationView;

        minKeyboardHeight = CommonUtil.dip2px(context, 100);
    }

    public static QuestionPopupWindow getInstance(Context context, View locationView) {
        // A new object is made on every call, so each call registers its own layout listener.
        return new QuestionPopupWindow(context, locationView);
    }

    /**
     * 只有第一次显示，如果显示了以后就无法再显示了
     */
    public void showTipInFirstTime() {

        if (shouldShown()) {
            final View rootView = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);

            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    boolean isShown = isKeyboardShown(rootView.getRootView());
                    if (isShown) {
                        // The flag is re-read here, so a tip already dismissed is not shown again
                        // when the keyboard reopens.
                        if (locationView.getVisibility() == View.VISIBLE && shouldShown()) {
                            if (tipWindow == null || !tipWindow.isShowing()) {
                                showWindow();
                            }
                        }
                    } else {
                        if (tipWindow != null && tipWindow.isShowing()) {
                            tipWindow.dismiss();
                        }

                        if (!shouldShown()) {
                            // The listener is removed only on a pass where the keyboard is hidden
                            // and the tip has already been dismissed.
                            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            });

        }

    }

    /**
     * 判断键盘是否弹出
     */
    private boolean isKeyboardShown(View rootView) {
        final Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        // Example: root bottom 2000 and visible frame bottom 1200 give a gap of 800. That is more
        // than 300 (100dp at density 3), so the keyboard counts as shown.
        int heightDiff = rootView.getBottom() - r.bottom;
        if (heightDiff > minKeyboardHeight) { // 如果高度差超出该大小则认为键盘已经弹出
            return true;
        }
        return false;
    }

    /**
     * 判断是否显示过
     */
    public boolean shouldShown() {
        PrefUtil pUtil = new PrefUtil(context);
        // A missing value defaults to false, so the tip should still be shown.
        return !pUtil.getBoolPreference(KEY_HAS_SHOWN_QUESTION_TIP, false);
    }

    /**
     * 显示提示Window
     */
    public void showWindow() {
        // A new window is built on every call and replaces the field.
        tipWindow = createWindow();

        int[] location = new int[2];
        locationView.getLocationOnScreen(location);
        // A width of 0 is treated as not laid out yet. The window is created but not shown, so a
        // later layout pass tries again.
        if (locationView.getWidth() == 0) return;

        // The tip's top-left is placed at the checkbox's screen x. Its y is the checkbox's screen
        // y minus the status bar height minus 10dp, for example 1500 − 75 − 30 = 1395 at density
        // 3.
        tipWindow.showAtLocation(locationView, Gravity.NO_GRAVITY, location[0], location[1] - getStatusBarHeight(context) -CommonUtil.dip2px(context, 10));

    }

    /**
     * 创建PopupWindow对象
     */
    private PopupWindow createWindow() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.widget_question_tip, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // A background drawable is set together with outside-touchable, so a tap outside the tip
        // dismisses it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);

        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PrefUtil pUtil = new PrefUtil(context);
                // Every dismissal stores the flag, including a tap on the tip, an outside tap, and
                // the dismiss the layout listener does when the keyboard hides.
                pUtil.setPreference(KEY_HAS_SHOWN_QUESTION_TIP, true);
            }
        });

        popupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        return popupWindow;
    }

    /**
     * 获取状态栏高度
     */
    private static int getStatusBarHeight(Context context) {
        Rect rectangle = new Rect();
        Window window = ((Activity) context).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // The top of the decor view's visible frame is taken as the status bar height.
        return rectangle.top;
    }

}
