/*
 * Plays the video named by the path intent extra in a full-screen VideoView and checks it every
 * half second, calling start again when the position stops moving while the view still reports
 * playing. A playback error opens a dialog whose one button closes the activity. The watchdog
 * Runnable and the Handler share old_duration. onCreate starts the self-reposting loop and
 * onDestroy removes it, so the check never runs after the activity is destroyed.
 */
package com.dradador.module.play.video.oc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.dradador.elearning.zte.R;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.play.video.db.VideoCRUD;

public class PlayVideoByNativeActivity extends Activity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	private enum MediaStatus {
		FROMNET, FROMLOCAL, BUFFERCOMPLETED, BUFFERINGSTART, BUFFERINGANDPLAYABLE, BUFFERINGANDUNPLAYABLE
	};

	private VideoCRUD videoCRUD;
	private static final int CANPLAY_BUFFEREDPERCENT = 0;
	private String mTitle;
	private boolean mActivityOnPause = false;
	private String mOnlineUrl = "";
	private String knowledgeID;
	private String viewUrl;
	private DownloadItem incomeDownloaditem = null;
	private MediaStatus mMedioStatus = MediaStatus.FROMNET;
	private TextView mLoadnameTv;
	private ImageView mLoadlightIv;
	private TextView mBufferRateTv;
	private VideoView videoView;
	/**
	 * Position seen on the previous watchdog tick, in milliseconds. It starts at 0 and is compared
	 * with the current position to detect a stall.
	 */
	private int old_duration;
	final Handler handler = new Handler();

	// 每 500ms 检查一次播放进度，仍在播放却未前进时重新启动播放
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			int duration = videoView.getCurrentPosition();
			// Example: a position of 12000 on two ticks in a row while isPlaying is true counts as
			// a stall, so start() is called again. A paused view is never restarted because
			// isPlaying is false.
			if (old_duration == duration && videoView.isPlaying()) {
				videoView.start();
			}
			old_duration = duration;
			// Reposts itself, so the check repeats every 500 ms until onDestroy removes the
			// callback.
			handler.postDelayed(runnable, 500);
		}

	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 隐藏顶部状态条
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.videoview_new);
		// The path extra is parsed into the Uri below. Playback is requested right away, before
		// the prepared and error listeners are attached.
		mOnlineUrl = getIntent().getStringExtra("path");

		 Uri uri = Uri.parse(mOnlineUrl);
		 videoView = (VideoView) findViewById(R.id.surface_view);
		 videoView.setVideoURI(uri);
		 videoView.start();
		 videoView.requestFocus();

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer arg0) {

			}
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true after showing the dialog marks the error as handled, so the
				// player does not go on to a completion callback. Pressing the button finishes the
				// activity.
				AlertDialog alertDialog = new AlertDialog.Builder(PlayVideoByNativeActivity.this).setMessage("该视频不支持播放").setPositiveButton("关闭", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PlayVideoByNativeActivity.this.finish();
					}
				}).create();
				alertDialog.show();
				return true;
			}
		});
		// The first watchdog tick runs 500 ms after setup.
		handler.postDelayed(runnable, 500);

	}

	private View mBufferlayout;
	private Animation mTranslateAnimation;
	private MediaController mMediaController;
	private LinearLayout mLoadlayout;
	private VideoView mVideoView;

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			break;
		}
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {

	}

	@Override
	protected void onDestroy() {
		// Removing the pending callback ends the loop, which otherwise keeps reposting itself and
		// reading videoView.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	private BroadcastReceiver netStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Reads the Wi-Fi and mobile network states each time this receiver gets a broadcast.
			NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			NetworkInfo.State mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			if (wifi != null && mobile != null) {
				if (NetworkInfo.State.CONNECTED != wifi && NetworkInfo.State.CONNECTED == mobile) {
				}
			}

		};
	};
}
