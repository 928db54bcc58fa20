package com.dradador.module.setting;

import android.os.Bundle;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsActivity;
import com.dradador.module.download.MyDownloadFragment;

/**
 * Offline courses: hosts My downloads (downloaded and downloading tabs). Also opened for the
 * offline login.
 */
public class DownloadActivity extends AbsActivity {

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.base_layout);
		mTitle = getString(R.string.more_download);
		initActionbar();
		setTitle(mTitle);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(com.dradador.R.id.layout_content, new MyDownloadFragment()).commit();
		}
	}
}
