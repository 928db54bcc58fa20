/*
 * Splash screen that starts the update service, sends a profile request, and then picks the next
 * screen. If the device is not configured it goes to the guide screen; if auto login is on it logs
 * in and the account callbacks choose the main or login screen; otherwise it goes to the login
 * screen. Every path posts message 1000 after DELAY_TIME. Handling that message shows a toast if
 * messageRes was set, shows the welcome bitmap or the app name, and after two more seconds starts
 * targetActivity and finishes. targetActivity and messageRes are shared state: initState and the
 * account listener write them, and the handler reads them.
 */
package com.dradador.module.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.common.PrefModule;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.MainActivity;
import com.dradador.module.account.AccountModule;
import com.dradador.module.account.LoginActivity;
import com.dradador.module.base.PermisionInstrumentedActivity;
import com.dradador.module.guide.request.GetAndroidAppProfile;
import com.dradador.module.main.OptionManager;
import com.dradador.module.update.UpdateService;
import com.dradador.module.util.CommonUtil;

@SuppressLint("HandlerLeak")
public class WelcomeActivity extends PermisionInstrumentedActivity {

	private Activity activity;
	private final int DELAY_TIME = 1000;

	private ImageView ivWelcome;
	private TextView tvName;
	
	/**
	 * The navigation runnable reads this when it fires, so whichever value was written last before
	 * then is used.
	 */
	public Class<? extends Activity> targetActivity = LoginActivity.class;
	/**
	 * Zero means no toast. Only the login failure and error callbacks set it, to a string
	 * resource.
	 */
	private int messageRes;
	
	private GuideModule guideModule = App.getGuideModule();
	private PrefModule prefModule = App.getPrefModule();
	private AccountModule accountModule = App.getAccountModule();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		CommonUtil.setHistoryLanguage(this);
		activity = this;
		OptionManager.init();
		// Registered here so that the callbacks from accountModule.login() in initState reach this
		// screen. onDestroy removes it.
		accountModule.addListener(accountListener);
		setContentView(R.layout.welcome_layout);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View decorView = this.getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(option);
			this.getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
		
		Intent intent = new Intent(getApplicationContext(), UpdateService.class);
		startService(intent);
		
		ivWelcome = (ImageView) findViewById(com.dradador.R.id.image_content);

		tvName = (TextView) findViewById(com.dradador.R.id.text_name);
		tvName.setText(getResources().getString(com.dradador.R.string.app_name));

	}

	protected void onResume() {
		super.onResume();
	};

	@Override
	protected void initState() {

		// Runs alongside navigation. Its reply only preloads the image (11) or reports a parse
		// failure (-10). The ID may be empty when nothing is configured.
		// Every branch below leads to navigation, so the profile reply schedules none.
		GetAndroidAppProfile request = new GetAndroidAppProfile(handler, guideModule.getOrgID());
		request.start();

		
		// The configuration check comes first, so an unconfigured device goes to the guide screen
		// even when auto login is on.
		if(!guideModule.isConfiged()) {
			targetActivity = GuideActivity.class;

			// 1000: 进入下一页面
			handler.sendMessageDelayed(handler.obtainMessage(1000), DELAY_TIME);
		} else if (prefModule.isLoginAuto()) {
			// Nothing is posted here. Navigation waits for an account callback, and each callback
			// posts message 1000.
			accountModule.login();
		} else {
			targetActivity = LoginActivity.class;
			handler.sendMessageDelayed(handler.obtainMessage(1000), DELAY_TIME);
		}
		
		//从组件那边传过来的启动页面的值置为0
		App.getPrefModule().setOpenSolution(0);
	}

	/**
	 * The Handler is created during construction, so it is bound to that thread's looper. Both the
	 * request replies and the delayed navigation run there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1000:
				if (activity != null) {
					if (messageRes != 0) {
						Toast.makeText(App.getInstance(), messageRes, Toast.LENGTH_LONG).show();
					}

					Bitmap bm = guideModule.getWelcomeBitmap();
					if (bm != null) {
						tvName.setVisibility(View.INVISIBLE);
						ivWelcome.setImageBitmap(bm);
					} else {
						tvName.setVisibility(View.VISIBLE);
					}

					// A screen picked in initState appears about 3000 ms after initState: 1000 ms
					// DELAY_TIME plus this 2000 ms.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							Intent intent = new Intent(activity, targetActivity);
							startActivity(intent);
							activity.finish();
						}
					}, 2000);

				}
				break;
			case 11:
				// 欢迎图地址已获取，预加载图片
				String url = msg.obj.toString();
				App.getImageModule().loadImage(url, null);
				break;
			// Any other code, such as -10 from the profile request, changes nothing: navigation is
			// already scheduled.
			default:
				break;
			}
		};
	};
	
	private AccountModule.AccountAdapter accountListener = new AccountModule.AccountAdapter() {

		@Override
		public void onLogin() {
			targetActivity = MainActivity.class;
			handler.sendEmptyMessageDelayed(1000, DELAY_TIME);
		}

		@Override
		public void onLogfail() {
			messageRes = R.string.login_failed;
			targetActivity = LoginActivity.class;
			handler.sendEmptyMessageDelayed(1000, DELAY_TIME);
		}

		@Override
		public void onLogerror() {
			messageRes = R.string.error_network;
			targetActivity = LoginActivity.class;
			handler.sendEmptyMessageDelayed(1000, DELAY_TIME);
		}
		
		// A validation failure gives the same toast and target as a login failure.
		@Override
		public void onValidateFail() {
			onLogfail();
		}
	};

	@Override
	protected void onDestroy() {
		accountModule.removeListener(accountListener);
		// Drops any pending 1000 message and navigation runnable, so a destroyed splash does not
		// start another screen.
		handler.removeCallbacksAndMessages(null);
		targetActivity = LoginActivity.class;
		super.onDestroy();
	}
	
}
