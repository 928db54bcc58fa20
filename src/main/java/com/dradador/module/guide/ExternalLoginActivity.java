/*
 * Welcome screen for launches from another app, which shows the stored welcome bitmap and
 * organization name and then logs in with the userName and appKey extras from the intent. Account
 * listener callbacks set targetActivity and messageRes, then schedule a message whose what equals
 * DELAY_TIME. When it arrives, the handler shows a toast if messageRes is non-zero and starts
 * targetActivity. A GetAndroidAppProfile request also runs, and its what 11 reply preloads an
 * image URL.
 */
package com.dradador.module.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.common.util.StringUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.MainActivity;
import com.dradador.module.account.AccountModule;
import com.dradador.module.account.LoginActivity;
import com.dradador.module.guide.request.GetAndroidAppProfile;

/**
 * 外部系统接入欢迎界面,进行单点登录
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class ExternalLoginActivity extends Activity {

	private Activity activity;
	private TextView tvName;
	private ImageView ivWelcome;
	/**
	 * Zero means no toast; only the failure callbacks set it.
	 */
	private int messageRes;

	/**
	 * Serves both as the delay in milliseconds and as the message what code, which is why the
	 * handler matches case DELAY_TIME.
	 */
	private final int DELAY_TIME = 2000;

	private GuideModule guideModule = App.getGuideModule();
	private AccountModule accountModule = App.getAccountModule();

	private AccountModule.AccountAdapter accountListener = new AccountModule.AccountAdapter() {

		@Override
		public void onLogin() {
			// Success leaves messageRes at 0, so the jump to the main screen shows no toast.
			targetActivity = MainActivity.class;
			handler.sendEmptyMessageDelayed(DELAY_TIME, DELAY_TIME);
		}

		@Override
		public void onLogfail() {
			messageRes = R.string.login_failed;
			targetActivity = LoginActivity.class;
			handler.sendEmptyMessageDelayed(DELAY_TIME, DELAY_TIME);
		}

		@Override
		public void onLogerror() {
			messageRes = R.string.error_network;
			targetActivity = LoginActivity.class;
			handler.sendEmptyMessageDelayed(DELAY_TIME, DELAY_TIME);
		}

	};
	/**
	 * Defaults to the login screen; the listener callbacks or onCreate overwrite it before the
	 * delayed message fires.
	 */
	private Class<? extends Activity> targetActivity = LoginActivity.class;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置无title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.welcome_layout);

		// The listener is registered before loginExternal is called so that the login result
		// reaches it, and onDestroy unregisters it.
		accountModule.addListener(accountListener);

		ivWelcome = (ImageView) findViewById(com.dradador.R.id.image_content);
		tvName = (TextView) findViewById(com.dradador.R.id.text_name);

		// Tape
		Bitmap bm = guideModule.getWelcomeBitmap();
		if (bm != null) {
			ivWelcome.setImageBitmap(bm);
		}

		// OrgName
		tvName.setText(guideModule.getOrgName());

		// 调起APP的时候直接登录
		Intent intent = getIntent();
		String userName = intent.getStringExtra("userName");
		String appKey = intent.getStringExtra("appKey");

		// Both extras must be non-empty to attempt login; otherwise the screen moves to login
		// after the delay, with no toast.
		if (StringUtils.isNotEmpty(userName) && StringUtils.isNotEmpty(appKey)) {
			accountModule.loginExternal(userName, appKey);
		} else {
			targetActivity = LoginActivity.class;
			handler.sendMessageDelayed(handler.obtainMessage(DELAY_TIME),
					DELAY_TIME);
		} 

		// The profile request starts whichever login branch was taken.
		GetAndroidAppProfile request = new GetAndroidAppProfile(handler,
				guideModule.getOrgID());
		request.start();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELAY_TIME: {
				// activity is assigned in onCreate, so this check only guards against a message
				// arriving before that.
				if (activity != null) {
					if (messageRes != 0) {
						Toast.makeText(App.getInstance(), messageRes,
								Toast.LENGTH_LONG).show();
					}

					Intent intent = new Intent(activity, targetActivity);
					startActivity(intent);
					activity.finish();
				}
				break;
			}
			case 11:
				// what 11 carries a URL in obj, which is loaded through the image module without a
				// target view.
				String url = msg.obj.toString();
				App.getImageModule().loadImage(url, null);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		accountModule.removeListener(accountListener);
		// Removing the pending message stops a jump from starting after destruction, and
		// targetActivity is reset to its login default.
		handler.removeMessages(DELAY_TIME);
		targetActivity = LoginActivity.class;
		super.onDestroy();
	}

}
