/*
 * Download settings screen with a switch for resuming unfinished downloads, plus the download
 * folder path and its current size. The switch starts from PrefModule's stored value and writes
 * each change straight back under the same preference key.
 */
package com.dradador.module.setting;

import android.content.Context;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dradador.common.PrefModule;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.base.AbsActivity;
import com.dradador.module.download.DownloadModule;

/**
 * Download settings: resume unfinished downloads at start (read by MainActivity through
 * PrefModule.getAutodownloaduncompleted), and where downloads go and how much they take.
 */
public class NewSettingActivity extends AbsActivity {

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.new_setting_layout);
		mTitle = getString(R.string.more_downloadsetting);
		initActionbar();
		setTitle(mTitle);

		CompoundButton autoDownload = (CompoundButton) findViewById(R.id.switch_autodownload);
		autoDownload.setChecked(App.getPrefModule().getAutodownloaduncompleted());
		autoDownload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// Each toggle commits synchronously, so the new value is on disk before the callback
			// returns.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// the file PrefModule reads its settings from
				getSharedPreferences("setting_shared", Context.MODE_PRIVATE).edit()
						.putBoolean(PrefModule.SETTING_IS_DOWNLOAD_AUTO, isChecked).commit();
			}
		});

		// The path and size are read once when the screen opens and are not refreshed while it
		// stays open.
		DownloadModule downloadModule = App.getDownloadModule();
		((TextView) findViewById(R.id.download_dir)).setText(downloadModule.getDownloadDirPath());
		((TextView) findViewById(R.id.download_size)).setText(downloadModule.getDownloadDirSize());
	}
}
