/*
 * Lets the user pick the app language from three rows: follow the system, Chinese, or English.
 * Each click records whether the system language is followed and applies the chosen locale through
 * CommonUtil. It then closes every open activity and restarts MainActivity in a new task, so all
 * screens are rebuilt in the new language.
 */
package com.dradador.module.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dradador.elearning.zte.R;
import com.dradador.module.MainActivity;
import com.dradador.module.base.AbsActivity;
import com.dradador.module.base.AppManager;
import com.dradador.module.util.CommonUtil;

public class LanguageSettingActivity extends AbsActivity implements View.OnClickListener {
	private LinearLayout systemLanguage;
	private LinearLayout cnLanguage;
	private LinearLayout enLanguage;

	@Override
	public void init(Bundle savedInstanceState) {

		setContentView(R.layout.language_setting_layout);
		setTitle(getString(R.string.set_language));
		systemLanguage = (LinearLayout) findViewById(R.id.ll_sy_setting);
		systemLanguage.setOnClickListener(this);
		cnLanguage = (LinearLayout) findViewById(R.id.llt_zh);
		cnLanguage.setOnClickListener(this);
		enLanguage = (LinearLayout) findViewById(R.id.llt_en);
		enLanguage.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_sy_setting) {
			// Following the system stores the flag as true and applies whatever locale CommonUtil
			// reports for the device.
			CommonUtil.setIsSystemLanguage(true);
			changeLanguage(CommonUtil.getSystemLanguage());
		} else if (id == R.id.llt_zh) {//中
			CommonUtil.setIsSystemLanguage(false);
			changeLanguage("zh_CN");
		} else if (id == R.id.llt_en) {
			CommonUtil.setIsSystemLanguage(false);
			changeLanguage("en");
		}
		// The screen finishes after any click, even one that matches none of the three rows.
		finish();
	}

	private void setLanguage(int language) {
		SharedPreferences sp = getSharedPreferences("plan", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("language", language);
		editor.commit();
	}
	private void changeLanguage(String mylanguage) {
		CommonUtil.changeAndRecordAppLanguage(mylanguage);
		// Clearing every activity and then starting MainActivity with CLEAR_TASK and NEW_TASK
		// leaves one fresh task, so no screen keeps text from the old language.
		AppManager.getAppManager().finishAllActivity();
		Intent intent=new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
