/*
 * Runs an overlay panel for changing a phone number that is confirmed by a code. The send button
 * checks the number with `StringUtil.isMobile`, starts a 60-second countdown on the button and
 * asks `LibHttpAPi` for a code. In the test environment, the code from the response is filled in
 * automatically. Submit validates both fields and posts `mobile` and `captcha` through
 * `updateUserInfo`; success hands the number to the listener, and any failure shows the code
 * error. `countDownTimer` is shared by the send handler, the request's failure callback, `hide()`
 * and `onDetachedFromWindow()`, which stop it and restore the button.
 */
package com.zalterix.sdk.live.lib.business.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterix.sdk.live.lib.LiveLibHttpConfig;
import com.zalterix.sdk.live.lib.R;
import com.zalterix.sdk.live.lib.business.http.LibHttpAPi;
import com.zalterix.sdk.live.lib.business.ui.listener.OnSubmitClickListener;
import com.zalterix.sdk.live.lib.http.AsyncCallback;
import com.zalterix.sdk.live.lib.ui.activity.BaseCustomActivity;
import com.zalterix.sdk.live.lib.utils.CommonUtil;
import com.zalterix.sdk.live.lib.utils.ViewHelper;
import com.zalterix.sdk.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑手机号弹出布局
 *
 */
public class EditPhoneLayout extends FrameLayout {

    /**
     * Length of the countdown in seconds; the timer itself runs two seconds longer.
     */
    private static final int TIME_COUNTDOWN = 60;

    private ViewGroup rootLayout;
    private ViewGroup contentLayout;

    private EditText phoneInputView;
    private TextView phoneErrorView;
    private ImageView clearView;
    private EditText codeInputView;
    private TextView codeErrorView;
    private TextView sendCodeView;
    private TextView phoneSubmitView;
    private Context context;

    /**
     * Holds the most recently started countdown; `cancelTimer` stops it but keeps the reference.
     */
    private CountDownTimer countDownTimer;
    private OnSubmitClickListener submitClickListener;


    public EditPhoneLayout(Context context) {

        this(context, null);
    }

    public EditPhoneLayout(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public EditPhoneLayout(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {

        View contentView = LayoutInflater.from(context).inflate(R.layout.edit_phone_layout, null);
        addView(contentView);
        initView(contentView);
        initListener();
    }

    private void initView(View contentView) {

        rootLayout = (ViewGroup) contentView.findViewById(R.id.root_layout);
        contentLayout = (ViewGroup) contentView.findViewById(R.id.content_layout);
        phoneInputView = (EditText) contentView.findViewById(R.id.edit_phone_view);
        phoneErrorView = (TextView) contentView.findViewById(R.id.phone_error_tip);
        clearView = (ImageView) contentView.findViewById(R.id.clear_phone_view);
        codeInputView = (EditText) contentView.findViewById(R.id.edit_code_view);
        codeErrorView = (TextView) contentView.findViewById(R.id.code_error_tip);
        sendCodeView = (TextView) contentView.findViewById(R.id.send_view);
        phoneSubmitView = (TextView) contentView.findViewById(R.id.phone_submit_view);
    }

    private void initListener() {


        // A down event on the outer layout closes the panel.
        rootLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hide();
                    return true;
                }
                return false;
            }
        });
        // Consumes every touch on the panel body so that taps inside it do not count as touches
        // outside.
        contentLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        phoneInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The clear button is shown only while there is text to clear.
                if (TextUtils.isEmpty(s)) {
                    clearView.setVisibility(GONE);
                } else {
                    clearView.setVisibility(VISIBLE);
                }

                // Any edit to the number hides a previous number error.
                if (phoneErrorView.isShown()) {
                    phoneErrorView.setVisibility(GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInputView.setText("");
            }
        });
        sendCodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String phone = phoneInputView.getText().toString();
                // An invalid number only shows the error; no countdown starts and no request is
                // sent.
                if (!StringUtil.isMobile(phone)) {
                    phoneErrorView.setVisibility(VISIBLE);
                } else {
                    // Any earlier countdown is stopped before it is replaced, so only one timer
                    // writes to the send button.
                    cancelTimer();
                    if (codeErrorView.isShown()) {
                        codeErrorView.setVisibility(GONE);
                    }
                    // The timer's constructor greys out the button and makes it unclickable before
                    // the countdown starts.
                    countDownTimer = new PhoneCountDownTimer(TIME_COUNTDOWN);
                    countDownTimer.start();
                    // The request is sent after the timer is assigned, so the failure callback can
                    // find the timer and reset it.
                    fetchCaptcha(phone);
                }

            }
        });
        codeInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The selected state is only styling; `postPhoneInfo` validates both fields when
                // clicked.
                phoneSubmitView.setSelected(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        phoneSubmitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInputView.getText().toString();
                String code = codeInputView.getText().toString();
                postPhoneInfo(phone, code);
            }
        });

    }

    /**
     * Unlike `hide()`, this clears nothing; the fields start empty because `hide()` emptied them.
     */
    public void show(String mobile, OnSubmitClickListener listener) {

        this.submitClickListener = listener;
        updateView(mobile);
    }

    public void hide() {

        BaseCustomActivity activity = (BaseCustomActivity) context;
        activity.showDefaultBackGround();
        setVisibility(GONE);
        ViewHelper.hideKeyboard(this);
        // The timer is stopped before the button is reset, so a late tick cannot overwrite the
        // restored label.
        cancelTimer();
        resetSendCodeView();
        submitClickListener = null;
        // Clearing the number fires its watcher, which hides the clear button and the number
        // error; clearing the code deselects submit.
        phoneInputView.setText("");
        codeInputView.setText("");
    }

    private void updateView(String phone) {

        BaseCustomActivity activity = (BaseCustomActivity) context;
        activity.setCustomViewBackGround(R.color.color_60000000);
        setVisibility(VISIBLE);
        // Without a valid preset number, the field keeps its current, usually empty, text.
        if (CommonUtil.isValid(phone)) {
            phoneInputView.setText(phone);
            phoneInputView.setSelection(phone.length());
        }
        ViewHelper.showSoftInput(phoneInputView);
    }

    private void fetchCaptcha(String phone) {

        LibHttpAPi.getInstance().fetchPhoneCaptcha(phone, new AsyncCallback() {


            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Cancelling stops further ticks, and calling `onFinish` directly restores the
                // button at once so the user can ask again.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                }
            }

            @Override
            public void onSuccess(String result) {
                // Outside the test environment the response body is ignored.
                if (LiveLibHttpConfig.getInstance().isTestEnvironment()) {
                    updateCodeViewInTestEnv(result);
                }
            }
        });
    }

    /**
     * `phone` is final because the success callback passes it to the listener.
     */
    private void postPhoneInfo(final String phone, String code) {

        // `checkValid` shows its own error views, so an invalid input simply sends no request.
        if (checkValid(phone, code)) {
            Map<String, Object> map = new HashMap<>();
            map.put("mobile", phone);
            map.put("captcha", code);
            LibHttpAPi.getInstance().updateUserInfo(map, new AsyncCallback() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    // Every failure, whatever its `errorNo`, is shown as a code error.
                    codeErrorView.setVisibility(VISIBLE);
                }

                @Override
                public void onSuccess(String result) {
                    // Success does not hide the panel; the listener receives the submitted number.
                    if (submitClickListener != null) {
                        submitClickListener.onSubmitClick(phone);
                    }
                }
            });
        }
    }

    /**
     * The number is checked first, so at most one error is shown per call. Example: if both fields
     * are empty, only the number error appears.
     */
    private boolean checkValid(String phone, String code) {

        boolean isValid = false;
        if (!CommonUtil.isValid(phone) || !StringUtil.isMobile(phone)) {
            phoneErrorView.setVisibility(VISIBLE);
        } else if (!CommonUtil.isValid(code)) {
            codeErrorView.setVisibility(VISIBLE);
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Expects a JSON object with a string `captcha`; a body that is not JSON, or one without that
     * key, throws `JSONException`, which is logged, and the field is left as it was.
     */
    private void updateCodeViewInTestEnv(String result) {

        if (CommonUtil.isValid(result)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                String captcha = jsonObject.getString("captcha");
                if (CommonUtil.isValid(captcha)) {
                    codeInputView.setText(captcha);
                    codeInputView.setSelection(captcha.length());
                }
            } catch (JSONException e) {
                Log.e("test", "EditPhoneFragment: parse captcha error");
            }
        }
    }

    /**
     * Restores the button's idle label, colour and clickability after a countdown ends or is
     * abandoned.
     */
    private void resetSendCodeView() {
        sendCodeView.setText(R.string.live_lib_fetch_code_tip);
        sendCodeView.setTextColor(getResources().getColor(R.color.color_3070b8));
        sendCodeView.setClickable(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown once the view leaves the window, so it no longer updates the button.
        cancelTimer();
        resetSendCodeView();
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Shows the remaining seconds on the send button and re-enables it when the countdown
     * finishes.
     */
    private class PhoneCountDownTimer extends CountDownTimer {

        private int timeCount;

        /**
         * Runs `(timeCount + 2)` seconds in one-second steps; for 60 that is 62,000 ms.
         */
        private PhoneCountDownTimer(int timeCount) {
            super((timeCount + 2) * 1000, 1000);
            this.timeCount = timeCount;
            sendCodeView.setTextColor(getResources().getColor(R.color.color_999999));
            sendCodeView.setClickable(false);
        }

        /**
         * Shows `timeCount` and then decrements it, so the label counts down 60, 59, and so on,
         * regardless of `millisUntilFinished`.
         */
        @Override
        public void onTick(long millisUntilFinished) {

            String tip = String.format(getResources().getString(R.string.live_lib_sending_code_tip), timeCount);
            sendCodeView.setText(tip);
            timeCount--;
        }

        /**
         * Also called directly from the failure callback of the code request.
         */
        @Override
        public void onFinish() {
            resetSendCodeView();
        }
    }

}
