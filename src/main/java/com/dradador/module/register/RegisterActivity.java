/*
 * Registration screen that collects a phone number, SMS code, name and password. Tapping the code
 * button checks only the phone, starts a RegisterCodeRequest, and on success runs a 180-second
 * countdown on that button through timeHandler. Tapping register checks the other fields and the
 * agreement box, then sends a RegisterRequest behind a loading dialog. mHandler returns the
 * account and password to the caller on success. The terms link opens ClauseActivity with a page
 * path. The request classes report back only through what codes posted to codeHandler and
 * mHandler.
 */
package com.dradador.module.register;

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
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.common.util.ValidateForm;
import com.dradador.elearning.zte.R;
import com.dradador.module.common.URLUtil;
import com.dradador.module.main.BaseActivity;
import com.dradador.module.register.request.RegisterCodeRequest;
import com.dradador.module.register.request.RegisterRequest;

/**
 * 注册
 * 
 */
@SuppressLint("NewApi")
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText phoneNum;// 手机号

	private EditText code;// 验证码

	private EditText name;// 姓名

	private EditText password;// 密码

	private EditText rePassword;// 确认密码

	private Button sendCode;// 获取验证码

	private Button register;// 注册

	private CheckBox agree;

	private TextView clause;

	private ValidateForm validateForm, valiPhone;

	private ProgressDialog dialogLoading;

	/**
	 * Seconds left in the resend lockout, shared by every timeHandler tick; it counts down to 0
	 * and is then reset to 180 for the next request.
	 */
	private int second = 180;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register_layout);
		this.setTitle("注册");
		initView();
	}

	@Override
	protected void onDestroy() {
		// Drops any pending one-second tick, so the self-rescheduling countdown stops instead of
		// touching this activity's views after it is destroyed.
		timeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		phoneNum = (EditText) findViewById(R.id.phoneNum);
		code = (EditText) findViewById(R.id.code);
		name = (EditText) findViewById(R.id.name);
		password = (EditText) findViewById(R.id.password);
		rePassword = (EditText) findViewById(R.id.rePassword);
		sendCode = (Button) findViewById(R.id.code_btn);
		register = (Button) findViewById(R.id.register);
		agree = (CheckBox) findViewById(R.id.agree);
		clause = (TextView) findViewById(R.id.clause);

		sendCode.setOnClickListener(this);
		register.setOnClickListener(this);
		clause.setOnClickListener(this);

		// Shown only while a RegisterRequest is in flight; mHandler dismisses it before handling
		// any result code.
		dialogLoading = new ProgressDialog(this, 0);// 获取进度条
		dialogLoading.setIndeterminate(true);
		dialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialogLoading.setMessage("请稍候...");
		dialogLoading.setCanceledOnTouchOutside(false);
	}

	/**
	 * Rebuilt on every click, so the rules see the current field values.
	 */
	private void initValidate() {
		validateForm = new ValidateForm();
		valiPhone = new ValidateForm();

		// The phone has its own validator, so requesting a code checks only this rule: exactly 11
		// digits, so a 10-digit entry or one with spaces fails.
		valiPhone.add(this, phoneNum, "^\\d{11}$", R.string.error_regst_phone,
				R.string.error_regst_phone);// 手机号11位

		// Code and name go into validateForm, not valiPhone, so they are checked only when the
		// register button is pressed.
		validateForm.add(this, code, "", R.string.empty_regst_code,
				R.string.empty_regst_code);// 请输入验证码
		validateForm.add(this, name, "", R.string.empty_regst_name,
				R.string.empty_regst_name);// 请输入姓名

		// 密码6-16位非中文
		validateForm.add(this, password, "^[^\u4e00-\u9fa5]{6,16}$",
				R.string.empty_regst_password, R.string.error_regst_password);// 请输入密码
		// The confirmation field is checked against the password field itself with the "equals"
		// rule, using the text both fields hold at this click.
		validateForm.add(this, rePassword, password, "equals",
				R.string.empty_regst_repassword,
				R.string.error_regst_repassword);// 重复输入密码

	}

	/**
	 * 检测用户协议是否同意
	 */
	private boolean isAgree() {

		// Registration goes ahead only when the box is checked; otherwise a toast is shown and
		// onClick sends nothing.
		if (!agree.isChecked()) {
			Toast.makeText(this, getResources().getString(R.string.empty_regst_agree), Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	/**
	 * 向服务器请求验证码
	 */
	private Handler codeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The button stays unclickable, as set in onClick, so the countdown controls when it
			// is enabled again.
			case 10:
				Toast.makeText(RegisterActivity.this, "发送成功", Toast.LENGTH_SHORT)
						.show();
				startTiming();
				break;
			// Shows the server or parse message from msg.obj when present; RegisterCodeRequest
			// puts its no-data string there when the response is not JSON. The button is
			// re-enabled for another try.
			case -10:

				sendCode.setClickable(true);
				sendCode.setText("获取验证码");
				if (msg.obj != null)
					Toast.makeText(RegisterActivity.this, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(RegisterActivity.this, "获取验证码失败",
							Toast.LENGTH_SHORT).show();

				break;
			// Handled like a failure with no message: a generic toast, and the button is restored.
			case -18:
				Toast.makeText(RegisterActivity.this, "获取验证码失败",
						Toast.LENGTH_SHORT).show();
				sendCode.setClickable(true);
				sendCode.setText("获取验证码");
				break;
			}

		};
	};

	/**
	 * 验证码发送
	 */
	private void startTiming() {
		// The grey background marks the lockout; timeHandler puts back the normal drawable when
		// the count reaches zero.
		sendCode.setBackground(getResources().getDrawable(
				R.drawable.sms_code_button_grey));
		timeHandler.sendEmptyMessage(0);
	}

	/**
	 * 180秒倒计时
	 */
	private Handler timeHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (second > 0) {
				// Post-decrement shows the value before reducing it: the first tick shows 180 and
				// leaves 179, and after 1 is shown the next tick finds 0 and ends the lockout.
				sendCode.setText(String.format("重新发送(%s)", second--));
				// Each tick schedules the next one a second later, so the chain runs until second
				// reaches 0 or onDestroy removes it.
				timeHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				sendCode.setText("获取验证码");
				sendCode.setBackground(getResources().getDrawable(
						R.drawable.sms_code_button));
				sendCode.setClickable(true);
				// Reset here so the next successful code request starts again from 180.
				second = 180;
			}
		};
	};

	/**
	 * 进行注册
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (dialogLoading.isShowing())
				dialogLoading.dismiss();

			switch (msg.what) {
			case 10:
				Toast.makeText(RegisterActivity.this, "注册成功",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// On success the trimmed phone and password are read from the fields again and
				// returned with result code 153, so the caller can use the new account right away.
				intent.putExtra("userAccount", phoneNum.getText().toString()
						.trim());
				intent.putExtra("password", password.getText().toString()
						.trim());
				setResult(153, intent);
				finish();
				break;
			case -10:
				if (msg.obj != null)
					Toast.makeText(RegisterActivity.this, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(RegisterActivity.this, "注册失败",
							Toast.LENGTH_SHORT).show();

				break;
			case -18:
				Toast.makeText(RegisterActivity.this, "请求超时,请重试",
						Toast.LENGTH_SHORT).show();
				break;
			}

		};
	};

	@Override
	public void onClick(View v) {

		// Validators are rebuilt on every click, including a tap on the terms link, where they go
		// unused.
		initValidate();

		switch (v.getId()) {
		case R.id.code_btn:// 请求验证码
			// Only the 11-digit phone rule gates the code request; empty code or password fields
			// do not block it.
			if (valiPhone.validateForm()) {

				RegisterCodeRequest codeReequest = new RegisterCodeRequest(
						URLUtil.SERVER_IP + "ValidateRegist", codeHandler,
						phoneNum.getText().toString().trim());
				codeReequest.start();
				// Disabled as soon as the request starts, so repeated taps cannot send more codes;
				// codeHandler re-enables it on failure and timeHandler after the countdown.
				sendCode.setClickable(false);
				sendCode.setText("正在发送...");
			}
			break;
		case R.id.clause:// 服务条款
			Intent intent = new Intent(this, ClauseActivity.class);
			// A relative page path passed under "url" for ClauseActivity to use.
			intent.putExtra("url", "/registration/userregisteredagreement.htm");
			startActivity(intent);
			break;

		case R.id.register:// 验证并注册
			// Field rules run first, so the agreement toast appears only once every field has
			// passed.
			if (validateForm.validateForm()) {
				// 同意用户协议
				if (isAgree()) {
					String userAccount = phoneNum.getText().toString().trim();
					String userName = name.getText().toString().trim();
					String Password = password.getText().toString().trim();
					String Code = code.getText().toString().trim();
					RegisterRequest request = new RegisterRequest(
							URLUtil.SERVER_IP + "RegistUser",
							mHandler, userAccount, userName, Password, Code);
					request.start();
					// Shown after start(); mHandler dismisses it on any outcome.
					dialogLoading.show();
				}

			}
			break;
		}
	}
}
