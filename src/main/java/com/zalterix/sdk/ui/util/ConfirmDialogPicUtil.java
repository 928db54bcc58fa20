/*
 * Shows a one-button dialog with an optional top image, optional content text and a confirm
 * button, and reports the tap to a CallBackListener. A showConfirm overload stores the image
 * resource id, texts, picture flag and listener in fields, sets outside-touch and key handling,
 * then calls show. onCreate then builds the views from those fields. The confirm button reports
 * onSuccess and dismisses the dialog; closing by back or an outside touch, when allowed, calls no
 * callback.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterix.sdk.ui.R;
import com.zalterix.sdk.ui.pickerview.bean.LinkifyEnum;
import com.zalterix.sdk.ui.pickerview.listener.CallBackListener;

public class ConfirmDialogPicUtil extends Dialog implements View.OnClickListener {
    /**
     * Chooses between showing the image given by title and hiding the image view; setParam
     * overwrites it on every showConfirm.
     */
    private boolean ispic = true;
    private Context context;
    private Button confirmBtn;
    private ImageView titleIV;
    private TextView contentTV;
    private LinearLayout layout_2;
    /**
     * Holds an image resource id, not text; it is passed to setImageResource when ispic is true.
     */
    private int title;
    private String content;
    private String btnName;
    private CallBackListener callBackListener;
    LinkifyEnum linkify;

    public ConfirmDialogPicUtil(Context context) {
        super(context, R.style.sdk_ui_dialog_mystyle);
        this.context = context;
    }

    public static ConfirmDialogPicUtil getInstance(Context context) {
        ConfirmDialogPicUtil alertDialogUtil = new ConfirmDialogPicUtil(context);
        return alertDialogUtil;
    }

    /**
     * The values are read only in onCreate, which Dialog runs once per instance, so a second
     * showConfirm on the same instance keeps the first image and texts.
     */
    public void setParam(int title, String content, String btnName, boolean ispic) {
        this.title = title;
        this.content = content;
        this.btnName = btnName;
        this.ispic = ispic;
    }

    @SuppressWarnings("static-access")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_ui_confirm_pic_dialog);
        int widit = context.getResources().getDisplayMetrics().widthPixels;
        layout_2 = (LinearLayout) findViewById(R.id.layout);
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) layout_2.getLayoutParams();
        int height = context.getResources().getDisplayMetrics().heightPixels;
        int mCurrentOrientation = getContext().getResources().getConfiguration().orientation;
        // Portrait uses 3/4 of the screen width and landscape uses 3/4 of the height, the shorter
        // side there; on a 1080×1920 screen the box is 810 pixels wide either way. Other
        // orientation values keep the layout's own width.
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            linearParams.width = widit * 3 / 4;
        } else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            linearParams.width = height * 3 / 4;
        }
        linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layout_2.setLayoutParams(linearParams);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        titleIV = (ImageView) findViewById(R.id.title_iv);
        contentTV = (TextView) findViewById(R.id.content_tv);
        confirmBtn.setTextColor(0xff1e90ff);
        // When ispic is false, the image view is set to GONE and the content moves up to the top.
        if (ispic) {
            titleIV.setImageResource(title);
        } else {
            titleIV.setVisibility(View.GONE);
        }
        // The mask is set before setText below, because auto-linking takes effect when text is
        // set.
        if (linkify != null) {
            contentTV.setAutoLinkMask(linkify.value);
            contentTV.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Null or empty content hides the text view.
        if (TextUtils.isEmpty(content)) {
            contentTV.setVisibility(View.GONE);
        } else {
            contentTV.setVisibility(View.VISIBLE);
            contentTV.setText(content);
        }
        // The button is never hidden here, and its label is btnName exactly as given.
        confirmBtn.setText(btnName);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is given a listener, so it is the only id handled; with a null
        // callBackListener the tap just dismisses the dialog.
        if (v.getId() == R.id.confirm_btn) {
            if (callBackListener != null) {
                callBackListener.onSuccess();
            }
            dismiss();
        }
    }

    @Deprecated
    public Dialog showConfirm(int title, String content, String btnName, boolean ispic, final CallBackListener callBackListener) {
        setParam(title, content, btnName, ispic);
        this.callBackListener = callBackListener;
        setCanceledOnTouchOutside(false);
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

    public Dialog showConfirm(int title, String content, String btnName, boolean ispic, boolean OutsideCancel, final CallBackListener callBackListener) {
        setParam(title, content, btnName, ispic);
        this.callBackListener = callBackListener;
        setCanceledOnTouchOutside(OutsideCancel);
        // A dialog that is already showing is dismissed before it is shown again with the new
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

    public Dialog showConfirm(int title, String content, String btnName, boolean ispic, boolean OutsideCancel, final LinkifyEnum linkify, final CallBackListener callBackListener) {
        setParam(title, content, btnName, ispic);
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
