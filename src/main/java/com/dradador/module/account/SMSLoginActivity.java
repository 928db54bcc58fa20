/*
 * Second login step for accounts that need SMS or email verification, started from the login
 * screen with the typed userName and password as extras. On creation it requests the account's
 * email and phone from the server; the reply on mHandler fills the two fields. The user picks a
 * row, requests a code through codeHandler, which starts a 180-second countdown on timeHandler,
 * then submits the code with accountModule.loginByCode. As an account listener the activity
 * finishes on onLogin and shows a toast on onCodeError.
 */
package com.dradador.module.account;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.common.util.StringUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.account.request.GetUserAccountRequest;
import com.dradador.module.account.request.SendCodeToMobile;
import com.dradador.module.common.URLUtil;
import com.dradador.module.main.BaseActivity;

import java.util.List;

@SuppressLint("NewApi")
public class SMSLoginActivity extends BaseActivity implements View.OnClickListener,
		AccountModule.AccountListener {

	private TextView phone, Email;
	private LinearLayout phoneLayout, EmailLayout;
	private CheckBox cb_phone, cb_Email;
	private Button codeBtn, checkLogin;
	private EditText checkCode;

	private ProgressDialog dialogLoading;

	private AccountModule accountModule = App.getAccountModule();

	public static final int GETPHONR_EMAIL = 0x10;
	public static final int SENDCODE = 0x20;
	public static final int CHECKLOGIN = 0x30;

	/**
	 * Taken from the launching intent in sendRequest and reused by loginByCode.
	 */
	private String userName;
	private String password;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.sms_check_layout);
		setTitle("账号安全认证");
		accountModule.addListener(this);
		initView();
		// Must follow initView because sendRequest shows dialogLoading.
		sendRequest();
	}

	private void initView() {
		phone = (TextView) findViewById(R.id.phoneNum);
		Email = (TextView) findViewById(R.id.Email);
		phoneLayout = (LinearLayout) findViewById(com.zalterix.sdk.live.chat.R.id.phone_layout);
		EmailLayout = (LinearLayout) findViewById(R.id.Email_layout);
		cb_phone = (CheckBox) findViewById(R.id.phoneNum_radio);
		cb_Email = (CheckBox) findViewById(R.id.Email_radio);
		codeBtn = (Button) findViewById(R.id.code_btn);
		checkLogin = (Button) findViewById(R.id.check_login);
		checkCode = (EditText) findViewById(R.id.code);

		dialogLoading = new ProgressDialog(this, 0);
		dialogLoading.setIndeterminate(true);
		dialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialogLoading.setMessage("请稍候...");
		dialogLoading.setCanceledOnTouchOutside(false);

		phoneLayout.setOnClickListener(this);
		EmailLayout.setOnClickListener(this);
		codeBtn.setOnClickListener(this);
		checkLogin.setOnClickListener(this);
		// The checkboxes ignore direct taps so they only change through row clicks in onClick,
		// which keep at most one checked.
		cb_phone.setClickable(false);
		cb_Email.setClickable(false);
	}

	private void sendRequest() {
		Intent intent = getIntent();
		userName = intent.getStringExtra("userName");
		password = intent.getStringExtra("password");
		// The endpoint is URLUtil.SERVER_IP with "GetUserAccount" appended; the reply is posted to
		// mHandler.
		GetUserAccountRequest request = new GetUserAccountRequest(
				URLUtil.SERVER_IP + "GetUserAccount", mHandler, userName,
				password);
		request.start();
		dialogLoading.show();
	}

	/**
	 * Created on the main thread, so results posted by the request run on the UI thread and may
	 * touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (dialogLoading.isShowing()) {
				dialogLoading.dismiss();
			}
			switch (msg.what) {
			// A reply of 10 carries a list with the email at index 0 and the phone at index 1.
			case 10:
				@SuppressWarnings("unchecked")
				List<String> data = (List<String>) msg.obj;
				Email.setText(StringUtils.isEmpty(data.get(0)) ? "" : data
						.get(0));
				phone.setText(StringUtils.isEmpty(data.get(1)) ? "" : data
						.get(1));
				break;
			case -10:
				Toast.makeText(SMSLoginActivity.this, "信息获取失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 10 starts the resend countdown; -10 and -18 restore the button so the user can retry.
	 */
	private Handler codeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10:
				Toast.makeText(SMSLoginActivity.this, "发送成功",
						Toast.LENGTH_SHORT).show();
				startTiming();
				break;
			case -10:
			case -18:
				Toast.makeText(SMSLoginActivity.this, "发送失败",
						Toast.LENGTH_SHORT).show();
				codeBtn.setClickable(true);
				codeBtn.setText("获取验证码");
				break;
			}
		}
	};

	/**
	 * Rejects an empty contact value for the selected row.
	 */
	private boolean validate(String input) {
		if (StringUtils.isEmpty(input)) {
			Toast.makeText(SMSLoginActivity.this, "请选择手机或邮箱！",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Seconds left before another code may be sent, reset to 180 when the countdown ends.
	 */
	private int second = 180;
	private Handler timeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (second > 0) {
				// Post-decrement shows the current value first: ticks show 180 down to 1, one per
				// second, then the next tick finds 0 and restores the button.
				codeBtn.setText(String.format("重新发送(%s)", second--));
				timeHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				codeBtn.setText("获取验证码");
				codeBtn.setBackground(getResources().getDrawable(
						R.drawable.sms_code_button));
				codeBtn.setClickable(true);
				second = 180;
			}
		}
	};

	private void startTiming() {
		codeBtn.setBackground(getResources().getDrawable(
				R.drawable.sms_code_button_grey));
		// The first tick runs at once; later ticks reschedule themselves.
		timeHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onDestroy() {
		// Pending ticks are removed so timeHandler does not touch codeBtn after the activity is
		// destroyed.
		timeHandler.removeCallbacksAndMessages(null);
		accountModule.removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.zalterix.sdk.live.chat.R.id.phone_layout:
			cb_phone.setChecked(true);
			cb_Email.setChecked(false);
			break;
		case R.id.Email_layout:
			cb_phone.setChecked(false);
			cb_Email.setChecked(true);
			break;
		case R.id.code_btn:
			String type = "";
			String mark = "";
			if (!cb_phone.isChecked() && !cb_Email.isChecked()) {
				Toast.makeText(SMSLoginActivity.this, "请选择手机或邮箱！",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (cb_phone.isChecked()) {
				if (!validate(phone.getText().toString())) {
					break;
				}
				mark = phone.getText().toString();
				type = "0";
			}
			// With only one row checked, type is "0" for phone or "1" for email and mark holds the
			// matching address.
			if (cb_Email.isChecked()) {
				if (!validate(Email.getText().toString())) {
					break;
				}
				mark = Email.getText().toString();
				type = "1";
			}
			SendCodeToMobile sendCode = new SendCodeToMobile(
					URLUtil.SERVER_IP + "SendUserValidateCodeToMobile",
					codeHandler, mark, type);
			sendCode.start();
			// Stays disabled until codeHandler reports a failure or the countdown ends.
			codeBtn.setClickable(false);
			codeBtn.setText("正在发送...");
			break;
		case R.id.check_login:
			if (StringUtils.isEmpty(checkCode.getText().toString())) {
				Toast.makeText(SMSLoginActivity.this, "请输入验证码",
						Toast.LENGTH_SHORT).show();
				break;
			}
			dialogLoading.show();
			// The spinner is dismissed by onCodeError; success arrives through onLogin.
			accountModule.loginByCode(userName, password, checkCode.getText()
					.toString(), App.getDeviceID());
			break;
		}
	}

	@Override
	public void onLogin() {
		// Successful code login closes this screen.
		finish();
	}

	@Override
	public void onLogout() {

	}

	@Override
	public void onLogfail() {

	}

	@Override
	public void onLogerror() {
	}

	@Override
	public void onValidateFail() {

	}

	@Override
	public void onCodeError() {
		Toast.makeText(App.getInstance(), R.string.code_error,
				Toast.LENGTH_SHORT).show();
		dialogLoading.dismiss();
	}

	@Override
	public void onAccountsDisabled() {

	}
}
