/*
 * Shows the watermark view through WaterMarkUtil each time an activity window is attached.
 */
package com.dradador.module.play.video;

import android.app.Activity;

import com.dradador.module.util.WaterMarkUtil;

public class BaseActivity extends Activity {
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		WaterMarkUtil.showWatermarkView(BaseActivity.this);
	}
}
