/*
 * Plays one path through a Vitamio MediaPlayer drawn on this view's surface. setVideoPath discards
 * any current player and prepares a new one asynchronously. When preparation finishes, the view
 * marks itself ready, calls the outer prepared and watermark-info listeners, then either seeks to
 * a position requested earlier or starts. The listener setters also store into fields, so a player
 * built later still gets them. start and pause drive the watermark listener along with playback,
 * and a tap toggles the attached MediaController.
 */
package com.dradador.module.play.video.least;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import com.dradador.module.play.video.widget.MediaController;

import io.vov.vitamio.MediaPlayer;

/**
 * 基于Vitamio播放器的视频视图：设置地址后准备播放，准备好后跳到记录的位置并开始播放，
 * 触摸时弹出/关闭控制条。
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {

	/** 播放器准备好后加载水印信息 */
	public interface VideoPreparedListener {
		void loadRemarkInfo();
	}

	public static final int VIDEO_LAYOUT_ORIGIN = 0;
	public static final int VIDEO_LAYOUT_SCALE = 1;

	private MediaPlayer mMediaPlayer;
	private String path;
	/**
	 * Holds a position requested while no prepared player exists; the prepared callback uses it
	 * and resets it to 0.
	 */
	private long pendingPosition = 0;
	private boolean prepared = false;
	private int videoLayout = VIDEO_LAYOUT_SCALE;
	private float aspectRatio = 0;
	private MediaController mediaController;
	private MediaController.RemarkControlListener remarkListener;
	private VideoPreparedListener videoPreparedListener;
	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private MediaPlayer.OnInfoListener onInfoListener;

	public VideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setVideoPath(String path) {
		this.path = path;
		openVideo();
	}

	private void openVideo() {
		if (path == null) {
			return;
		}
		release();
		prepared = false;
		mMediaPlayer = new MediaPlayer(getContext());
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(mp);
				}
				if (videoPreparedListener != null) {
					videoPreparedListener.loadRemarkInfo();
				}
				// With a pending position the callback seeks and does not call start() here. A
				// pending value of 0 counts as none, so playback starts from the beginning.
				if (pendingPosition > 0) {
					mp.seekTo(pendingPosition);
					pendingPosition = 0;
				} else {
					start();
				}
			}
		});
		mMediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
		mMediaPlayer.setOnCompletionListener(onCompletionListener);
		mMediaPlayer.setOnInfoListener(onInfoListener);
		mMediaPlayer.setDisplay(getHolder());
		try {
			mMediaPlayer.setDataSource(path);
		} catch (IOException e) {
			// On a bad data source the player is dropped and prepared stays false, so start does
			// nothing and later seeks are only stored as pending.
			release();
			return;
		}
		mMediaPlayer.prepareAsync();
	}

	private void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	public void setMediaController(MediaController controller) {
		mediaController = controller;
		controller.setMediaPlayer(this);
	}

	public void setRemarkListener(MediaController.RemarkControlListener l) {
		remarkListener = l;
	}

	public void setVideoPreparedListener(VideoPreparedListener l) {
		videoPreparedListener = l;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		onSeekCompleteListener = l;
		if (mMediaPlayer != null) {
			mMediaPlayer.setOnSeekCompleteListener(l);
		}
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		onCompletionListener = l;
		if (mMediaPlayer != null) {
			mMediaPlayer.setOnCompletionListener(l);
		}
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		onInfoListener = l;
		if (mMediaPlayer != null) {
			mMediaPlayer.setOnInfoListener(l);
		}
	}

	/** 跳到pos毫秒；还没准备好时，准备好后再跳 */
	public void setCurrentPosition(long pos) {
		// Before preparation the seek is only remembered. For example, setCurrentPosition(90000)
		// followed by setVideoPath seeks to 90 s once prepared.
		if (prepared && mMediaPlayer != null) {
			mMediaPlayer.seekTo(pos);
		} else {
			pendingPosition = pos;
		}
	}

	public long getCurrentPosition() {
		// Before preparation this reports the pending position, so a requested position reads back
		// unchanged.
		return prepared && mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : pendingPosition;
	}

	public void start() {
		if (prepared && mMediaPlayer != null) {
			mMediaPlayer.start();
			if (remarkListener != null) {
				remarkListener.start();
			}
		}
	}

	public void pause() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			if (remarkListener != null) {
				remarkListener.stop();
			}
		}
	}

	public void stopPlayback() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
		release();
		// pendingPosition is left as it is, so a position requested earlier still applies when a
		// path is opened again.
		prepared = false;
		if (remarkListener != null) {
			remarkListener.stop();
		}
	}

	/**
	 * @param layout VIDEO_LAYOUT_ORIGIN 原始大小（按宽高比），其它铺满
	 * @param aspectRatio 宽高比，0表示铺满高度
	 */
	public void setVideoLayout(int layout, float aspectRatio) {
		this.videoLayout = layout;
		this.aspectRatio = aspectRatio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		if (videoLayout == VIDEO_LAYOUT_ORIGIN && aspectRatio > 0) {
			// Only the ORIGIN layout with a positive ratio limits the height. For example, width
			// 1080 and ratio 1.78 give min(height, 606).
			height = Math.min(height, (int) (width / aspectRatio));
		}
		setMeasuredDimension(width, height);
	}

	public MediaPlayer getmMediaPlayer() {
		return mMediaPlayer;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every event is consumed, but only ACTION_DOWN toggles the bar, so one tap opens or
		// closes it once.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mediaController != null) {
			if (mediaController.isPopUp()) {
				mediaController.close();
			} else {
				mediaController.show(this);
			}
		}
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Rebuilds the player from the stored path when the surface returns after stopPlayback or
		// a failed open.
		if (mMediaPlayer == null) {
			openVideo();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		requestLayout();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Losing the surface only pauses; the player is kept and not released.
		pause();
	}
}
