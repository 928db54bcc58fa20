/*
 * Full-screen video player that plays the intent's path through a custom VideoView and
 * MediaController, resumes from a saved offset, and reports viewing time to the study-tracking
 * helper. Info callbacks from the player update mMedioStatus, and play() turns that state into
 * showing or hiding the buffer overlay and pausing or starting playback via stopPlayer and
 * startPlayer. onResume and onPause form a pair: the network receiver, tracking helper and saved
 * offset are set up in one and stopped or written in the other. When study of the node is finished
 * and the video has completed, a dialog offers to move on to the next entry of
 * Config.studyPlanList.
 */
package com.dradador.module.play.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradador.common.PrefModule;
import com.dradador.common.util.FileEnDecryptManager;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.Config;
import com.dradador.module.common.DownloadHelper;
import com.dradador.module.common.URLUtil;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.play.PlayUtil;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper;
import com.dradador.module.play.video.db.VideoCRUD;
import com.dradador.module.play.video.least.VideoView.VideoPreparedListener;
import com.dradador.module.play.video.request.GetWateRmarkRequest;
import com.dradador.module.play.video.widget.MediaController;
import com.dradador.module.play.video.widget.MediaController.FinishStudyListener;
import com.dradador.module.play.video.widget.MediaController.RemarkControlListener;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.Vitamio;

import org.greenrobot.eventbus.EventBus;

public class PlayVideoOldActivity extends Activity implements
		OnCompletionListener, OnInfoListener, OnErrorListener,
		VideoPreparedListener, RemarkControlListener, FinishStudyListener {

	/**
	 * onInfo compares getBufferProgress() against this threshold; at 0, any non-negative progress
	 * is enough to play while the player is stopped.
	 */
	private final static int CANPLAY_BUFFEREDPERCENT = 0;
	private Animation mTranslateAnimation;
	private com.dradador.module.play.video.least.VideoView mVideoView;
	private View mBufferlayout;
	private TextView mBufferRateTv;
	private TextView mLoadnameTv;
	private LinearLayout mLoadlayout;
	private ImageView mLoadlightIv;
	private MarqueeText mMarqueeText;
	private LinearLayout mLlMarqueeText;
	/**
	 * FROMNET and FROMLOCAL describe the source, and the other values are buffering states set by
	 * onInfo. onInfo stops updating the status once it is FROMLOCAL.
	 */
	private enum MediaStatus {
		FROMNET, FROMLOCAL, BUFFERCOMPLETED, BUFFERINGSTART, BUFFERINGANDPLAYABLE, BUFFERINGANDUNPLAYABLE
	}
	private MediaController mMediaController;
	/**
	 * onResume reads this offset from playUtil and startPlayer passes it to seekTo; it stays 0
	 * when the intent has no downloadItem.
	 */
	private long currentposition;
	private PlayUtil playUtil;
	private PrefModule prefModule;
	private String mOnlineUrl = ""; // 正在播放的视频在线url
	private String mTitle;
	private DownloadItem incomeDownloaditem = null;
	private MediaStatus mMedioStatus = MediaStatus.FROMNET; // 播放的是本地视频还是网络视频
	private boolean isFirstPlay = true; // 区别开始播放还是重新在播放
	/**
	 * onPause sets this and nothing clears it, so after the first pause startPlayer seeks to
	 * currentposition instead of calling start.
	 */
	private boolean hasPlayed = false; // 判断是否播放过

	/**
	 * Receives the remark text for the scrolling marquee and is handed to the watermark request in
	 * loadRemarkInfo. A message with what 10 must carry a String in obj; any other what is
	 * ignored.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				String remark = (String) msg.obj;
				// An empty remark hides the marquee row; otherwise the row is shown half
				// transparent and the text is laid out against the display width.
				if (remark.isEmpty()) {
					mLlMarqueeText.setVisibility(View.GONE);
				} else {
					mLlMarqueeText.setVisibility(View.VISIBLE);
					mLlMarqueeText.setAlpha(0.5f);
					mMarqueeText.setText((String) msg.obj,
							getWindowManager().getDefaultDisplay().getWidth());
				}
				break;
			default:
				break;
			}
		}
	};
	/** 页面暂停标志位 */
	private boolean mActivityOnPause = false;
	private String knowledgeID;
	private String viewUrl;
	/** 是否是学完整个节点后再关闭页面 */
	private boolean isStudyFinish = false;
	/**
	 * onCompletion sets this only when isStudyFinish is already true. showDialog needs both flags,
	 * so finishing study mid-video delays the dialog until playback completes.
	 */
	private boolean isStudyOver = false;
	/** 是否则弹出AlertDialog */
	private boolean canShowDialog = true;
	/**
	 * The dialog is built on the first request and reused by both showDialog and
	 * studyOverShowDialog, so later calls only show it again.
	 */
	private AlertDialog alertDialog;
	/**
	 * Stores playback offsets per URL; selectoffsetofURL returns -1 when no offset is stored for
	 * the URL.
	 */
	private VideoCRUD videoCRUD;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Vitamio.isInitialized(this);
		// The no-title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.videoview);
		videoCRUD = new VideoCRUD(this);
		// incomeData has to run before initView and initPlay because they read mTitle and
		// mOnlineUrl taken from the intent.
		incomeData();
		initView();
		initPlay();
		// playUtil is only used in onResume and onPause, which run after onCreate returns.
		playUtil = new PlayUtil();
	}

	/** 隐藏加载页面 */
	public void hideLoadLayout() {
		// Cancels the sliding light animation only while it is still running, then hides the load
		// screen; the prepared listener calls this.
		if (mTranslateAnimation != null && !mTranslateAnimation.hasEnded()) {
			mTranslateAnimation.cancel();
		}
		if (mLoadlayout != null)
			mLoadlayout.setVisibility(View.GONE);
	}

	public void showBufferLayout() {
		mBufferlayout.setVisibility(View.VISIBLE);
	}

	public void hideBufferLayout() {
		mBufferlayout.setVisibility(View.GONE);
	}

	private void initPlay() {
		mMediaController = new MediaController(this);
		mMediaController.setRemaerListener(this);
		mMediaController.setFinishStudyListener(this);
		mVideoView.setVideoPath(mOnlineUrl);
		mVideoView.setMediaController(mMediaController);
		mVideoView.setRemarkListener(new RemarkControlListener() {
			@Override
			public void stop() {
			}

			@Override
			public void start() {
			}
		});
		// Once prepared, playback speed is reset to normal, and the player jumps to the offset
		// stored for this URL if one exists.
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				hideLoadLayout();
				mediaPlayer.setPlaybackSpeed(1.0f);
				if (videoCRUD.selectoffsetofURL(mOnlineUrl) != -1) {
					mVideoView.setCurrentPosition(videoCRUD
							.selectoffsetofURL(mOnlineUrl));
				}
			}
		});
		// Every completed seek starts playback, which is how the seekTo calls in startPlayer
		// resume the video.
		mVideoView
				.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
					@Override
					public void onSeekComplete(MediaPlayer mp) {
						mVideoView.start();
					}
				});
		mVideoView.requestFocus();
		mMediaController.setFileName(mTitle);
	}

	private void initView() {
		mBufferlayout = findViewById(R.id.video_loading);
		mVideoView = (com.dradador.module.play.video.least.VideoView) findViewById(R.id.surface_view);
		mBufferRateTv = (TextView) findViewById(R.id.tv_rate);
		mLoadnameTv = (TextView) findViewById(R.id.videoloadname);
		mLoadlayout = (LinearLayout) findViewById(R.id.loadlayout);
		mLoadlightIv = (ImageView) findViewById(R.id.load_light);
		mMarqueeText = (MarqueeText) findViewById(R.id.marqueetext);
		mLlMarqueeText = (LinearLayout) findViewById(R.id.ll_marqueetext);
		mTranslateAnimation = AnimationUtils.loadAnimation(this,
				R.anim.videoloadleft2right);
		mLoadlightIv.setAnimation(mTranslateAnimation);
		mTranslateAnimation.startNow();
		mLoadnameTv.setText(mTitle);
		// These callbacks drive play(): onInfo updates the buffering state, and onCompletion
		// handles the study-finished dialog.
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnInfoListener(this);
		mVideoView.setVideoPreparedListener(this);

		prefModule = App.getPrefModule();
	}

	private void incomeData() {
		mOnlineUrl = getIntent().getStringExtra("path");
		mTitle = getIntent().getStringExtra("title");
		knowledgeID = getIntent().getStringExtra("knowledgeID");
		viewUrl = getIntent().getStringExtra("viewUrl");
		// 接收本地下载信息
		incomeDownloaditem = (DownloadItem) getIntent().getSerializableExtra(
				"downloadItem");
		// 判断是否存在该下载，并且是下载完毕
		if (null != incomeDownloaditem) {
			// The item counts as local only when the download module still knows its id and
			// reports status 13; otherwise playback stays FROMNET.
			DownloadItem ditem = App.getDownloadModule().getItem(
					incomeDownloaditem.id);
			if (ditem != null && ditem.status == 13) {
				mMedioStatus = MediaStatus.FROMLOCAL;
			}
		}
	}

	/** 物理键返回事件 */
	@Override
	public void onBackPressed() {
		mMediaController.close();
		finish();
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		// Rotation pauses playback and disables the pause button through stopPlayer; nothing here
		// starts playback again.
		if (mVideoView != null)
			mVideoView.setVideoLayout(1, 0);
		stopPlayer();
		Log.i("123456", "横竖屏切换");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		mActivityOnPause = false;
		// Restores the saved position only when the starting intent carried the downloadItem extra.
		if (incomeDownloaditem != null) {
			currentposition = playUtil.getcurrentPosition(
					prefModule.getAccountID(), incomeDownloaditem.id);
		}
		IntentFilter filter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		// The receiver is registered on each resume and unregistered in onPause. The pair must
		// stay balanced, because unregistering a receiver that is not registered throws.
		registerReceiver(netStatusReceiver, filter);
		/** 播放开启记录，停留时间 */
		PointSystemStudyTrackHelper helper = PointSystemStudyTrackHelper
				.getHelper();
		helper.start(this, knowledgeID, viewUrl,
				PointSystemStudyTrackHelper.FileType.VIDEO);
		// The media controller stays registered as the download listener until onDestroy removes
		// it.
		DownloadHelper.getDownloadHelper().addDownloadOrnotListener(
				mMediaController);
		// The offset is looked up twice, once for the -1 check and once to apply it.
		if (videoCRUD.selectoffsetofURL(mOnlineUrl) != -1) {
			mVideoView.setCurrentPosition(videoCRUD
					.selectoffsetofURL(mOnlineUrl));
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		mActivityOnPause = true;
		hasPlayed = true;
		// The position is stored per account only for downloaded items, matching the read in
		// onResume.
		if (incomeDownloaditem != null) {
			playUtil.setcurrentPosition(prefModule.getAccountID(),
					incomeDownloaditem.id, mVideoView.getCurrentPosition());
		}
		stopPlayer();
		unregisterReceiver(netStatusReceiver);
		/** 播放结束记录 */
		PointSystemStudyTrackHelper.getHelper().stop();
		// The position is read after stopPlayer paused the view, then inserted for a new URL or
		// updated for a known one. onPrepared and onResume restore this offset.
		long offset = mVideoView.getCurrentPosition();
		if (videoCRUD.selectoffsetofURL(mOnlineUrl) == -1) {
			videoCRUD.saveVedioURLOffset(mOnlineUrl, offset);
		} else {
			videoCRUD.updateVedioURLOffset(mOnlineUrl, offset);
		}
		super.onPause();
	}

	/** 停止视频播放 */
	private void stopPlayer() {
		if (mVideoView != null) {
			mVideoView.pause();
			// The pause button stays disabled until startPlayer enables it again.
			mMediaController.getPauseButton().setEnabled(false);
		}
	}

	/** 启动视频播放 */
	private void startPlayer() {
		// Nothing happens while the page is paused. On the first call with hasPlayed false, it
		// seeks to currentposition and clears isFirstPlay. Later calls before any pause call
		// start. Once onPause has set hasPlayed, each call seeks, and the seek-complete listener
		// starts playback. If hasPlayed was set while isFirstPlay is still true, only the button
		// is enabled.
		if (!mActivityOnPause) {
			if (isFirstPlay) {
				if (!hasPlayed) {
					mVideoView.getmMediaPlayer().seekTo(currentposition);
					isFirstPlay = false;
				}
			} else {
				if (!hasPlayed) {
					mVideoView.start();
				} else {
					mVideoView.getmMediaPlayer().seekTo(currentposition);
				}
			}
			mMediaController.getPauseButton().setEnabled(true);
		}
	}

	/**
	 * Applies mMedioStatus: buffering states show the overlay and pause, while local, playable or
	 * completed states hide it and start. For BUFFERINGANDPLAYABLE, playback resumes only when the
	 * controller is not popped up and the user did not pause.
	 */
	private void play(MediaPlayer mediaPlayer) {
		switch (mMedioStatus) {
		case FROMLOCAL:
			hideBufferLayout();
			if (!mediaPlayer.isPlaying()) {
				startPlayer();
			}
			break;
		case BUFFERINGSTART:
			showBufferLayout();
			if (mediaPlayer.isPlaying()) {
				stopPlayer();
			}
			break;

		case BUFFERINGANDPLAYABLE:
			hideBufferLayout();
			if (!mMediaController.isPopUp() && !mMediaController.isPauseFromUser()) {
				startPlayer();
			}
			break;

		case BUFFERINGANDUNPLAYABLE:
			showBufferLayout();
			stopPlayer();
			break;

		case BUFFERCOMPLETED:
			hideBufferLayout();
			if (!mediaPlayer.isPlaying()) {
				startPlayer();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Local files skip the state changes, but play() still runs for every info event, so a
		// stopped local video is started again.
		if (mMedioStatus != MediaStatus.FROMLOCAL) {
			switch (what) {
			/** 缓冲开始 */
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				mMedioStatus = MediaStatus.BUFFERINGSTART;
				break;

			/** 缓冲结束 */
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				mMedioStatus = MediaStatus.BUFFERCOMPLETED;
				break;

			/** 网络带宽 */
			case 901:
				mBufferRateTv.setText(extra + "KB/s");
				// Example with threshold 0: progress 0 and not playing gives BUFFERINGANDPLAYABLE;
				// progress 0 while playing gives BUFFERINGANDUNPLAYABLE; progress 40 while playing
				// leaves the status unchanged.
				if (mp.getBufferProgress() >= CANPLAY_BUFFEREDPERCENT
						&& !mp.isPlaying()) {
					mMedioStatus = MediaStatus.BUFFERINGANDPLAYABLE;
				} else if (mp.getBufferProgress() <= CANPLAY_BUFFEREDPERCENT) {
					mMedioStatus = MediaStatus.BUFFERINGANDUNPLAYABLE;

				}
				break;

			default:
				break;
			}
		}
		play(mp);
		// Every info event is reported as handled.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// isStudyFinish is set by setFinishStudy. Only then is completion treated as the end of
		// the node and the next-item dialog offered; otherwise the controller is just put in its
		// paused state.
		if (isStudyFinish) {
			isStudyOver = true;
			hideBufferLayout();
			mMediaController.pause();
			/** 播放完成时弹出 */
			showDialog();
		} else {
			isStudyOver = false;
			if (mVideoView != null) {
				mMediaController.setPause();
			}
		}
	}

	/** 错误类型 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		switch (what) {
		default:
			break;
		}
		// Every error falls through to returning false; no error type gets its own handling.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Downloads are resumed, listeners detached, tracking stopped (as in onPause), the
		// decryption manager cleared and the controller closed before the view stops playback.
		App.getDownloadModule().proceedAllwithoutFailed();
		DownloadHelper.getDownloadHelper().removeDownloadOrnotListener();
		PointSystemStudyTrackHelper.getHelper()
				.removePointSystemProgressListener();
		PointSystemStudyTrackHelper.getHelper().stop();
		FileEnDecryptManager.getInstance().clear();
		if (mMediaController != null) {
			mMediaController.close();
		}
		mVideoView.stopPlayback();
		super.onDestroy();
	}

	@Override
	public void loadRemarkInfo() {
		// mHandler is passed to the request; its what 10 case expects the remark as a String.
		GetWateRmarkRequest getWateRmarkRequest = new GetWateRmarkRequest(
				URLUtil.URL_GETWateRmark, mHandler);
		getWateRmarkRequest.start();
	}

	@Override
	public void stop() {
	}

	@Override
	public void start() {
	}

	private Boolean isFirstRead = true;

	/** 网络监听 */
	private BroadcastReceiver netStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State wifiState = wifiInfo.getState();
			NetworkInfo mobileInfo = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// When there is no mobile network info, the state is null and the check below is
			// skipped.
			NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo
					.getState() : null;
			// 仅有移动网络可用时暂停播放
			if (mobileState != null && wifiState != null) {
				// Pauses only when Wi-Fi is not connected and mobile is connected; nothing here
				// resumes playback when Wi-Fi returns.
				if (NetworkInfo.State.CONNECTED != wifiState
						&& NetworkInfo.State.CONNECTED == mobileState) {
					stopPlayer();
				}
			}
		}
	};
	/** 学习完毕，即视频是否可以关闭 */
	@Override
	public void setFinishStudy() {
		// The dialog appears now only if playback has already completed; otherwise onCompletion
		// shows it later.
		isStudyFinish = true;
		showDialog();
	}

	@Override
	public void setCanShowDialog() {
		// Lets showDialog show the dialog again after the user chose cancel.
		canShowDialog = true;
	}
	
	@Override
	public void studyOverShowDialog() {
		// Unlike showDialog, this ignores the study flags and canShowDialog. It returns only at
		// the last plan entry, for example position 4 of a 5-entry list.
		if((Config.studyPlanPosition + 1) == Config.studyPlanList.size()){
			return;
		}
		View view = View.inflate(this, R.layout.dialog_next, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The inflated view and builder are used only on the first call; after that the cached
		// alertDialog is shown again.
		if (alertDialog == null) {
			builder.setView(view)
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirm posts Msg("yes") on the default EventBus, clears both study flags
					// and closes the player.
					EventBus.getDefault().post(new Msg("yes"));
					dialog.dismiss();
					isStudyFinish = false;
					isStudyOver = false;
					finish();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel blocks showDialog until setCanShowDialog is called, but it does not
					// block studyOverShowDialog.
					canShowDialog = false;
					dialog.dismiss();
				}
			});
			
			alertDialog = builder.create();
		}
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}


	/** 切换下一节Dialog */
	private void showDialog() {
		// Example: with studyPlanPosition 4 and a 5-entry studyPlanList there is no next entry, so
		// nothing is shown.
		if((Config.studyPlanPosition + 1) == Config.studyPlanList.size()){
			return;
		}
		if (!isStudyFinish) return;
		if (!isStudyOver) return;
		if (!canShowDialog) return;
		View view = View.inflate(this, R.layout.dialog_next, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Shares the cached dialog with studyOverShowDialog; whichever runs first creates it.
		if (alertDialog == null) {
			builder.setView(view)
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					EventBus.getDefault().post(new Msg("yes"));
					dialog.dismiss();
					isStudyFinish = false;
					isStudyOver = false;
					finish();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					canShowDialog = false;
					dialog.dismiss();
				}
			});
			
			alertDialog = builder.create();
		}
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

}
