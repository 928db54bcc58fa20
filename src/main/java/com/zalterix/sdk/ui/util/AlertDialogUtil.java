/*
 * Shows a styled alert with an optional title, optional content, a confirm button and a cancel
 * button, and reports taps to a CallBackListener. A showAlert overload stores the texts and the
 * listener in fields, sets outside-touch and key handling, then calls show. Dialog then runs
 * onCreate, which builds the views from those fields, so the fields must be set before the first
 * show. Confirm reports onSuccess, cancel reports onFailure, and both dismiss the dialog.
 * getInstance returns a new dialog on every call.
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

public class AlertDialogUtil extends Dialog implements View.OnClickListener {
    private Context context;
    private Button confirmBtn;
    private Button cancelBtn;
    private TextView titleTV;
    private TextView contentTV;
    private LinearLayout layout_2;
    private String title;
    private String content;
    private String btnName;
    private CallBackListener callBackListener;
    /**
     * The auto-link setting is read only in onCreate; when it is null, no auto-linking is applied.
     */
    LinkifyEnum linkify;

    public AlertDialogUtil(Context context) {
        super(context, R.style.sdk_ui_dialog_mystyle);
        this.context = context;
    }

    public static AlertDialogUtil getInstance(Context context) {
        AlertDialogUtil alertDialogUtil = new AlertDialogUtil(context);
        return alertDialogUtil;
    }

    /**
     * Only stores the values; they reach the views in onCreate, which Dialog runs once per
     * instance on first show, so calling this after the first show does not change the texts on
     * screen.
     */
    public void setParam(String title, String content, String btnName) {
        this.title = title;
        this.content = content;
        this.btnName = btnName;
    }

    @SuppressWarnings("static-access")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_ui_alert_dialog);
        int widit = context.getResources().getDisplayMetrics().widthPixels;
        layout_2 = (LinearLayout) findViewById(R.id.layout);
        // The cast requires the layout's parent to supply FrameLayout params.
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) layout_2.getLayoutParams();
        int height = context.getResources().getDisplayMetrics().heightPixels;
        int mCurrentOrientation = getContext().getResources().getConfiguration().orientation;
        // Portrait uses 3/4 of the screen width and landscape uses 3/4 of the height, the shorter
        // side in landscape; on a 1080×1920 screen the box is 810 pixels wide in either
        // orientation. Any other orientation value keeps the layout's own width.
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            linearParams.width = widit * 3 / 4;
        } else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            linearParams.width = height * 3 / 4;
        }
        // The height follows the content, so long text makes the dialog taller.
        linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layout_2.setLayoutParams(linearParams);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        titleTV = (TextView) findViewById(R.id.title_tv);
        contentTV = (TextView) findViewById(R.id.content_tv);
        confirmBtn.setTextColor(0xff1e90ff);
        cancelBtn.setTextColor(0xff1e90ff);
        // The auto-link mask takes effect when text is set, so it must be applied before the
        // setText calls below; LinkMovementMethod makes the detected links tappable.
        if (linkify != null) {
            titleTV.setAutoLinkMask(linkify.value);
            contentTV.setAutoLinkMask(linkify.value);
            titleTV.setMovementMethod(LinkMovementMethod.getInstance());
            contentTV.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // A null or empty title hides the title view entirely instead of leaving a blank row.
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
        // With no button name, the confirm button and its separator line are hidden, leaving only
        // the cancel button.
        if (TextUtils.isEmpty(btnName)) {
            findViewById(R.id.linear_dialog_line).setVisibility(View.GONE);
            confirmBtn.setVisibility(View.GONE);
        } else {
            confirmBtn.setText(btnName);
        }
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With a null callBackListener, a button tap only dismisses the dialog.
        int id = v.getId();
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
    public Dialog showAlert(String title, String content, String btnName, final CallBackListener callBackListener) {
        setParam(title, content, btnName);
        this.callBackListener = callBackListener;
        // This overload always blocks closing by an outside touch; the overloads below take that
        // choice as a parameter.
        setCanceledOnTouchOutside(false);
        // Every key, not only back, passes through this listener. Returning true consumes the
        // event, so keys are swallowed unless a listener exists and isCanKeyBack returns true;
        // then the Dialog's default handling runs, where back cancels.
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

    public Dialog showAlert(String title, String content, String btnName, boolean OutsideCancel, final CallBackListener callBackListener) {
        setParam(title, content, btnName);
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

    public Dialog showAlert(String title, String content, String btnName, boolean OutsideCancel, final LinkifyEnum linkify, final CallBackListener callBackListener) {
        setParam(title, content, btnName);
        // The link setting is stored before show so that onCreate, which runs on first show, can
        // apply it.
        this.linkify = linkify;
        this.callBackListener = callBackListener;
        setCanceledOnTouchOutside(OutsideCancel);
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
