/*
 * Dialog showing an optional title, a list of strings and up to three buttons, configured through
 * the nested Builder. Builder setters write straight into the dialog's fields. onCreate, which
 * Dialog runs on the first show, reads those fields to fill the views and attach click handlers.
 * Each show() first hides every button and separator, then reveals only the buttons that have
 * text, with separators between visible neighbours. The title, list and button texts are bound
 * only once, in onCreate, so changing them after the first show does not reach the views. Button
 * visibility, by contrast, is recomputed on every show.
 */
package com.zalterix.sdk.live.lib.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterix.sdk.live.lib.R;

import java.util.List;

/**
 * 向导列表的弹出菜单
 */
public class CustomListDialog extends Dialog {

    private ListView listView;
    private String title;
    private Context context;
    private final int DIALOG_BUTTON_TYPE_ONE = 1;
    private final int DIALOG_BUTTON_TYPE_TWO = 2;
    private final int DIALOG_BUTTON_TYPE_THREE = 3;
    /**
     * 弹窗提示信息内容显示的位置
     */
    private int contentGravity = Gravity.CENTER;
    private View.OnClickListener leftButtonDialogListener, middleButtonDialogListener, rightButtonDialogListener;
    private String btnLeftText, btnMiddleText, btnRightText;
    /**
     * Applied in onCreate as well as by Builder.setCancelable, so the builder's choice holds after
     * the window is created.
     */
    private boolean canCanceledOnTouchOutside = false;
    private List<String> list;
    private TextView tvTitle;
    private Button btnLeft, btnMiddle, btnRight;
    private ImageView imgSplit1, imgSplit2;

    public CustomListDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * super.show() must run first: on the first show it triggers onCreate, which assigns the
     * button and separator fields used below.
     */
    public void show() {
        super.show();
        btnLeft.setVisibility(View.GONE);
        imgSplit1.setVisibility(View.GONE);
        btnMiddle.setVisibility(View.GONE);
        imgSplit2.setVisibility(View.GONE);
        btnRight.setVisibility(View.GONE);

        // Example: with only left and right text, the left button shows, the middle branch is
        // skipped, and the right branch takes the else path, showing imgSplit2 and the right
        // button, while imgSplit1 stays hidden.
        if (!TextUtils.isEmpty(btnLeftText)) {
            btnLeft.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(btnMiddleText)) {
            // imgSplit1 separates left from middle, so it appears only when both are shown.
            if (!TextUtils.isEmpty(btnLeftText)) {
                imgSplit1.setVisibility(View.VISIBLE);
                btnMiddle.setVisibility(View.VISIBLE);
            } else {
                btnMiddle.setVisibility(View.VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(btnRightText)) {
            // imgSplit2 appears whenever the left or middle button has text. A lone right button
            // gets no separator.
            if (TextUtils.isEmpty(btnLeftText) && TextUtils.isEmpty(btnMiddleText)) {
                btnRight.setVisibility(View.VISIBLE);
            } else {
                imgSplit2.setVisibility(View.VISIBLE);
                btnRight.setVisibility(View.VISIBLE);
            }
        }

    }

    protected void onCreate(final Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // An empty BitmapDrawable draws nothing, so only the inflated layout's own background is
        // visible.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setCanceledOnTouchOutside(canCanceledOnTouchOutside);
        setContentView(R.layout.custom_dialog_layout);
        tvTitle = findViewById(R.id.alert_popupwindow_title);
        tvTitle.setText(title);
        listView = findViewById(R.id.view_list_view);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
        }
        listView = findViewById(R.id.view_list_view);
        // With a null or empty list no adapter is set and the list area stays empty.
        if (null != list && !list.isEmpty()) {
            ListDialogAdapter listDialogAdapter = new ListDialogAdapter(context, list);
            listView.setAdapter(listDialogAdapter);
        }
        btnLeft = findViewById(R.id.alert_popupwindow_btn_left);
        // Unset button texts are null here and show as empty; show() hides those buttons anyway.
        btnLeft.setText(btnLeftText);
        btnMiddle = findViewById(R.id.alert_popupwindow_btn_middle);
        btnMiddle.setText(btnMiddleText);
        btnRight = findViewById(R.id.alert_popupwindow_btn_right);
        btnRight.setText(btnRightText);
        imgSplit1 = findViewById(R.id.alert_popupwindow_btn_split);
        imgSplit2 = findViewById(R.id.alert_popupwindow_btn_split_middle);


        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != leftButtonDialogListener) {
                    leftButtonDialogListener.onClick(v);
                }
                // The left and middle buttons close the dialog after their listener runs, even
                // when no listener was set.
                cancel();
            }
        });
        btnMiddle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != middleButtonDialogListener) {
                    middleButtonDialogListener.onClick(v);
                }
                cancel();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != rightButtonDialogListener) {
                    rightButtonDialogListener.onClick(v);
                    // The right button closes the dialog only when a listener was set. With none,
                    // a tap leaves the dialog open.
                    cancel();
                }
            }
        });
    }

    /**
     * Each setter returns this so calls can be chained. The dialog already exists from the
     * constructor, and the setters fill its fields until show() or createDialog().
     */
    public static class Builder {
        private final CustomListDialog customDialog;

        public Builder(Context context) {
            customDialog = new CustomListDialog(context);
        }

        public Context getContext() {
            return customDialog.context;
        }

        public Builder setTitle(int titleId) {
            // getText throws if titleId is not a valid string resource.
            customDialog.title = customDialog.context.getText(titleId).toString();
            return this;
        }

        public Builder setTitle(CharSequence title) {
            // The title must not be null, since toString() is called on it.
            customDialog.title = title.toString();
            return this;
        }

        public Builder setList(List<String> list) {
            customDialog.list = list;
            return this;
        }

        /**
         * "Positive" fills the middle button; the same mapping holds for the CharSequence overload
         * below.
         */
        public Builder setPositiveButton(int textId, View.OnClickListener listener) {
            customDialog.btnMiddleText = customDialog.context.getText(textId).toString();
            customDialog.middleButtonDialogListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            customDialog.btnMiddleText = text.toString();
            customDialog.middleButtonDialogListener = listener;
            return this;
        }

        /**
         * "Negative" fills the left button, which is why it appears first in a row of three.
         */
        public Builder setNegativeButton(int textId, View.OnClickListener listener) {
            customDialog.btnLeftText = customDialog.context.getText(textId).toString();
            customDialog.leftButtonDialogListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            customDialog.btnLeftText = text.toString();
            customDialog.leftButtonDialogListener = listener;
            return this;
        }

        /**
         * "Neutral" fills the right button, the one that closes only when a listener is present.
         */
        public Builder setNeutralButton(int textId, View.OnClickListener listener) {
            customDialog.btnRightText = customDialog.context.getText(textId).toString();
            customDialog.rightButtonDialogListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, View.OnClickListener listener) {
            customDialog.btnRightText = text.toString();
            customDialog.rightButtonDialogListener = listener;
            return this;
        }

        /**
         * Controls only closing on a touch outside the dialog, not the back key. The field is set
         * so onCreate re-applies the same value, and the dialog is set so the value also holds
         * before creation.
         */
        public Builder setCancelable(boolean cancelable) {
            customDialog.canCanceledOnTouchOutside = cancelable;
            customDialog.setCanceledOnTouchOutside(cancelable);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            customDialog.setOnCancelListener(onCancelListener);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            customDialog.setOnDismissListener(onDismissListener);
            return this;
        }

        /**
         * Shows and returns the dialog; createDialog returns it without showing.
         */
        public CustomListDialog show() {
            customDialog.show();
            return customDialog;
        }

        public CustomListDialog createDialog() {
            return customDialog;
        }

        /**
         * 设置弹窗提示信息内容显示的位置
         *
         * @param gravity, 取值 {@link Gravity#CENTER} or {@link Gravity#START}
         * @return
         */
        public Builder setContentGravity(int gravity) {
            if (customDialog != null) {
                customDialog.contentGravity = gravity;
            }
            return this;
        }
    }
}
