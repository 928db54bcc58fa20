/*
 * Plays the given address in a VideoView with media controls and shows a spinner until the video
 * is prepared. An empty extra shows a message and closes the screen. Playback pauses when the
 * screen leaves the foreground and is released on destroy.
 */
package com.dradador.module.livecourse;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.dradador.elearning.zte.R;
import com.dradador.module.main.BaseActivity;

/**
 * 直播录像回放：播放 extra "path" 给出的录像地址
 */
public class PlayVideoActivity extends BaseActivity {
	private VideoView videoView;
	private ProgressBar loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.livecourse_play_video);
		setTitle(R.string.live_replay_title);
		videoView = (VideoView) findViewById(R.id.live_replay_video);
		loading = (ProgressBar) findViewById(R.id.live_replay_loading);
		String path = getIntent().getStringExtra("path");
		// Null and empty both end here; finish plus return stops onCreate before any listener is
		// set.
		if (TextUtils.isEmpty(path)) {
			Toast.makeText(this, R.string.live_replay_no_video, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		videoView.setMediaController(new MediaController(this));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				loading.setVisibility(View.GONE);
				// Playback starts only once prepared, so the spinner stays until the stream is
				// ready.
				videoView.start();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				loading.setVisibility(View.GONE);
				Toast.makeText(PlayVideoActivity.this, R.string.live_replay_error, Toast.LENGTH_SHORT).show();
				// Returning true marks the error as handled, so VideoView shows no default error
				// dialog and does not call a completion listener.
				return true;
			}
		});
		videoView.setVideoURI(Uri.parse(path));
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		if (videoView != null) {
			videoView.stopPlayback();
		}
		super.onDestroy();
	}
}
