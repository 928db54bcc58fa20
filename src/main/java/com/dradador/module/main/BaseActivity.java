/*
 * Base for the app's activities. On create it applies the stored language, registers with
 * AppManager and puts a centred custom title view into the support action bar; on destroy it
 * unregisters. On each resume it tints the status bar by activity kind and, when the app comes
 * back from the background on a different day, logs in again with the saved credentials. onStop
 * and onResume share the static App.isActive flag: onStop clears it once no process of this
 * package is in the foreground, and the next onResume sets it again and runs the day check just
 * once.
 */
package com.dradador.module.main;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dradador.common.PrefModule;
import com.dradador.common.util.SystemBarTintManager;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.MainActivity;
import com.dradador.module.account.AccountModule;
import com.dradador.module.base.AppManager;
import com.dradador.module.base.BaseTabViewpagerActivity;
import com.dradador.module.base.PermisionBaseActivity;
import com.dradador.module.util.CommonUtil;

import java.util.Calendar;
import java.util.List;

public class BaseActivity extends PermisionBaseActivity {
	protected TextView title;
	private View viewTitleBar;
	protected SystemBarTintManager tintManager;

	@Override
	public void setTitle(CharSequence text) {
		// title exists only after onCreate has inflated the bar, so calling either setTitle
		// earlier throws NullPointerException.
		title.setText(text);
	}

	@Override
	public void setTitle(int resid) {
		title.setText(resid);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		CommonUtil.setHistoryLanguage(this);
		AppManager.getAppManager().addActivity(this);
		viewTitleBar = getLayoutInflater().inflate(R.layout.actionbar_title, null);
		title = (TextView) viewTitleBar.findViewById(R.id.actionbar_title_tv);
		setStatusBar();
		// A blank title keeps the default action-bar title from showing beside the custom view.
		getSupportActionBar().setTitle(" ");
		getSupportActionBar().setCustomView(viewTitleBar,
				new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
	}

	// 设置通知栏颜色
	protected void setStatusBar() {
		tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.color_1AABE2));
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The Up arrow enabled in onCreate just finishes this activity.
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checks run in order. Tab activities and all other activities both get the theme colour
		// but pass a different last flag, while MainActivity instead lays out under a transparent
		// status bar on API 21 and above and hides the action bar.
		if (this instanceof BaseTabViewpagerActivity)
			CommonUtil.setStatueColor(this, getResources().getColor(R.color.color_1AABE2), false);
		else if (this instanceof MainActivity) {
			if (Build.VERSION.SDK_INT >= 21) {
				View decorView = getWindow().getDecorView();
				int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				decorView.setSystemUiVisibility(option);
				getWindow().setStatusBarColor(Color.TRANSPARENT);
			}
			getSupportActionBar().hide();
		} else
			CommonUtil.setStatueColor(this, getResources().getColor(R.color.color_1AABE2), true);
		// 程序从后台重新活跃后（不存活），且并跨天了，重新登录
		if (!App.isActive) {
			// Set before the day check so that later resumes in the same foreground session skip
			// it.
			App.isActive = true;
			PrefModule prefModule = new PrefModule();
			int day = prefModule.getLogintime();
			// The stored login value is compared with Calendar.DATE, the day of the month.
			if (day != Calendar.getInstance().get(Calendar.DATE)) {
				String accountName = prefModule.getAccountID();
				String accountPwd = prefModule.getAccountPassword();
				String device = App.getDeviceID();
				// Without both a saved account and a saved password, no login is tried.
				if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountPwd)) {
					AccountModule accountModule = new AccountModule();
					accountModule.login(accountName, accountPwd, device);
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 进入后台，退出处于活跃状态(存货)
		if (!isAppOnForeground()) {
			App.isActive = false;
			Log.i("test001", "进入后台");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}

	/**
	 * 应用(app)是否处于前台
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// A null process list counts as background.
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
}
