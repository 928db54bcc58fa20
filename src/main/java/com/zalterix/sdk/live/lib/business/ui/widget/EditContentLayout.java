/*
 * Builds an overlay panel for editing one piece of text with a length limit. `show()` stores the
 * hint, the limit and the listener, fills the field through `updateView` and raises the keyboard.
 * While the user types, a counter shows how many characters remain and the submit button's
 * selected state follows whether the field is empty. Submit either passes the text to the listener
 * or shows the hint in a toast when `CommonUtil.isValid` rejects it. A touch outside the edit area
 * calls `hide()`, which restores the activity background, empties the field and drops the
 * listener; both `show` and `hide` cast the constructor's context to `BaseCustomActivity`.
 */
package com.zalterix.sdk.live.lib.business.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterix.sdk.live.lib.R;
import com.zalterix.sdk.live.lib.business.ui.listener.OnSubmitClickListener;
import com.zalterix.sdk.live.lib.ui.activity.BaseCustomActivity;
import com.zalterix.sdk.live.lib.utils.CommonUtil;
import com.zalterix.sdk.live.lib.utils.ViewHelper;

/**
 * 编辑内容弹出布局
 *
 */
public class EditContentLayout extends FrameLayout {

    private EditText editText;
    private TextView countView;
    private TextView submitView;
    private ViewGroup rootLayout;
    private ViewGroup editLayout;
    /**
     * Set by `show()` and read by the text watcher on every change, so it must be assigned before
     * any text is put into the field.
     */
    private int maxCount;
    private String hintStr;
    /**
     * Characters still allowed, written to `countView`; kept in step by both `updateView` and the
     * text watcher.
     */
    private int leftCount;
    private Context context;
    /**
     * Cleared by `hide()`, so a tap on submit after hiding reaches no listener.
     */
    private OnSubmitClickListener submitClickListener;

    public EditContentLayout(Context context) {

        this(context, null);
    }

    public EditContentLayout(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public EditContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {

        // Inflated with no parent, so the inflated root is added with FrameLayout's default layout
        // params rather than ones from its XML.
        View contentView = LayoutInflater.from(context).inflate(R.layout.edit_dialog_layout, null);
        addView(contentView);
        initView(contentView);
        initListener();
    }

    private void initView(View contentView) {

        rootLayout = (ViewGroup) contentView.findViewById(R.id.root_dialog);
        editLayout = (ViewGroup) contentView.findViewById(R.id.edit_layout);
        editText = (EditText) contentView.findViewById(R.id.edit_view);
        countView = (TextView) contentView.findViewById(R.id.count_view);
        submitView = (TextView) contentView.findViewById(R.id.submit_view);
    }

    private void initListener() {


        // Consuming every event here keeps touches on the edit area from being handled as touches
        // outside it.
        editLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rootLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first event of a gesture dismisses; returning true claims the rest of
                // that gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hide();
                    return true;
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The selected state only changes how the button looks; the click handler below
                // still checks the content itself.
                if (TextUtils.isEmpty(s)) {
                    submitView.setSelected(false);
                } else {
                    submitView.setSelected(true);
                }
                // Example: with `maxCount` 20 and the text "hello", the counter shows 15.
                leftCount = maxCount - s.length();
                countView.setText(String.valueOf(leftCount));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        submitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String content = editText.getText().toString();
                // Rejected content leaves the panel open and shows the hint text in the toast
                // instead of calling the listener.
                if (!CommonUtil.isValid(content)) {
                    Toast.makeText(getContext(), hintStr, Toast.LENGTH_SHORT).show();
                } else {
                    if (submitClickListener != null) {
                        submitClickListener.onSubmitClick(content);
                    }
                }
            }
        });
    }

    public void show(String defaultStr, String hint, int max, OnSubmitClickListener listener) {
        this.hintStr = hint;
        // Stored before `updateView` because its `setText` fires the text watcher, which computes
        // the counter from `maxCount`.
        this.maxCount = max;
        this.submitClickListener = listener;
        updateView(defaultStr, hint, max);
        ViewHelper.showSoftInput(editText);
    }

    private void updateView(String defaultStr, String hint, int max) {

        BaseCustomActivity activity = (BaseCustomActivity) context;
        activity.setCustomViewBackGround(R.color.color_60000000);
        setVisibility(VISIBLE);
        editText.setHint(hint);
        // Replaces any filters already set, so the limit from the latest `show()` is the only
        // length filter.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        String content = "";
        if (!TextUtils.isEmpty(defaultStr)) {
            // Example: with max 10 and a 14-character default, only the first 10 characters are
            // shown and the counter reads 0.
            if (defaultStr.length() > max) {
                content = defaultStr.substring(0, max);
                leftCount = 0;
            } else {
                content = defaultStr;
                leftCount = max - defaultStr.length();
            }
        } else {
            leftCount = max;
        }
        editText.setText(content);
        // Places the cursor after the preset text.
        editText.setSelection(content.length());
        countView.setText(String.valueOf(leftCount));
    }

    public void hide() {
        BaseCustomActivity activity = (BaseCustomActivity) context;
        activity.showDefaultBackGround();
        setVisibility(GONE);
        ViewHelper.hideKeyboard(this);
        // Emptying the field fires the watcher, which resets the counter to `maxCount` and
        // deselects submit.
        editText.setText("");
        submitClickListener = null;
    }

}
