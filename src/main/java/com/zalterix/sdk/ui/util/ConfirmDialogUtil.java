/*
 * Shows a dialog with an optional title, optional content and zero, one or two buttons named by a
 * string array, and reports taps to a CallBackListener. A showConfirm overload stores the texts,
 * names and listener in fields and calls show. Dialog then runs onCreate once, which builds and
 * sizes the views from those fields. The first name labels the cancel button, which reports
 * onFailure, and the second labels the confirm button, which reports onSuccess; both buttons
 * dismiss the dialog.
 */
package com.zalterix.sdk.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterix.sdk.ui.R;
import com.zalterix.sdk.ui.pickerview.bean.LinkifyEnum;
import com.zalterix.sdk.ui.pickerview.listener.CallBackListener;

public class ConfirmDialogUtil extends Dialog implements View.OnClickListener {
    private Context context;
    private Button confirmBtn;
    private Button cancelBtn;
    private TextView titleTV;
    private TextView contentTV;
    private View confirm_center_line;
    private LinearLayout layout_2;
    private String title;
    private String content;
    /**
     * Button labels in order: index 0 labels the cancel button and index 1 labels the confirm
     * button.
     */
    private String[] btnName;
    private CallBackListener callBackListener;
    LinkifyEnum linkify;

    public ConfirmDialogUtil(Context context) {
        super(context, R.style.sdk_ui_dialog_mystyle);
        this.context = context;
    }

    public static ConfirmDialogUtil getInstance(Context context) {
        ConfirmDialogUtil alertDialogUtil = new ConfirmDialogUtil(context);
        return alertDialogUtil;
    }

    /**
     * Only stores the values; they reach the views in onCreate, which runs once per instance on
     * first show.
     */
    public void setParam(String title, String content, String[] btnName) {
        this.title = title;
        this.content = content;
        this.btnName = btnName;
    }

    @SuppressWarnings("static-access")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_ui_confirm_dialog);
        int widit = context.getResources().getDisplayMetrics().widthPixels;
        layout_2 = (LinearLayout) findViewById(R.id.layout);
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) layout_2.getLayoutParams();
        int height = context.getResources().getDisplayMetrics().heightPixels;
        int mCurrentOrientation = getContext().getResources().getConfiguration().orientation;
        // Portrait uses 3/4 of the width and landscape uses 3/4 of the height; a 1080×1920 screen
        // gives an 810-pixel-wide box in both orientations.
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            linearParams.width = widit * 3 / 4;
        } else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            linearParams.width = height * 3 / 4;
        }
        linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layout_2.setLayoutParams(linearParams);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        titleTV = (TextView) findViewById(R.id.title_tv);
        contentTV = (TextView) findViewById(R.id.content_tv);
        confirm_center_line = findViewById(R.id.confirm_center_line);
        confirmBtn.setTextColor(0xff1e90ff);
        cancelBtn.setTextColor(0xff1e90ff);
        // The mask and movement method are set before the setText calls below, because
        // auto-linking is applied when text is set.
        if (linkify != null) {
            titleTV.setAutoLinkMask(linkify.value);
            contentTV.setAutoLinkMask(linkify.value);
            titleTV.setMovementMethod(LinkMovementMethod.getInstance());
            contentTV.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // A null or empty title or content hides that view instead of leaving an empty row.
        if (TextUtils.isEmpty(title)) {
            titleTV.setVisibility(View.GONE);
        } else {
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(title);
        }
        if (TextUtils.isEmpty(content)) {
            contentTV.setVisibility(View.GONE);
        } else {
            contentTV.setVisibility(View.VISIBLE);
            contentTV.setText(content);
        }


        // Traced: {"Cancel"} shows only the cancel button, labelled Cancel, and hides confirm and
        // the middle line. {"Cancel","OK"} shows both buttons with the line between them. An array
        // of three or more matches neither branch and leaves both buttons with the layout's own
        // text and visibility.
        if ((btnName != null) && (btnName.length > 0)) {
            if (btnName.length == 1) {
                cancelBtn.setText(btnName[0]);
                confirmBtn.setVisibility(View.GONE);
                confirm_center_line.setVisibility(View.GONE);
            } else if (btnName.length == 2) {
                cancelBtn.setText(btnName[0]);
                confirmBtn.setText(btnName[1]);
                confirm_center_line.setVisibility(View.VISIBLE);
            }
        } else {
            // A null or empty array hides both buttons, the middle line and the line above the
            // buttons, so no button can close the dialog; back or an outside touch still can, when
            // allowed.
            findViewById(R.id.linear_dialog_line).setVisibility(View.GONE);
            confirm_center_line.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            confirmBtn.setVisibility(View.GONE);
        }
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A null callBackListener is skipped, so a button tap then only dismisses the dialog.
        if (id == R.id.confirm_btn) {
            if (callBackListener != null) {
                callBackListener.onSuccess();
            }
            dismiss();
        } else if (id == R.id.cancel_btn) {
            if (callBackListener != null) {
                callBackListener.onFailure();
            }
            dismiss();
        }
    }

    @Deprecated
    public Dialog showConfirm(String title, String content, String[] btnName, final CallBackListener callBackListener) {
        setParam(title, content, btnName);
        this.callBackListener = callBackListener;
        // This overload sets no key listener, so key handling follows the Dialog default unless a
        // listener was set earlier on this instance; outside touches never cancel the dialog.
        setCanceledOnTouchOutside(false);
        show();
        return this;
    }

    public Dialog showConfirm(String title, String content, String[] btnName, boolean OutsideCancel, final CallBackListener callBackListener) {
        setParam(title, content, btnName);
        this.callBackListener = callBackListener;
        setCanceledOnTouchOutside(OutsideCancel);
        if (isShowing()) {
            dismiss();
        }
        // Returning true consumes every key, including back, unless the listener exists and
        // isCanKeyBack returns true.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (callBackListener != null) {
                    if (callBackListener.isCanKeyBack()) {
                        return false;
                    }
                }
                return true;
            }
        });
        show();
        return this;
    }

    public Dialog showConfirm(String title, String content, String[] btnName, boolean OutsideCancel, final LinkifyEnum linkify, final CallBackListener callBackListener) {
        setParam(title, content, btnName);
        // The link setting is stored before show so that onCreate can apply it on first show.
        this.linkify = linkify;
        this.callBackListener = callBackListener;
        setCanceledOnTouchOutside(OutsideCancel);
        // A dialog that is already showing is dismissed before show is called again with the new
        // settings.
        if (isShowing()) {
            dismiss();
        }
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (callBackListener != null) {
                    if (callBackListener.isCanKeyBack()) {
                        return false;
                    }
                }
                return true;
            }
        });
        show();
        return this;
    }

}
