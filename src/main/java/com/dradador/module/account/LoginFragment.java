/*
 * Shows the login form, checks that account and password are filled in, passes them to the shared
 * account module and reacts to its listener callbacks. The fragment is registered as a listener in
 * onCreateView and removed in onDestroy. Once the activity exists, saved credentials are filled
 * in, and when auto login is set and the network is up, the login button is clicked. On success it
 * opens MainActivity, or, in offline model, asks whether to open the download screen. Failures
 * show a toast, a validation failure offers SMS verification, and disabled accounts get a dialog
 * that opens an activation web page.
 */
package com.dradador.module.account;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.android.app.AlertDialog;
import com.dradador.common.NetModule;
import com.dradador.common.PrefModule;
import com.dradador.common.util.StringUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.Global;
import com.dradador.module.MainActivity;
import com.dradador.module.guide.GuideModule;
import com.dradador.module.home.NewLiveClassActivity;
import com.dradador.module.main.BaseFragment;
import com.dradador.module.register.RegisterActivity;
import com.dradador.module.setting.DownloadActivity;

/**
 * 登录界面
 */
@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class LoginFragment extends BaseFragment implements AccountModule.AccountListener {

	// Request code passed to startActivityForResult for RegisterActivity; onActivityResult matches
	// it to fill the fields with the registered account and password.
	public final static int REGISTER_RESULT = 153;
	// Built once in onCreateView and shown by onLogin when the account module reports offline
	// model; its confirm button opens DownloadActivity and finishes the host activity.
	private AlertDialog dialogOffline;
	private ProgressDialog dialogLoading;
	// Shown after onValidateFail; its verify button hands the typed credentials to
	// SMSLoginActivity.
	private android.app.AlertDialog validateFailed;

	/**
	 * 根布局
	 */
	private View lvRoot;

	/**
	 * 登录内容
	 */
	private View lvContent;

	/**
	 * 动画
	 */
	private Animation animContent;

	private Button btnLogin;
	private EditText etAccount, etPassword;
	private TextView tvTitle;
	private TextView register;
	private TextView loginError;
	// Modules are fetched from App when the fragment is constructed and shared with the rest of
	// the app.
	private NetModule netModule = App.getNetModule();
	private GuideModule guideModule = App.getGuideModule();
	private AccountModule accountModule = App.getAccountModule();
	private PrefModule prefModule = App.getPrefModule();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Paired with removeListener in onDestroy, so callbacks only reach this fragment while it
		// exists.
		accountModule.addListener(this);

		// Inflated with a null parent and returned as the fragment's view.
		lvRoot = inflater.inflate(R.layout.login_layout, null);

		// 动画
		animContent = AnimationUtils.loadAnimation(getActivity(),
				R.anim.login_in);
		lvContent = lvRoot.findViewById(com.dradador.R.id.layout_content);
		lvContent.startAnimation(animContent);

		tvTitle = (TextView) lvRoot.findViewById(com.dradador.R.id.text_name);
		// The title shows the organisation name held by the guide module, not a fixed string.
		tvTitle.setText(guideModule.getOrgName());
		register = (TextView) lvRoot.findViewById(R.id.register);
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), RegisterActivity.class);
				// Only the request code and the presence of data are checked in onActivityResult;
				// the result code is ignored.
				startActivityForResult(intent, REGISTER_RESULT);
			}
		});
		loginError = (TextView) lvRoot.findViewById(R.id.login_error);
		loginError.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						LoginErrorActivity.class);
				getActivity().startActivity(intent);
			}
		});
		etAccount = (EditText) lvRoot.findViewById(com.dradador.R.id.edit_account);
		etPassword = (EditText) lvRoot.findViewById(com.dradador.R.id.edit_password);
		etPassword.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ishandled = false;
				// Only ACTION_DOWN is acted on because each Enter press also sends an ACTION_UP,
				// which would start a second login; returning true consumes the key.
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					login();
					ishandled = true;
				}
				return ishandled;
			}
		});

		btnLogin = (Button) lvRoot.findViewById(R.id.login_button);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				login();
			}
		});

		// Shown by login() and dismissed by onLogin, onLogfail, onLogerror, onValidateFail, the
		// offline dialog's buttons and onStop.
		dialogLoading = new ProgressDialog(getActivity(), 0);
		dialogLoading.setIndeterminate(true);
		dialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialogLoading.setMessage(getString(R.string.longining));
		dialogLoading.setCanceledOnTouchOutside(false);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		dialogOffline = builder
				.setTitle(getString(R.string.outline_login))
				.setPositiveButton(getString(com.dradador.R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(getActivity(),
										DownloadActivity.class);
								startActivity(intent);
								// The spinner is dismissed before the host activity finishes so it
								// is not left attached to a closing window.
								dialogLoading.dismiss();
								getActivity().finish();
							}
						})
				.setNegativeButton(getString(com.dradador.R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Cancelling only closes both dialogs, leaving the user on the
								// form.
								dialogLoading.dismiss();
							}
						}).create();

		validateFailed = new AlertDialog.Builder(getActivity())
				.setMessage(getString(R.string.bind_to_login))
				.setPositiveButton(getString(R.string.verify),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(getActivity(),
										SMSLoginActivity.class);
								// Values are trimmed like in login() but, unlike the account
								// there, not lowercased.
								intent.putExtra("userName", etAccount.getText()
										.toString().trim());
								intent.putExtra("password", etPassword.getText()
										.toString().trim());
								getActivity().startActivity(intent);
								dialog.dismiss();
							}
						})
				.setNegativeButton(getString(com.dradador.R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();

		return lvRoot;
	}

	@Override
	public void onDestroy() {
		accountModule.removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView so every view and the loading dialog already exist
		// when performClick triggers login().
		initSavedAccount();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REGISTER_RESULT:
			if (data != null) {
				etAccount.setText(data.getStringExtra("userAccount"));
				etPassword.setText(data.getStringExtra("password"));
			}
			break;
		}
	}

	/**
	 * 初始化账户的保存信息
	 */
	private void initSavedAccount() {
		// Saved credentials are only restored once the guide module is configured.
		if (guideModule.isConfiged()) {
			String accountName = prefModule.getAccountID();
			String accountPwd = prefModule.getAccountPassword();
			boolean checkState = prefModule.isLoginAuto();
			if (!TextUtils.isEmpty(accountName)
					&& !TextUtils.isEmpty(accountName)) {
				etAccount.setText(accountName);
				etPassword.setText(accountPwd);

				// Auto login needs both the saved preference and an available network;
				// performClick goes through the button's listener, i.e. the same login() path as a
				// manual tap.
				if (checkState && netModule.isAvailable()) {
					btnLogin.performClick();
				}
			}
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		// 账号
		String accountName = etAccount.getText().toString().trim()
				.toLowerCase();
		// Empty input returns before the spinner is shown, so no dialog is left open.
		if (StringUtils.isEmpty(accountName)) {
			Toast.makeText(App.getInstance(), R.string.login_empty_account,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// 密码
		String accountPwd = etPassword.getText().toString().trim();
		if (StringUtils.isEmpty(accountPwd)) {
			Toast.makeText(App.getInstance(), R.string.login_empty_password,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// 设备编号
		String device = App.getDeviceID();

		// 登录
		dialogLoading.show();

		// The outcome arrives asynchronously through the AccountListener callbacks below.
		accountModule.login(getActivity(), accountName, accountPwd, device);
	}

	/**
	 * 询问是否登录到离线模式
	 */
	private void confirmLoginOffline() {
		dialogOffline.show();
	}

	private void SMSCheck() {
		validateFailed.show();
	}

	@Override
	public void onLogin() {
		// In offline model the spinner stays up behind the offline dialog until one of its buttons
		// dismisses it.
		if (accountModule.isOfflineModel()) {
			confirmLoginOffline();
		} else {
			Intent intent = new Intent(getActivity(), MainActivity.class);
			startActivity(intent);
			dialogLoading.dismiss();
			// Finishing the host activity keeps the back button from returning to the login
			// screen.
			getActivity().finish();
		}
	}

	@Override
	public void onLogout() {

	}

	@Override
	public void onLogfail() {
		Toast.makeText(App.getInstance(), R.string.login_failed,
				Toast.LENGTH_SHORT).show();
		dialogLoading.dismiss();
	}

	@Override
	public void onLogerror() {
		Toast.makeText(App.getInstance(), R.string.error_server,
				Toast.LENGTH_SHORT).show();
		dialogLoading.dismiss();
	}

	@Override
	public void onValidateFail() {
		// The spinner is dismissed first so the SMS prompt is the only dialog on screen.
		dialogLoading.dismiss();
		SMSCheck();
	}

	@Override
	public void onCodeError() {

	}

	@Override
	public void onStop() {
		super.onStop();
		// Ensures the spinner never outlives the visible fragment, for example after another
		// activity has been started.
		dialogLoading.dismiss();
	}

	@Override
	public void onAccountsDisabled() {
		// A fresh dialog is built on each call, with its body from the dialog_text layout.
		View view = View.inflate(getActivity(), R.layout.dialog_text, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setView(view)
				.setPositiveButton(getString(R.string.activation),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The activation address is the "h5" property from Global plus a
								// fixed path, opened in NewLiveClassActivity with the activation
								// title.
								String activatUrl = Global
										.getProperty("h5")
										+ "/registration/useractivitephone.htm";
								Intent intent = new Intent(getActivity(),
										NewLiveClassActivity.class);
								intent.putExtra("title",
										getString(R.string.activation));
								intent.putExtra("url", activatUrl);
								getActivity().startActivity(intent);
								dialog.dismiss();

							}
						})
				.setNegativeButton(getString(com.dradador.R.string.cancel),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

		AlertDialog alertDialog = builder.create();
		// The button colour is set in onShow because the dialog's buttons only exist after it has
		// been shown.
		alertDialog
				.setOnShowListener(new android.content.DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface dialog) {
						Button negativeBtn = ((AlertDialog) dialog)
								.getButton(AlertDialog.BUTTON_POSITIVE);
						negativeBtn.setTextColor(getResources().getColor(
								com.dradador.R.color.prompt_bule));
					}
				});
		alertDialog.show();

	}

}
