package com.dradador.module.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Picks a file for a web page's upload field: opens the system picker and hands its Uri back as
 * RESULT_OK data (RESULT_CANCELED when nothing was picked).
 */
public class WebViewFileChooserUI extends Activity {
	private static final int PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.addCategory(Intent.CATEGORY_OPENABLE);
			pick.setType("*/*");
			startActivityForResult(Intent.createChooser(pick, null), PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			setResult(RESULT_OK, new Intent().setData(data.getData()));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
