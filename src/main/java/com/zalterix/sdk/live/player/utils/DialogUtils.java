/*
 * Static helpers that keep at most one loading dialog and one traffic-prompt dialog in static
 * fields, closing the old one before each new one is built. The loading dialog is inflated from a
 * layout with a spinning icon and a text line; the prompt is an AlertDialog whose window content
 * is replaced by a two-button layout, each button closing it and then calling the supplied
 * listener. IllegalArgumentException from showing or closing the loading dialog, and any exception
 * from closing the prompt, is swallowed rather than passed to the caller.
 */
package com.zalterix.sdk.live.player.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterix.sdk.live.player.R;

public class DialogUtils {
    private static final String TAG = DialogUtils.class.getSimpleName();
    private static volatile AlertDialog upgradeDialog;
    private static volatile AlertDialog flowPromptDialog;
    private static volatile Dialog loadingDialog;

    /**
     * 进度条弹框
     *
     * @param context 上下文
     * @param content 显示的文字
     */
    public static void showProgressDialog(Context context, String content) {
        // Closing and clearing the previous dialog first keeps only one loading dialog alive;
        // otherwise the old one would stay on screen with no reference left to dismiss it.
        dismissProgressDialog();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; the full-screen size comes from the layout params given to
        // setContentView below.
        View contentView = inflater.inflate(R.layout.ly_loading_dialog, null);
        ImageView iv_rotation_icon = (ImageView) contentView.findViewById(R.id.iv_rotation_icon);
        TextView tv_progress_dialog_content = (TextView) contentView.findViewById(R.id.tv_progress_dialog_content);
        tv_progress_dialog_content.setText(content);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.ly_anim);
        iv_rotation_icon.startAnimation(hyperspaceJumpAnimation);      //启动动画显示

        loadingDialog = new Dialog(context, R.style.loading_dialog_style);
        // Cancelable, so the back key can close it without going through dismissProgressDialog;
        // the field still holds it afterwards.
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(contentView, new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        show();
    }

    /**
     * 进度条弹框
     *
     * @param context 上下文
     */
    public static void showProgressDialog(Context context) {
        showProgressDialog(context, context.getString(R.string.sdk_live_loading));
    }

    private static void show() {
        try {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * 关闭进度条弹框
     */
    public static void dismissProgressDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {

        }
        // Cleared even when dismiss threw, so the next showProgressDialog always starts from a
        // fresh dialog.
        loadingDialog = null;
    }


    /**
     * 流量提示弹框
     *
     * @param leftListener  左边按钮
     * @param rightListener 右边按钮，可为空监听
     */
    public synchronized static void showFlowPromptDialog( Activity instance, final View.OnClickListener leftListener, final View.OnClickListener rightListener) {
        dismissFlowPromptDialog();
        flowPromptDialog = new AlertDialog.Builder(instance).create();
        // Shown before its window content is replaced, because an AlertDialog installs its own
        // default layout when first shown and would overwrite a layout set earlier; the buttons
        // are then looked up in that window.
        flowPromptDialog.show();
        Window window = flowPromptDialog.getWindow();
        window.setContentView(R.layout.ly_flow_prompt_dialog);
        Button btn_left = (Button) window.findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the prompt before running the caller's action; leftListener is called
                // without a null check, so callers must pass one.
                flowPromptDialog.dismiss();
                leftListener.onClick(v);
            }
        });
        Button btn_right = (Button) window.findViewById(R.id.btn_right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flowPromptDialog.dismiss();
                if (rightListener != null) {
                    rightListener.onClick(v);
                }
            }
        });
    }

    private DialogUtils() {
    }

    /**
     * 关掉升级弹框
     */
    public synchronized static void dismissUpgradeDialog() {
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
        }
    }

    /**
     * 关闭流量提示弹框
     */
    public static void dismissFlowPromptDialog() {
        //系统api中的dismiss会抛异常，这边catch一下
        if (flowPromptDialog != null && flowPromptDialog.isShowing()) {
            // Any exception from dismiss is swallowed; the field keeps the old dialog, which the
            // isShowing check skips next time.
            try {
                flowPromptDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
