/*
 * Shows a full-screen dialog that collects a mobile number and a verification code, asks the
 * server to send the code, and then submits both to update the user's info. The static show()
 * creates the fragment and attaches the listener. onCreateDialog inflates the layout, looks up the
 * views and wires their listeners. Tapping send starts a PhoneCountDownTimer and calls
 * fetchCaptcha. Tapping submit runs postPhoneInfo, which validates the input, sends the request,
 * and on success notifies the listener and closes. The single countDownTimer field is shared by
 * the send tap, the fetch failure callback, closeDialog and onDestroy.
 */
package com.zalterix.sdk.live.lib.business.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterix.sdk.live.lib.LiveLibHttpConfig;
import com.zalterix.sdk.live.lib.R;
import com.zalterix.sdk.live.lib.business.http.LibHttpAPi;
import com.zalterix.sdk.live.lib.http.AsyncCallback;
import com.zalterix.sdk.live.lib.utils.CommonUtil;
import com.zalterix.sdk.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPhoneFragment extends DialogFragment {

    private static final String TAG = EditPhoneFragment.class.getSimpleName() ;

    private ViewGroup rootLayout ;
    private ViewGroup contentLayout ;
    private EditText phoneInputView ;
    private TextView phoneErrorView ;
    private ImageView clearView ;

    private EditText codeInputView ;
    private TextView codeErrorView ;
    private TextView sendCodeView ;

    private TextView phoneSubmitView ;

    /**
     * May stay null; postPhoneInfo checks it before calling. It is only set through
     * setSubmitClickListener, so the static show() is the path that fills it.
     */
    private OnSubmitClickListener submitClickListener ;

    /**
     * Null until the first send tap with a valid mobile number. Each later valid tap replaces it
     * with a new timer after cancelling the old one.
     */
    private CountDownTimer countDownTimer ;

    public static void show(FragmentManager fragmentManager, OnSubmitClickListener submitClickListener) {
        EditPhoneFragment dialogFragment = new EditPhoneFragment() ;
        dialogFragment.setSubmitClickListener(submitClickListener);
        dialogFragment.show(fragmentManager, TAG);
    }

    public void setSubmitClickListener(OnSubmitClickListener listener) {
        this.submitClickListener = listener ;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated with no parent because the Dialog receives it below as its
        // content view. initView must run before initListener, because the listeners use the
        // fields that initView fills.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.edit_phone_layout, null);

        initView(inflate);
        initListener();

        final Dialog dialog = new Dialog(getActivity(), getTheme());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉默认的标题
        dialog.setContentView(inflate);// 设置布局view
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout draws. Combined
        // with the MATCH_PARENT size on the next line, rootLayout covers the whole screen and
        // receives every touch outside the content area.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    private void initView(View inflate) {
        rootLayout = (ViewGroup) inflate.findViewById(R.id.root_layout);
        contentLayout = (ViewGroup) inflate.findViewById(R.id.content_layout);
        phoneInputView = (EditText) inflate.findViewById(R.id.edit_phone_view);
        phoneErrorView = (TextView) inflate.findViewById(R.id.phone_error_tip);
        clearView = (ImageView) inflate.findViewById(R.id.clear_phone_view);

        codeInputView = (EditText) inflate.findViewById(R.id.edit_code_view);
        codeErrorView = (TextView) inflate.findViewById(R.id.code_error_tip);
        sendCodeView = (TextView) inflate.findViewById(R.id.send_view);

        phoneSubmitView = (TextView) inflate.findViewById(R.id.phone_submit_view);
    }

    private void initListener() {
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumeTouchEvent ;
                // Only ACTION_DOWN closes the dialog, so one press dismisses it once. Other
                // actions return false and are not consumed.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    closeDialog();
                    consumeTouchEvent = true ;
                } else {
                    consumeTouchEvent = false ;
                }
                return consumeTouchEvent;
            }
        });

        // Returning true consumes every touch on the content area, so touches inside it never
        // reach rootLayout's listener and do not close the dialog.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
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
                // The clear icon shows only while the text passes CommonUtil.isValid. Clearing the
                // text through the icon hides it again through this same watcher.
                if (CommonUtil.isValid(s.toString())) {
                    clearView.setVisibility(View.VISIBLE) ;
                } else {
                    clearView.setVisibility(View.GONE) ;
                }

                // Any edit hides a phone error left over from a failed send or submit.
                if(phoneErrorView.isShown()) {
                    phoneErrorView.setVisibility(View.GONE) ;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInputView.setText("");
            }
        });

        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInputView.getText().toString() ;
                // Without a valid mobile number, only the phone error is shown. No timer starts
                // and no request is made.
                if(StringUtil.isMobile(phone)) {
                    // Cancelling before replacing the timer stops two timers from writing to
                    // sendCodeView at once.
                    cancelTimer(); // 先取消当前的定时器

                    if (codeErrorView.isShown()) {
                        codeErrorView.setVisibility(View.GONE);
                    }

                    // A count of 10 gives a timer of (10 + 2) * 1000 = 12000 ms, ticking every
                    // 1000 ms.
                    countDownTimer = new PhoneCountDownTimer(10);
                    countDownTimer.start() ;

                    // 发起网络请求
                    fetchCaptcha(phone);
                } else {
                    phoneErrorView.setVisibility(View.VISIBLE);
                }
            }
        });

        codeInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Marks the submit view as selected while the code field has any text. This only
                // changes how it looks; the click still goes through checkValid.
                phoneSubmitView.setSelected(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 点击提交按钮
        phoneSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInputView.getText().toString() ;
                String code = codeInputView.getText().toString();
                postPhoneInfo(phone, code) ;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume moves focus to the phone field and opens the keyboard.
        showSoftInput();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideKeyboard();
        cancelTimer();
    }

    /**
     * The keyboard is hidden while rootLayout still has a window token. The timer is cancelled
     * before dismiss so its callbacks stop updating sendCodeView.
     */
    private void closeDialog() {
        hideKeyboard();
        cancelTimer();
        dismiss() ;
    }

    public void showSoftInput() {
        phoneInputView.requestFocus() ;
        // Posting moves the keyboard request to a later main-thread pass, after the focus request
        // above.
        phoneInputView.post(new Runnable() {
            @Override
            public void run() {
                showSoftInput(phoneInputView);
            }
        }) ;
    }

    private void showSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText,0) ;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
    }

    private void fetchCaptcha(final String phone) {
        LibHttpAPi.getInstance().fetchPhoneCaptcha(phone, new AsyncCallback() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                // A dialog closed meanwhile has no resources for onFinish to read.
                if(countDownTimer != null && isAdded()) {
                    // Cancelling first stops further ticks. Calling onFinish directly then
                    // restores the send view's text and colour at once, without waiting for the
                    // countdown to run out.
                    countDownTimer.cancel(); // 先取消定时器
                    countDownTimer.onFinish();
                }
            }

            @Override
            public void onSuccess(String responseString) {
                // Only in the test environment is the response parsed so that the received code
                // fills the code field.
                if(LiveLibHttpConfig.getInstance().isTestEnvironment()) {
                    updateCodeViewInTestEnv(responseString);
                }
            }
        });
    }

    /**
     * Nothing is sent unless checkValid passes. The request carries the number under "mobile" and
     * the code under "captcha".
     */
    private void postPhoneInfo(final String phone, String code) {
        boolean valid = checkValid(phone, code);
        if(valid) {
            // 发起网络请求
            Map<String,Object> param = new HashMap<>() ;
            param.put("mobile", phone) ;
            param.put("captcha", code) ;

            LibHttpAPi.getInstance().updateUserInfo(param, new AsyncCallback() {
                @Override
                public void onFailure(int statusCode, String responseString) {
                    // A failed update shows the code error tip and leaves the dialog open so the
                    // user can retry.
                    codeErrorView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(String responseString) {
                    if(submitClickListener != null) {
                        // The listener receives the submitted phone string before the dialog
                        // closes.
                        submitClickListener.onSubmitClick(phone);
                    }

                    // A dialog the user closed meanwhile is already gone.
                    if(isAdded()) {
                        closeDialog();
                    }
                }
            });
        }
    }

    /**
     * The phone is checked first. Example: phone "" and code "" shows only phoneErrorView and
     * returns false, leaving codeErrorView untouched. The code is checked only once the phone
     * passes both isValid and isMobile.
     */
    private boolean checkValid(String phone, String code) {
        boolean valid;
        if(CommonUtil.isValid(phone) && StringUtil.isMobile(phone)) {
            if(CommonUtil.isValid(code)) {
                valid = true ;
            } else {
                valid = false ;
                codeErrorView.setVisibility(View.VISIBLE);
            }
        } else {
            valid = false ;
            phoneErrorView.setVisibility(View.VISIBLE);
        }
        return valid ;
    }

    private void updateCodeViewInTestEnv(String responseString) {
        if(CommonUtil.isValid(responseString)) {
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                // getString throws JSONException when "captcha" is missing; that case is caught
                // below and only logged. Setting the text fires the code watcher, which selects
                // the submit view.
                String captcha = jsonObject.getString("captcha") ;
                if(CommonUtil.isValid(captcha)) {
                    codeInputView.setText(captcha);
                }
            } catch (JSONException e) {
                Log.e("test", TAG + ": parse captcha error") ;
            }

        }
    }

    /**
     * This only stops the timer and leaves the field set. Later null checks therefore still see
     * the cancelled timer.
     */
    private void cancelTimer() {
        if(countDownTimer != null) {
            countDownTimer.cancel() ;
        }
    }

    /**
     * Drives the resend countdown shown on sendCodeView. It greys the view when created, and
     * onFinish turns it back to the fetch prompt.
     */
    private class PhoneCountDownTimer extends CountDownTimer {

        private int timeCount ;// 倒数的时间数

        /**
         * @param timeCount         倒数的秒数
         */
        private PhoneCountDownTimer(int timeCount) {
            super((timeCount + 2) * 1000, 1000); // 多加两秒
            this.timeCount = timeCount;

            // The send view is greyed as soon as the timer is built, before start() is called.
            sendCodeView.setTextColor(getResources().getColor(R.color.color_999999));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The current timeCount is shown first and then decremented, so the first tick shows
            // 10 and each later tick shows one less.
            String timeTip = String.format(getResources().getString(R.string.live_lib_sending_code_tip), timeCount);
            sendCodeView.setText(timeTip);
            timeCount--;
        }

        @Override
        public void onFinish() {
            // Also called directly from fetchCaptcha's failure path, so it must leave the view
            // ready for another send.
            sendCodeView.setText(R.string.live_lib_fetch_code_tip);
            sendCodeView.setTextColor(getResources().getColor(R.color.color_3070b8));
        }
    }

    /**
     * Receives the phone number once the server has accepted the update.
     */
    public interface OnSubmitClickListener {

        void onSubmitClick(String phone) ;
    }
}
