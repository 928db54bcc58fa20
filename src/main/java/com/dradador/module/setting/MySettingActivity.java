/*
 * Shows the settings screen: rows that open the download settings, about and language screens or
 * start an update check, two switches bound to preferences, and a label for the chosen language.
 * init builds and wires the views, onResume refreshes the language label, and onClick dispatches
 * row taps by view id.
 */
package com.dradador.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradador.android.widget.Switch;
import com.dradador.common.PrefModule;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.base.AbsActivity;
import com.dradador.module.update.UpdateService;
import com.dradador.module.util.CommonUtil;
import com.dradador.module.util.Mylog;

public class MySettingActivity extends AbsActivity implements OnClickListener {

	private LinearLayout llDownloadSetting, llUpdate, llAbout, setLanguage;
	private TextView tvCheck, currentLanguage; // 切换的语言显示
	private Switch switch1, switch2;
	private PrefModule prefModule = App.getPrefModule();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init(Bundle savedInstanceState) {

		setContentView(R.layout.my_setting_layout);
		setTitle(getString(R.string.setting));
		initActionbar();
		llDownloadSetting = (LinearLayout) findViewById(R.id.ll_download_setting);
		llUpdate = (LinearLayout) findViewById(R.id.ll_update);
		llAbout = (LinearLayout) findViewById(R.id.ll_about);
		tvCheck = (TextView) findViewById(R.id.text_check);
		switch1 = (Switch) findViewById(R.id.switch1);
		switch2 = (Switch) findViewById(R.id.switch2);
		setLanguage = (LinearLayout) findViewById(R.id.set_language);
		setLanguage.setOnClickListener(this);
		llDownloadSetting.setOnClickListener(this);
		llUpdate.setOnClickListener(this);
		llAbout.setOnClickListener(this);
		tvCheck.setText(App.getInstance().getString(R.string.setting_currentVersion)
				+ App.getLocalVersionName());
		// Initial states are set before the listeners are attached, so loading them does not write
		// the same values back to preferences.
		switch1.setChecked(prefModule.isUpdateAuto());
		switch2.setChecked(prefModule.isShowMsg());
		// Each toggle writes through to PrefModule at once; there is no separate save step.
		switch1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefModule.setUpdateAuto(isChecked);
			}
		});
		switch2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefModule.setShowMsg(isChecked);
			}
		});
		currentLanguage = (TextView) findViewById(R.id.current_language);
	}

	protected void onResume() {
		super.onResume();

		// Read on every resume so the label reflects a change made in LanguageSettingActivity: 2
		// shows English, 1 shows Chinese, and any other value shows the system-language text.
		int currengL = CommonUtil.getHistoryLanguage(this);
		if (currengL == 2) {
			currentLanguage.setText(getString(R.string.english));
		} else if (currengL == 1) {
			currentLanguage.setText(getString(R.string.chinese));
		} else {
			currentLanguage.setText(getString(R.string.system_language)); // 跟随系统
		}

		Mylog.getIns().i("多语言 : isEngish = " + CommonUtil.isEnglish());

	}

	@Override
	public void onClick(View v) {
		// Ids not listed fall through and do nothing.
		switch (v.getId()) {
		case R.id.ll_download_setting:
			Intent intent1 = new Intent(this, NewSettingActivity.class);
			startActivity(intent1);
			break;
		case R.id.ll_update:
			Intent intent2 = new Intent(this, UpdateService.class);
			// flag 1 matches the check-update entry in MoreFragment.
			intent2.putExtra("flag", 1);
			startService(intent2);
			break;
		case R.id.ll_about:
			Intent intent3 = new Intent(this, AboutActivity.class);
			startActivity(intent3);
			break;
		case R.id.set_language:
			Intent intent4 = new Intent(this, LanguageSettingActivity.class);
			startActivity(intent4);
			break;
		}
	}

	@Override
	public void initActionbar() {
		// Shows the up arrow but hides the home icon.
		mActionbar = getSupportActionBar();
		mActionbar.setDisplayHomeAsUpEnabled(true);
		mActionbar.setDisplayShowHomeEnabled(false);
	}

}
