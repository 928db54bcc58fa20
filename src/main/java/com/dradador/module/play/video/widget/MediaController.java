/*
 * Bottom popup bar with a play/pause text button and a file name, attached to a VideoView that
 * toggles it on touch. The button pauses a playing player or starts a stopped one. It updates its
 * own label and the watermark listener, and records whether the last pause came from the user. On
 * each restart the finish-study listener is told the dialog may show again. A download
 * confirmation appends a downloading marker to the shown name.
 */
package com.dradador.module.play.video.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.common.DownloadHelper;
import com.dradador.module.play.video.least.VideoView;

/**
 * 全屏视频的控制条：暂停/播放按钮和视频名称，点视频时弹出（PopupWindow），再点关闭。
 * 同时监听下载确认，确认下载后在名称后标出“下载中”。
 */
public class MediaController extends FrameLayout implements DownloadHelper.DownloadOrnotListener {

	/** 水印（跑马灯）随播放开始、暂停 */
	public interface RemarkControlListener {
		void start();

		void stop();
	}

	public interface FinishStudyListener {
		void setFinishStudy();

		void setCanShowDialog();

		void studyOverShowDialog();
	}

	private final TextView pauseButton;
	private final TextView fileNameView;
	private final PopupWindow window;
	private VideoView player;
	private RemarkControlListener remarkListener;
	private FinishStudyListener finishStudyListener;
	private String fileName = "";
	/**
	 * Set only by the user's pause tap; a resume tap or setPause clears it, so isPauseFromUser can
	 * tell user pauses from others.
	 */
	private boolean pauseFromUser = false;
	private boolean downloading = false;

	public MediaController(Context context) {
		super(context);
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		pauseButton = new TextView(context);
		pauseButton.setText(R.string.play_pause);
		pauseButton.setPadding(24, 16, 24, 16);
		fileNameView = new TextView(context);
		fileNameView.setSingleLine(true);
		bar.addView(pauseButton);
		bar.addView(fileNameView);
		addView(bar);
		pauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player == null) {
					return;
				}
				// Reads the underlying player because VideoView offers no isPlaying; a released
				// player counts as not playing, so the tap tries to start.
				if (player.getmMediaPlayer() != null && player.getmMediaPlayer().isPlaying()) {
					pause();
					pauseFromUser = true;
				} else {
					player.start();
					pauseFromUser = false;
					pauseButton.setText(R.string.play_pause);
					if (remarkListener != null) {
						remarkListener.start();
					}
					// 用户重新开始播放，学完后的“下一节”对话框可以再次弹出
					if (finishStudyListener != null) {
						finishStudyListener.setCanShowDialog();
					}
				}
			}
		});
		// The popup shows this view itself at full width, with its height fitted to the bar.
		window = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setMediaPlayer(VideoView player) {
		this.player = player;
	}

	public void setRemaerListener(RemarkControlListener l) {
		remarkListener = l;
	}

	public void setFinishStudyListener(FinishStudyListener l) {
		finishStudyListener = l;
	}

	public void setFileName(String name) {
		fileName = name == null ? "" : name;
		showName();
	}

	private void showName() {
		fileNameView.setText(downloading ? fileName + getContext().getString(R.string.play_downloading) : fileName);
	}

	/** 在anchor底部弹出控制条 */
	public void show(View anchor) {
		// Showing needs the anchor to be attached to a window; otherwise the call is ignored
		// instead of failing.
		if (!window.isShowing() && anchor.getWindowToken() != null) {
			window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		}
	}

	public void close() {
		if (window.isShowing()) {
			window.dismiss();
		}
	}

	public View getPauseButton() {
		return pauseButton;
	}

	public boolean isPopUp() {
		return window.isShowing();
	}

	public boolean isPauseFromUser() {
		return pauseFromUser;
	}

	/** 暂停播放 */
	public void pause() {
		if (player != null) {
			player.pause();
		}
		// The label switches to start even when nothing was playing, because VideoView.pause only
		// acts on a playing player.
		pauseButton.setText(R.string.play_start);
		if (remarkListener != null) {
			remarkListener.stop();
		}
	}

	/** 播放自己停下（如播放完毕）后，按钮回到“播放” */
	public void setPause() {
		pauseFromUser = false;
		pauseButton.setText(R.string.play_start);
	}

	@Override
	public void confirmDownload(boolean download) {
		// Redraws the name at once, so the downloading suffix appears or disappears.
		downloading = download;
		showName();
	}
}
