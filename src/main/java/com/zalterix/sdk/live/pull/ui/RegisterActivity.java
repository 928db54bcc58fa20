/*
 * Runs a phone-number sign-in screen that can also bind a phone to an account that is already
 * signed in, with the mode chosen by the launching intent. The user first requests a captcha,
 * which starts a resend countdown and enables the code field, then submits the phone and code. A
 * successful login, by phone or through the WeChat button, records the user in the LiveInfoManager
 * singleton and either verifies a room or opens the login screen. A successful bind instead
 * returns RESULT_OK to the caller and closes. Loading, the submit button and the result views are
 * driven by the AsyncCallback start, finish, success and failure hooks.
 */
package com.zalterix.sdk.live.pull.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterix.sdk.live.lib.http.AsyncCallback;
import com.zalterix.sdk.live.lib.ui.LoadingCustomDialog;
import com.zalterix.sdk.live.lib.utils.GSONUtil;
import com.zalterix.sdk.live.pull.R;
import com.zalterix.sdk.live.pull.bean.PhoneUser;
import com.zalterix.sdk.live.pull.bean.jsonBean.ApiErrorMessage;
import com.zalterix.sdk.live.pull.bean.jsonBean.BindResponse;
import com.zalterix.sdk.live.pull.bean.jsonBean.LiveUser;
import com.zalterix.sdk.live.pull.bean.jsonBean.TestEnvironmentCaptcha;
import com.zalterix.sdk.live.pull.bean.jsonBean.WXLoginInfo;
import com.zalterix.sdk.live.pull.http.HttpAPI;
import com.zalterix.sdk.live.pull.manager.ActivityRouter;
import com.zalterix.sdk.live.pull.manager.LiveInfoManager;
import com.zalterix.sdk.live.pull.manager.VerifyPolicy;
import com.zalterix.sdk.live.pull.manager.WXLoginManager;
import com.zalterix.sdk.live.pull.netManager.NetworkManager;
import com.zalterix.sdk.networkstate.util.CommitteeNetworkStatus;
import com.zalterix.sdk.ui.util.ToastUtil;
import com.zalterix.sdk.utils.StringUtil;

public class RegisterActivity extends BaseActivity {

    private TextView codeTipView;
    private Button loginButton;
    private EditText phoneInputView;
    private EditText codeInputView;

    private TextView codeVerifyTv;
    private ImageView codeVerifyIv;

    private ViewGroup codeVerifyLayout;

    private ImageView wechatView;

    private ViewGroup codeResultLayout;

    /**
     * Replaced on each captcha request. The send link is unclickable while a countdown runs, so
     * the UI cannot start a second one until the first finishes.
     */
    private CountDownTimer countDownTimer;

    private TextView codeResultTv;

    private ImageView codeResultIv;

    private ViewGroup loginOtherLayout;

    private ViewGroup loginAutoLayout;

    private ViewGroup phoneLayout;

    private ViewGroup codeLayout;

    /**
     * Defaults to true so that a missing intent still yields the register layout.
     */
    private boolean isRegisterMode = true;

    private TextView tvVersion;
    private LinearLayout llBack;

    private LoadingCustomDialog loadingCustomDialog;

    /**
     * These two flags together decide in handleResult whether a successful login verifies a room
     * or goes to the login screen.
     */
    private boolean isFromLink = false;
    private boolean shouldCleanRoomInfo = false;

    /**
     * Values for the KEY_MODE extra. initData treats only REGISTER_MODE as register mode, so any
     * other value, for example 1 or 5, selects bind mode.
     */
    public static final int REGISTER_MODE = 0;
    public static final int BIND_MODE = 1;
    public static final String KEY_MODE = "KEY_MODE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run first because bindView and initAppVersionView read isRegisterMode, and
        // initView must run before any method that touches the fields it assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initData();
        initView();
        bindView();
        initAppVersionView();
        initListener();
    }

    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            int mode = intent.getIntExtra(KEY_MODE, REGISTER_MODE);
            isRegisterMode = mode == REGISTER_MODE;
            isFromLink = intent.getBooleanExtra("fromLink", false);
            shouldCleanRoomInfo = intent.getBooleanExtra("cleanUserInfo",false);
        }
    }

    private void initView() {
        phoneLayout = (ViewGroup) findViewById(R.id.phone_layout);
        phoneInputView = (EditText) findViewById(R.id.phone_view);
        codeTipView = (TextView) findViewById(R.id.code_tip_view);

        codeResultLayout = (ViewGroup) findViewById(R.id.code_result_layout);
        codeResultIv = (ImageView) findViewById(R.id.code_result_iv);
        codeResultTv = (TextView) findViewById(R.id.code_result_tv);

        codeLayout = (ViewGroup) findViewById(R.id.code_layout);
        codeInputView = (EditText) findViewById(R.id.code_view);

        codeVerifyLayout = (ViewGroup) findViewById(R.id.code_verify_layout);
        codeVerifyIv = (ImageView) findViewById(R.id.code_verify_iv);
        codeVerifyTv = (TextView) findViewById(R.id.code_verify_tv);

        loginButton = (Button) findViewById(R.id.login_view);

        loginAutoLayout = (ViewGroup) findViewById(R.id.login_auto_layout);

        loginOtherLayout = (ViewGroup) findViewById(R.id.login_other_layout);
        wechatView = (ImageView) findViewById(R.id.wechat_view);

        tvVersion = (TextView) findViewById(R.id.tv_register_version);

        llBack = (LinearLayout) findViewById(R.id.ll_bind_back);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any loading dialog left showing by an earlier step, such as the WeChat login
        // flow, when the screen comes back to the foreground.
        hideLoading();
    }

    private void initAppVersionView() {
        // In register mode the version label is shown only when a non-empty name is found.
        // Otherwise it keeps its layout visibility.
        if (isRegisterMode) {
            String versionName = getVersion();
            if (!TextUtils.isEmpty(versionName)) {
                tvVersion.setVisibility(View.VISIBLE);
                tvVersion.setText(String.format(getString(R.string.sdk_live_pull_version),versionName));
            }
        } else {
            tvVersion.setVisibility(View.GONE);
        }
    }

    private void bindView() {
        // The code field stays disabled until a captcha request succeeds, so the user cannot type
        // a code before one has been sent.
        codeInputView.setEnabled(false);
        // Bind mode relabels the submit button, hides the other-login row that holds the WeChat
        // button, and shows the back row. Register mode keeps the row and hides the back control.
        if (!isRegisterMode) {
            loginButton.setText(R.string.live_pull_bind_phone_hint);
            loginOtherLayout.setVisibility(View.GONE);
        }
        if (!isRegisterMode){
            llBack.setVisibility(View.VISIBLE);
        } else{
            llBack.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        codeTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                onCodeSendClick();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single button serves both modes, and the mode fixed in initData picks the
                // handler.
                if (isRegisterMode) {
                    onLoginClick();
                } else {
                    onBindClick();
                }
            }
        });
        wechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWechatClick();
            }
        });
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void onWechatClick() {
        showLoading();
        WXLoginManager.login(new WXLoginManager.WXLoginManagerListener() {
            @Override
            public void onGotWXLoginInfo(boolean isWXLoginAllowed, WXLoginInfo wxLoginInfo) {
                hideLoading();
                if (isWXLoginAllowed && null != wxLoginInfo) {
                    // Both the raw WeChat info and a LiveUser built from it are stored. doBind
                    // later reads user type 2 to decide that binding goes through the WeChat union
                    // id.
                    LiveInfoManager.getInstance().setWxLoginInfo(wxLoginInfo);
                    // 2: WeChat user
                    LiveInfoManager.getInstance().setUserType(2);
                    LiveUser liveUser = new LiveUser();
                    liveUser.setUserId(wxLoginInfo.getUserId());
                    liveUser.setUserName(wxLoginInfo.getNickName());
                    liveUser.setUserAvatar(wxLoginInfo.getAvatarUrl());
                    LiveInfoManager.getInstance().setLiveUser(liveUser);
                    handleResult();
                } else {
                    ToastUtil.makeText(RegisterActivity.this,getString(R.string.live_pull_wx_login_errcode), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onGotWXUninstalled() {
                hideLoading();
                ToastUtil.makeText(RegisterActivity.this,getString(R.string.live_pull_wx_uninstalled),Toast.LENGTH_LONG).show();
            }
        });
    }


    private void onCodeSendClick() {

        final String phone = phoneInputView.getText().toString();
        // The checks run in order, empty, then format, then network outage, and only the first
        // failing check shows a dialog. No request is sent unless all three pass.
        if (TextUtils.isEmpty(phone)) {
            showConfirmDialog(getString(R.string.live_pull_phone_empty_tip));
        } else if (!StringUtil.isMobile(phone)) {
            showConfirmDialog(getString(R.string.live_pull_phone_invalid_tip));
        } else if (NetworkManager.getInstance(getApplicationContext()).getCurrentNetworkStatus() == CommitteeNetworkStatus.OUTAGE){
            showConfirmDialog(getString(R.string.sdk_live_pull_no_net));
        }
        else {
            // The countdown starts before the request so the send link is locked while the request
            // is still in flight.
            countDownTimer = new LiveCountDownTimer();
            countDownTimer.start();

            codeResultLayout.setVisibility(View.INVISIBLE);
            codeVerifyLayout.setVisibility(View.INVISIBLE);

            HttpAPI.getInstance().fetchPhoneCaptcha(phone, new AsyncCallback() {

                @Override
                public void onStart() {
                    codeResultLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onFinish() {
                    codeResultLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(int statusCode, String responseString) {
                    codeResultLayout.setSelected(false);
                    codeResultTv.setText(R.string.live_pull_code_send_error);
                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                        // Cancel stops the ticks, and calling onFinish by hand restores the
                        // clickable resend link at once, so the user can retry immediately after a
                        // failed send.
                        countDownTimer.onFinish();
                    }
                }

                @Override
                public void onSuccess(String responseString) {
                    // 获取Captcha，供测试环境使用
                    if (!TextUtils.isEmpty(responseString)) {
                        TestEnvironmentCaptcha testEnvironmentCaptcha = GSONUtil.getResponse(responseString, TestEnvironmentCaptcha.class);
                        if (testEnvironmentCaptcha != null && !TextUtils.isEmpty(testEnvironmentCaptcha.getCaptcha())) {
                            codeInputView.setText(testEnvironmentCaptcha.getCaptcha());
                        }
                    }
                    /**发送成功后，等待用户输入*/
                    codeResultTv.setText(R.string.live_pull_code_send_success);
                    // The selected flag on the result layout tells success apart from failure,
                    // which was set with false in onFailure.
                    codeResultLayout.setSelected(true);
                    // This is the only place the code field is enabled. A failed send leaves it
                    // disabled.
                    codeInputView.setEnabled(true);
                }
            });

        }
    }

    private void onLoginClick() {
        hideKeyboard();
        final String phone = phoneInputView.getText().toString();
        final String captcha = codeInputView.getText().toString();
        // Only emptiness is checked here, and the phone number's format is not re-validated before
        // submitting.
        if (checkNotEmpty(phone, captcha)) {
            doLogin(phone, captcha);
        }
    }


    private boolean checkNotEmpty(final String phone, final String captcha) {
        boolean notEmpty = false;
        if (TextUtils.isEmpty(phone)) {
            showConfirmDialog(getString(R.string.live_pull_phone_empty_tip));
        } else if (TextUtils.isEmpty(captcha)) {
            showConfirmDialog(getString(R.string.live_pull_code_empty_tip));
        } else {
            notEmpty = true;
        }
        return notEmpty;
    }

    private void doLogin(String phone, final String captcha) {
        HttpAPI.getInstance().loginByPhone(phone, captcha, new AsyncCallback() {
            @Override
            public void onStart() {
                // While the request runs, the button is disabled to prevent a second submit and
                // the old verify result is hidden. onFinish re-enables the button and shows the
                // verify row again.
                loginButton.setEnabled(false);
                codeVerifyLayout.setVisibility(View.INVISIBLE);
                showLoading();
            }

            @Override
            public void onFinish() {
                loginButton.setEnabled(true);
                codeVerifyLayout.setVisibility(View.VISIBLE);
                hideLoading();
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                ApiErrorMessage apiErrorMessage = null;
                if (!TextUtils.isEmpty(responseString)) {
                    apiErrorMessage = GSONUtil.getResponse(responseString, ApiErrorMessage.class);
                }
                handleLoginFailure(apiErrorMessage);
            }

            @Override
            public void onSuccess(String responseString) {

                codeVerifyLayout.setSelected(true);
                codeVerifyTv.setText(R.string.live_pull_code_verify_success);

                PhoneUser user = GSONUtil.getResponse(responseString, PhoneUser.class);
                // A body that parses but has no user id is treated as a failed registration and
                // only shows a toast, leaving the user on this screen.
                if (user != null && !TextUtils.isEmpty(user.getUserId())) {
                    LiveInfoManager.getInstance().setPhoneUser(user);
                    // 3: phone user
                    LiveInfoManager.getInstance().setUserType(3);
                    LiveUser liveUser = new LiveUser();
                    liveUser.setUserId(user.getUserId());
                    liveUser.setUserName(user.getNickName());
                    liveUser.setUserAvatar(user.getAvatarUrl());
                    LiveInfoManager.getInstance().setLiveUser(liveUser);
                    handleResult();
                } else {
                    Toast.makeText(RegisterActivity.this, R.string.live_pull_register_phone_error_tip, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void handleResult() {
        // A link launch that does not ask to clear user info goes straight to room verification.
        // For example, fromLink=true with cleanUserInfo=true still goes to the login screen,
        // carrying the cleanUserInfo flag on.
        if (isFromLink && !shouldCleanRoomInfo) {
            handleFromLink();
        } else {
            intentLogin();
        }
    }

    private void onBindClick() {
        hideKeyboard();
        final String phone = phoneInputView.getText().toString();
        final String captcha = codeInputView.getText().toString();
        if (checkNotEmpty(phone, captcha)) {
            doBind(phone, captcha);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view's window token identifies the same window, so this hides the keyboard whichever
        // field has focus.
        imm.hideSoftInputFromWindow(codeInputView.getWindowToken(), 0); //隐藏键盘
    }

    private void doBind(String phone, final String captchar) {
        LiveUser liveUser = LiveInfoManager.getInstance().getLiveUser();
        // When no LiveUser is stored, nothing happens: no request is sent and no loading is shown.
        // User type 2 binds through the WeChat union id, and every other type binds through the
        // live user id.
        if (null != liveUser) {
            String liveUserId = liveUser.getUserId();
            if (LiveInfoManager.getInstance().getUserType() == 2) {
                doWechatBindPhone(phone, captchar);
            } else {
                doBindPhone(liveUserId, phone, captchar);
            }
        }
    }

    private void doWechatBindPhone(final String phone, final String captchar) {
        // Relies on WeChat login info having been stored when user type 2 was set during WeChat
        // sign-in.
        WXLoginInfo wxLoginInfo = LiveInfoManager.getInstance().getWxLoginInfo();
        String unionId = wxLoginInfo.getUnionId();
        HttpAPI.getInstance().postWechatBindPhone(unionId, phone, captchar, new OnBindCallBack());
    }

    private void doBindPhone(String liveUserId, final String phone, final String captchar) {
        HttpAPI.getInstance().postBindPhone(liveUserId, phone, captchar, new OnBindCallBack());
    }

    /**
     * One callback instance is shared by both bind paths. Unlike the login callback, onFinish
     * leaves the verify row's visibility alone, so each success or failure branch sets it
     * explicitly.
     */
    private class OnBindCallBack extends AsyncCallback {
        @Override
        public void onStart() {
            loginButton.setEnabled(false);
            codeVerifyLayout.setVisibility(View.INVISIBLE);
            showLoading();
        }

        @Override
        public void onFinish() {
            loginButton.setEnabled(true);
            hideLoading();
        }

        @Override
        public void onFailure(int statusCode, String responseString) {
            ApiErrorMessage apiErrorMessage = null;
            if (!TextUtils.isEmpty(responseString)) {
                apiErrorMessage = GSONUtil.getResponse(responseString, ApiErrorMessage.class);
            }
            handleBindingFailure(apiErrorMessage);
        }

        @Override
        public void onSuccess(String responseString) {
            codeVerifyLayout.setVisibility(View.VISIBLE);
            codeVerifyLayout.setSelected(true);
            codeVerifyTv.setText(R.string.live_pull_code_verify_success);

            Toast.makeText(RegisterActivity.this, R.string.live_pull_bind_phone_success_tip, Toast.LENGTH_SHORT).show();

            BindResponse bindResponse = GSONUtil.getResponse(responseString, BindResponse.class);

            Intent data = new Intent();
            if (bindResponse != null) {
                // The points extra is added only when the body parses. The caller still gets
                // RESULT_OK with an empty intent otherwise.
                data.putExtra("GIVEN_POINTS", bindResponse.getLargessPoint());
            }
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void handleLoginFailure(ApiErrorMessage apiErrorMessage) {

        // A missing or unparsable error body falls through to the generic dialog. Only the
        // invalid-captcha key keeps the user on the code step with an inline error.
        if (null != apiErrorMessage && null != apiErrorMessage.getError()) {
            String code = apiErrorMessage.getError().getKey();
            if ("apis.captcha.validation.invalidCaptcha".equals(code)) {
                codeVerifyLayout.setSelected(false);
                codeVerifyTv.setText(R.string.live_pull_code_verify_error);
                return;
            }
        }
        codeVerifyLayout.setVisibility(View.INVISIBLE);
        showConfirmDialog(getString(R.string.live_pull_register_phone_error_tip));
    }

    private void handleBindingFailure(ApiErrorMessage apiErrorMessage) {

        // There are three outcomes: an invalid captcha shows an inline error, an already-existing
        // account shows its own dialog, and any other or missing error shows the generic
        // bind-failure dialog.
        if (null != apiErrorMessage && null != apiErrorMessage.getError()) {
            String code = apiErrorMessage.getError().getKey();
            if ("apis.captcha.validation.invalidCaptcha".equals(code)) {
                codeVerifyLayout.setVisibility(View.VISIBLE);
                codeVerifyLayout.setSelected(false);
                codeVerifyTv.setText(R.string.live_pull_code_verify_error);
                return;
            } else if ("apis.zhibo.account.username.existed".equals(code)) {
                codeVerifyLayout.setVisibility(View.INVISIBLE);
                showConfirmDialog(getString(R.string.live_pull_bind_phone_exist_tip));
                return;
            }
        }
        codeVerifyLayout.setVisibility(View.INVISIBLE);
        showConfirmDialog(getString(R.string.live_pull_bind_phone_error_tip));

    }

    private void handleFromLink() {
        VerifyPolicy verifyPolicy = new VerifyPolicy(RegisterActivity.this);
        verifyPolicy.verifyRoom();
    }

    private void intentLogin() {
        Intent intent = ActivityRouter.createLogin(RegisterActivity.this);
        // Passes the clean flag on so the login screen receives the same request this screen was
        // launched with, and finishing removes this screen from the back stack.
        intent.putExtra("cleanUserInfo",shouldCleanRoomInfo);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks so the countdown does not keep updating the send link after the activity
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private class LiveCountDownTimer extends CountDownTimer {

        /**
         * The duration is 62 s with a 1 s interval, while the label counts from its own counter
         * rather than from millisUntilFinished. The first tick shows 60, and each later tick shows
         * one less.
         */
        private static final int totalTime = 62 * 1000;
        private int count = 60;

        private LiveCountDownTimer() {
            super(totalTime, 1000);
            // Locks the send link and marks it selected as soon as the timer is built, before
            // start is called.
            codeTipView.setClickable(false);
            codeTipView.setSelected(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String str = String.format(getString(R.string.live_pull_code_resend_tip_timer), count);
            codeTipView.setText(str);
            count--;
        }

        @Override
        public void onFinish() {
            // Reached either when the time runs out or when the captcha-send failure path calls
            // it, and it restores the resend label and clickability.
            codeTipView.setClickable(true);
            codeTipView.setSelected(false);
            codeTipView.setText(R.string.live_pull_code_resend_tip);
        }
    }


}
