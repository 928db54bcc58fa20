/*
 * Shows the welcome image whose URL is stored in preferences, loading it with Glide, then after
 * 2000 ms opens the activity class held by a WelcomeActivity instance and finishes itself. The
 * delayed jump is posted on a Handler, and onDestroy clears that Handler so the jump does not run
 * after the screen is gone.
 */
package com.dradador.module.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dradador.common.PrefModule;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.ContextModule;

public class AdviertisementActivity extends Activity {
	private GuideModule guideModule = App.getGuideModule();
	private PrefModule prefModule = ContextModule.getPrefModule();
	/**
	 * The jump target is read from this instance's targetActivity field when the delayed task
	 * runs.
	 */
	private WelcomeActivity welcomeActivity = new WelcomeActivity();
	ImageView imageView;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adviertisement);
		imageView= (ImageView) findViewById(R.id.image_ad);
		String imgurl =prefModule.getWelcomeImgUrl();
		Glide.with(this)
				.load(imgurl)
				.into(imageView);

		Toast.makeText(this,imgurl + "地址", Toast.LENGTH_SHORT).show();
		handler =new Handler();
		// The Runnable starts the target and finishes this screen, so Back does not return here.
		handler.postDelayed(new Runnable() {


			@Override
			public void run() {// 2000毫秒后跳转到目标界面
				Intent intent = new Intent(AdviertisementActivity.this, welcomeActivity.targetActivity);
				startActivity(intent);
				finish();

			}
		},2000);

	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Passing null removes every pending callback and message on this handler, including
			// the delayed jump.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
