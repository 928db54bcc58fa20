/*
 * Builds a loading dialog whose text, width and background are fixed when it is first created. A
 * static field holds the most recently made or shown instance: getInstance builds a new dialog and
 * stores it there on every call, the showConfirm methods store the instance being shown, and
 * onStop clears the field when that instance closes. Content and background must be set through
 * setParam or showConfirm before the first show, because onCreate is where they are read.
 */
package com.zalterix.sdk.live.lib.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalterix.sdk.live.lib.R;
import com.zalterix.sdk.ui.pickerview.listener.CallBackListener;

/**
 * 加载提示框
 */
public class LoadingCustomDialog extends Dialog {

    private CallBackListener callBackListener;
    /**
     * Shared slot for the latest instance; it is replaced on every getInstance call, so earlier
     * instances can no longer be reached through it.
     */
    private static LoadingCustomDialog dialog;
    private LinearLayout layout_2;//dialog的父布局
    private TextView tvContent;//提示内容
    private String content;//提示内容
    private boolean isWhiteBg = false;
    private RelativeLayout rlLoadingDialog;

    public LoadingCustomDialog(Context context) {
        super(context, R.style.customLoadingStyleBlack);
        this.context = context;
    }

    private static synchronized void syncInit(Context context) {
        dialog = new LoadingCustomDialog(context);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drop the shared reference once this dialog closes so its screen can be freed.
        if (dialog == this) {
            dialog = null;
        }
    }

    public static LoadingCustomDialog getInstance(Context context) {
        syncInit(context);
        return dialog;
    }

    public void setParam(String content, boolean isWhiteBg)
    {
        this.content = content;
        this.isWhiteBg = isWhiteBg;
    }

    private Context context;

    /**
     * Runs only when the dialog is first shown, so content or background passed to a later
     * showConfirm on the same instance do not reach the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_loading_dialog);


        rlLoadingDialog = (RelativeLayout) findViewById(R.id.rl_loading_dialog);
        layout_2 = (LinearLayout) this.findViewById(R.id.ll_loading_layout);
        tvContent = (TextView) this.findViewById(R.id.tv_loading_content);

        int width = context.getResources().getDisplayMetrics().widthPixels; //屏幕宽
        int height = context.getResources().getDisplayMetrics().heightPixels; //屏幕高

        int mCurrentOrientation = getContext().getResources().getConfiguration().orientation;

        // 设置布局params
        ViewGroup.LayoutParams linearParams = layout_2.getLayoutParams();

        if (!TextUtils.isEmpty(content)) //无文字，长宽都是自适应（wrap_content），有文字则为宽为屏幕的四分之三
        {
            // Orientation 1 is portrait and 2 is landscape. Using the height in landscape keeps
            // the box at three quarters of the shorter side: a 1080-pixel side gives 810 either
            // way. Any other value leaves the layout width unchanged.
            if (mCurrentOrientation == 1)
            {// 竖屏
                linearParams.width = width * 3 / 4;
            } else if (mCurrentOrientation == 2)
            {// 横屏
                linearParams.width = height * 3 / 4;
            }
            linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layout_2.setLayoutParams(linearParams);

            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        } else
        {
            tvContent.setVisibility(View.GONE); //无文字状态下，是固定大小的。
        }

        if (isWhiteBg)
        {
            rlLoadingDialog.setBackgroundResource(R.drawable.loading_dialog_bg_white);
            tvContent.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        } else
        {
            rlLoadingDialog.setBackgroundResource(R.drawable.loading_dialog_bg_black);
            tvContent.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }

    }


    public Dialog showConfirm(String content) {
        setParam(content,false);
        // Closes a different shown instance held in the shared field before this one takes its
        // place.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = this;

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }


    public Dialog showConfirm(String content, boolean isWhiteBg, boolean OutsideCancel, final CallBackListener callBackListener) {
        setParam(content,isWhiteBg);
        dialog = this;
        this.callBackListener = callBackListener;
        dialog.setCanceledOnTouchOutside(OutsideCancel);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = this;

        // Returning true consumes the event, so every key, not only back, is swallowed unless a
        // listener exists and reports that back may close the dialog.
        dialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (callBackListener != null && callBackListener.isCanKeyBack()) {
                    return false;
                } else {
                    return true;
                }
            }
        });
        dialog.show();

        return dialog;
    }


}
