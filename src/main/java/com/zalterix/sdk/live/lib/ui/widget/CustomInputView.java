/*
 * Builds a labelled text field from an inflated layout: a key label, an editable value and an
 * alert line. Callers set the label, value, input type, length limit and enabled state through
 * setters, and read the value back as a String. setInputAlert shows an alert, and any later change
 * to the field's text hides it again, so a message shown after validation goes away as soon as the
 * user types.
 */
package com.zalterix.sdk.live.lib.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalterix.sdk.live.lib.R;

public class CustomInputView extends RelativeLayout {

    private TextView tvKey;
    private EditText edtValue;
    private TextView tvAlert;

    public CustomInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CustomInputView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Every constructor runs this, so the child views exist before any setter is used. The lookups
     * find the children because findViewById searches the subtree that addView has just attached.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_custom_input, null, true);
        addView(view);

        tvKey = (TextView) findViewById(R.id.tv_input_key);
        edtValue = (EditText) findViewById(R.id.edt_input_value);
        tvAlert = (TextView) findViewById(R.id.tv_live_input_alert);
        initListener();
    }

    private void initListener() {
        edtValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // Hides the alert on every text change, including one made by setInputValue, so
            // setting a value from code also clears an alert that is showing.
            @Override
            public void afterTextChanged(Editable s) {
                if(tvAlert.getVisibility()==View.VISIBLE){
                    tvAlert.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 设置key标题
     * @param charSequence
     */
    public void setInputKey(CharSequence charSequence) {
        tvKey.setText(charSequence);
    }

    /**
     * 设置警告语
     * @param charSequence
     */
    public void setInputAlert(CharSequence charSequence) {
        // An empty message hides the alert instead of showing a blank line. The old text stays in
        // the hidden view until the next non-empty call replaces it.
        if (TextUtils.isEmpty(charSequence.toString())) {
            tvAlert.setVisibility(GONE);
        } else {
            tvAlert.setVisibility(VISIBLE);
            tvAlert.setText(charSequence);
        }
    }

    /**
     * 设置输入框值
     * @param charSequence
     */
    public void setInputValue(CharSequence charSequence) {
        edtValue.setText(charSequence);
    }

    /**
     * 获取输入框值
     * @return
     */
    public String getInputValue(){
        return edtValue.getText().toString();
    }

    /**
     * 设置输入框类型
     * @param inputType
     */
    public void setInputType(int inputType) {
        edtValue.setInputType(inputType);
    }

    /**
     * 设置最大长度
     * @param textMaxCount
     */
    public void setMaxTextCount(int textMaxCount) {
        // Replaces any input filters already set with a single length limit. With a limit of 10,
        // pasting 15 characters keeps only the first 10.
        edtValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textMaxCount)});
    }

    /**
     * 设置输入框是否可用
     * @param enable
     */
    public void setInputValueEnable(boolean enable){
        edtValue.setEnabled(enable);
    }
}
