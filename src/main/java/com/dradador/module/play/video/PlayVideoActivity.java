/*
 * Runs a full-screen video lesson: it reads the launch intent, builds the player and overlay
 * views, then asks the study-tracking helper for the learner's progress, and playback starts only
 * from that callback. The progress sets a start offset, a knowledge-info request is posted, and
 * when it finishes the video plays either from the online path or, for a finished download, from a
 * copy decrypted into the external cache. Player events and the activity's resume and pause keep
 * the tracker's pause and resume in step with playback. Buffering info updates mMedioStatus, which
 * play() turns into showing or hiding the buffer overlay. When the tracker reports completion and
 * the video has ended, a dialog offers moving on to the next study-plan item.
 */
package com.dradador.module.play.video;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradador.android.widget.RightMediaController;
import com.dradador.android.widget.VideoShowProgress;
import com.dradador.common.CommonException;
import com.dradador.common.PrefModule;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.Config;
import com.dradador.module.Constant;
import com.dradador.module.Global;
import com.dradador.module.common.DownloadHelper;
import com.dradador.module.common.URLUtil;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.listener.GetBaseeInfoListener;
import com.dradador.module.mvp.IPlayMedia;
import com.dradador.module.play.PlayUtil;
import com.dradador.module.play.listener.DownloadLisener;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper;
import com.dradador.module.play.video.db.VideoCRUD;
import com.dradador.module.play.video.request.GetWateRmarkRequest;
import com.dradador.module.play.video.widget.MediaController;
import com.dradador.module.util.CommonUtil;
import com.dradador.module.util.FileEnDecryptUtils;
import com.dradador.module.util.Mylog;
import com.zalterix.sdk.course.bplayer.PlayerStatusListener;
import com.zalterix.sdk.course.bplayer.bplayermodulely.MplayerView;
import com.zalterix.sdk.course.bplayer.logic.PlaymoduleLogic;
import com.zalterix.sdk.course.bplayer.logic.VideoPlayerEventHandler;
import com.zalterix.sdk.course.bplayer.presenter.PlayerTimerTask;
import com.zalterix.sdk.http.Interface.TextHttpResponseHandler;
import com.zalterix.sdk.http.model.HttpInfo;
import com.zalterix.sdk.http.utils.HttpJsonCommonParser;
import com.zalterix.sdk.http.utils.OKHttpUtil;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PlayVideoActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener,
        com.dradador.module.play.video.least.VideoView.VideoPreparedListener, MediaController.RemarkControlListener,
        MediaController.FinishStudyListener, IPlayMedia {
    private static final int CANPLAY_BUFFEREDPERCENT = 0;

    /**
     * Reference to this activity, used as context and listener inside initPlay, which runs from
     * the tracker's callback rather than directly from onCreate.
     */
    private PlayVideoActivity ins;

    /**
     * Read from the "sourceType" extra, -1 when absent, and only passed on to the progress view.
     */
    private int sourceType;

    private String knowledgeID;

    private String viewUrl;

    /**
     * Taken from the "path" extra; played directly when online, used as the encrypted source when
     * playing locally, and used as the lookup key for the stored offset in onResume.
     */
    private String mOnlineUrl = "";

    private DownloadItem incomeDownloaditem = null; // 从其他界面传过来的downloaditem

    private VideoCRUD videoCRUD;

    /**
     * Starts as FROMNET and becomes FROMLOCAL in incomeData for a finished download; onInfo only
     * rewrites it while it is not FROMLOCAL, so local playback never switches into a buffering
     * state.
     */
    private MediaStatus mMedioStatus = MediaStatus.FROMNET;

    /**
     * 加载层 Layout
     */
    private LinearLayout mLoadlayout;

    /**
     * 黄色亮光 ImageView
     */
    private ImageView mLoadlightIv;

    /**
     * 视频名称 TextView
     */
    private TextView mLoadnameTv;

    /**
     * Shows the download rate reported by onInfo, for example extra 256 gives "256KB/s".
     */
    private TextView mBufferRateTv;

    /**
     * Buffering overlay; showBufferLayout and hideBufferLayout touch it without a null check, so
     * they need initView to have run.
     */
    private View mBufferlayout;

    /**
     * Container of the watermark marquee; mHandler hides it for an empty result and shows it half
     * transparent otherwise.
     */
    private LinearLayout mLlMarqueeText;

    private MarqueeText mMarqueeText;

    /**
     * 平移动画
     */
    private Animation mTranslateAnimation;

    /**
     * 视频全屏控制器
     */
    private MediaController mMediaController;

    /**
     * 视频标题
     */
    private String mTitle;

    /**
     * 播放视图
     */
    private MplayerView mVideoView;

    /**
     * Layout that hosts the player view, which is created in code in initView rather than
     * inflated.
     */
    private FrameLayout videoview_yxt;

    /**
     * 是否首次播放
     */
    private boolean isFirstPlay = true;

    /**
     * Created at the end of onCreate; onResume, which always follows onCreate, uses it to read the
     * saved playback position.
     */
    private PlayUtil playUtil;

    private PrefModule prefModule;

    // 已经获取的下载项
    private DownloadItem ditem;

    /**
     * 是否经历过暂停（onPause 时置为 true）
     */
    private boolean hasPlayed = false;

    /**
     * from net,from local,bufferCompleted ,bufferingstart,bufferingAndPlayable,
     * bufferingAndUnplayable
     */
    private enum MediaStatus {
        /**
         * FROMNET is the initial value and FROMLOCAL is fixed once chosen; the four buffering
         * states are set only by onInfo.
         */
        FROMNET, FROMLOCAL, BUFFERCOMPLETED, BUFFERINGSTART, BUFFERINGANDPLAYABLE, BUFFERINGANDUNPLAYABLE;
    }

    private LinearLayout media_parent;

    /**
     * Bottom progress bar; a single tap toggles it and showing it starts the auto-hide timer.
     */
    private VideoShowProgress video_showprogress;

    /**
     * Side controller whose download button starts a download of the current item.
     */
    private RightMediaController righController;

    /**
     * Fed every touch by dispatchTouchEvent so single taps can toggle the progress bar.
     */
    GestureDetector gestureDetector;

    /**
     * Set through antiPlayCheat; when true at the moment initPlay's request finishes, playback is
     * not started and the tracker is paused instead.
     */
    private boolean isCheat;
    private boolean isStudyFinish = false; // 是否学习完成
    /**
     * showDialog needs both this and isStudyFinish, so the next-item dialog appears only once the
     * tracker has reported completion and the video has reached its end, in either order.
     */
    private boolean isStudyOver = false;// 是否播放完毕
    /**
     * Built lazily by whichever dialog method runs first and reused afterwards; later calls only
     * show it again if it is not already showing.
     */
    private AlertDialog alertDialog;

    /**
     * Cleared by the Cancel button so showDialog stops reappearing; setCanShowDialog turns it back
     * on, and studyOverShowDialog does not check it.
     */
    private boolean canShowDialog = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: incomeData must run before initView because the views are set up with
        // the title, knowledge ID and view URL, and getBasicInfo must follow initView because its
        // callback plays through mVideoView.
        super.onCreate(savedInstanceState);
        Vitamio.isInitialized(this);
        // A window feature has to be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.videoview_yxt);

        CommonUtil.setHistoryLanguage(this);
        ins = this;
        videoCRUD = new VideoCRUD(this);
        incomeData();
        initView();
        getBasicInfo();
        playUtil = new PlayUtil();

    }

    /**
     * 隐藏加载页面，并停止加载动画
     */
    public void hideLoadLayout() {

        // The light sweep is cancelled only while it is still running; with both null checks the
        // method can be called before or after the views exist.
        if (mTranslateAnimation != null) {
            if (!mTranslateAnimation.hasEnded()) {
                mTranslateAnimation.cancel();
            }
        }

        if (mLoadlayout != null) {
            mLoadlayout.setVisibility(View.GONE);
        }
    }

    public void showBufferLayout() {
        mBufferlayout.setVisibility(View.VISIBLE);
    }

    public void hideBufferLayout() {
        mBufferlayout.setVisibility(View.GONE);
    }

    /**
     * Turns the tracker's progress into a start offset: with StandardStudyHours 30 and
     * SurplusStudyHours 10 the offset is 20, multiplied by 60 to 1200 before playback; a null info
     * or a surplus of 0 or less starts from 0.
     */
    private void initPlay(PointSystemStudyTrackHelper.BasicPointInfo info) {
        int startTime = 0;
        if (null != info) {
            startTime = info.SurplusStudyHours <= 0 ? 0 : (info.StandardStudyHours - info.SurplusStudyHours);
        }
        // A new controller is created on every call, with this activity registered for watermark
        // and finish-study callbacks.
        mMediaController = new MediaController(ins);
        mMediaController.setRemaerListener(ins);
        mMediaController.setFinishStudyListener(ins);
        // The watermark result arrives later in mHandler under message code 10.
        loadRemarkInfo();
        String contextStr = "";
        // If the account context cannot be read, the request is still sent with an empty context.
        try {
            contextStr = App.getAccountModule().getContext();
        } catch (CommonException e) {
            e.printStackTrace();
        }

        String serviceUrl = Global.getProperty("YXT_SERVICE");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("knowledgeID", knowledgeID);
        map.put("viewUrl", viewUrl);
        map.put("context", contextStr);

        // The endpoint is the YXT_SERVICE base with the method name appended, and the body is the
        // three-field map serialized as JSON.
        String url = serviceUrl + "GetKnowledgeInfoForID";
        String json = HttpJsonCommonParser.getGson().toJson(map);

        // Final copy so the anonymous response and decrypt callbacks can read the offset.
        final int finalStartTime = startTime * 60;
        // The response text is only logged; playback is started from onFinish, so what it does
        // there does not depend on the response content.
        OKHttpUtil.getInstance().post(this, url, json,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, HttpInfo httpInfo, String responseString, String errorMsg) {
                        super.onSuccess(statusCode, httpInfo, responseString, errorMsg);
                        Mylog.getIns()
                                .e("视频播放: 请求GetKnowledgeInfoForID接口成功~~~~statusCode=" + statusCode + "~~~httpInfo=" + httpInfo + "~~~~responseString=" + responseString + "~~~errorMsg=" + errorMsg);

                    }

                    @Override
                    public void onFailure(int statusCode, HttpInfo httpInfo, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, httpInfo, responseString, throwable);
                        Mylog.getIns()
                                .i("视频播放: 请求GetKnowledgeInfoForID接口失败~~~statusCode=" + statusCode + "~~httpInfo=" + httpInfo + "~~~responseString=" + responseString);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        Mylog.getIns()
                                .i("视频播放: 请求GetKnowledgeInfoForID接口结束");
                        // A finished download is stored encrypted, so its data is first decrypted
                        // into the cache before it is handed to the player.
                        if (mMedioStatus == MediaStatus.FROMLOCAL) {
                            // 本地文件已加密，先解密到缓存目录再播放
                            Constant.AES_KEY = "xxxx" + knowledgeID.substring(0, 12);
                            // The decrypted copy goes to decry/decry.mp4 under the external cache;
                            // when that directory is null, no playback starts in this branch.
                            String decryPath = File.separator + "decry" + File.separator;
                            if (getExternalCacheDir() != null) {
                                final String tempPath = getExternalCacheDir() + decryPath + "decry.mp4";
                                final File tempFile = new File(tempPath);
                                // mOnlineUrl is the encrypted source and tempPath the target; the
                                // Runnable checks that the output file exists before playing,
                                // otherwise it pauses the tracker.
                                FileEnDecryptUtils.getIns().decryptVideo(mOnlineUrl, tempPath, new Runnable() {
                                    @Override
                                    public void run() {
                                        if (tempFile.exists() && !isCheat) {
                                            // Same call as the online branch but with the
                                            // decrypted file path, starting at finalStartTime.
                                            mVideoView.play(tempPath, false,
                                                    true, finalStartTime,
                                                    mTitle, false, null, false, false);

                                            Mylog.getIns().i("视频播放: 播放本地视频~~ "
                                                    + "mOnlineUrl="
                                                    + mOnlineUrl
                                                    + "++++finalStartTime"
                                                    + finalStartTime);
                                        } else {
                                            PointSystemStudyTrackHelper.getHelper().pause();
                                        }
                                    }
                                });
                            }
                        } else {
                            // An anti-cheat flag raised before the request finished blocks
                            // playback and keeps the tracker paused.
                            if (!isCheat) {
                                mVideoView.play(mOnlineUrl, false, true,
                                        finalStartTime, mTitle, false, null,
                                        false, false);

                                Mylog.getIns().i("视频播放: 播放在线视频~~ "
                                        + "mOnlineUrl=   " + mOnlineUrl
                                        + "  : ++++finalStartTime"
                                        + finalStartTime);
                            } else {
                                PointSystemStudyTrackHelper.getHelper().pause();
                            }
                        }
                    }
                });
        // Runs immediately, before the request has finished and before any play call.
        mVideoView.requestFocus();
        mMediaController.setFileName(mTitle);
    }


    /**
     * 初始化
     */
    private void initView() {
        mBufferlayout = (View) findViewById(R.id.video_loading);
        videoview_yxt = (FrameLayout) findViewById(R.id.videoview_yxt);
        mVideoView = new MplayerView(this);
        // Hides the replay button through the shared player session, not through this view.
        PlaymoduleLogic.getIns().getPlayerSession().setShowReplayBtn(false);
        // Keeps the tracker running only while the player reports playing; pause, error and
        // completion all pause it.
        mVideoView.registerPlayerStatusListener(new PlayerStatusListener() {
            @Override
            public void onPlayStart(Context mContext) {
                PointSystemStudyTrackHelper.getHelper().resume();
            }

            @Override
            public void onPlayPause(Context mContext) {
                PointSystemStudyTrackHelper.getHelper().pause();
            }

            @Override
            public void onPlayError(Context mContext) {
                PointSystemStudyTrackHelper.getHelper().pause();
            }

            @Override
            public void onPlayComplete(Context mContext) {
                PointSystemStudyTrackHelper.getHelper().pause();
            }
        });

        videoview_yxt.addView(mVideoView);

        mBufferRateTv = (TextView) findViewById(R.id.tv_rate);
        mLoadnameTv = (TextView) findViewById(R.id.videoloadname);
        mLoadlayout = (LinearLayout) findViewById(R.id.loadlayout);
        mLoadlightIv = (ImageView) findViewById(R.id.load_light);
        mMarqueeText = (MarqueeText) findViewById(R.id.marqueetext);
        mLlMarqueeText = (LinearLayout) findViewById(R.id.ll_marqueetext);
        // 获取资源文件中平移动画，从左右平移
        mTranslateAnimation = AnimationUtils.loadAnimation(this,
                R.anim.videoloadleft2right);
        // 设置为imageview加载资源
        mLoadlightIv.setAnimation(mTranslateAnimation);
        // 开始动画
        mTranslateAnimation.startNow();
        // 设置视频名称
        mLoadnameTv.setText(mTitle);

        // The progress view gets the same identifiers as the tracker plus the player view, and
        // reports back through this activity's finish-study and IPlayMedia callbacks.
        video_showprogress = (VideoShowProgress) findViewById(R.id.video_showprogress);
        video_showprogress.setFinishStudyListener(this);
        video_showprogress.setData(knowledgeID, viewUrl, sourceType, mVideoView);
        video_showprogress.setPlayMediaListener(this);
        // Timer used by startBottomBarInvisibleTimer to auto-hide the progress bar.
        mPlayerTimerTask = new PlayerTimerTask();
        gestureDetector = new GestureDetector(this, new MyGestureListener());
        prefModule = App.getPrefModule();
        media_parent = (LinearLayout) findViewById(R.id.media_parent);
        righController = new RightMediaController(this);
        media_parent.addView(righController);
        // Download prefers ditem, the entry already known to the download module; otherwise it
        // downloads the incoming item with every "m3u8" in its URL replaced, for example
        // "x/a.m3u8" becomes "x/a.mp4".
        righController.setLisener(new DownloadLisener() {
            @Override
            public void download() {
                if (ditem != null) {
                    ditem.show = 0;
                    DownloadHelper.getDownloadHelper().begin(
                            PlayVideoActivity.this, ditem, false);
                    Mylog.getIns().i("下载/播放: 点击播放器右边下载按钮,下载过");
                } else if (incomeDownloaditem != null) {
                    incomeDownloaditem.show = 0;
                    String tempUrl = incomeDownloaditem.url;
                    if (tempUrl.contains("m3u8")) {
                        tempUrl = tempUrl.replace("m3u8", "mp4");
                        incomeDownloaditem.url = tempUrl;
                    }
                    Mylog.getIns().i("下载/播放: 点击播放器右边下载按钮,未下载过");
                    DownloadHelper.getDownloadHelper().begin(
                            PlayVideoActivity.this, incomeDownloaditem, false);
                }

            }
        });
        // Same choice of item and URL rewrite as the side button, for download requests raised by
        // the player itself; the event's own arguments are only passed to super.
        VideoPlayerEventHandler videoEvent = new VideoPlayerEventHandler() {
            @Override
            public void download(String kngId, String fileId, String videoId,
                                 String downloadUrl, String title) {
                super.download(kngId, fileId, videoId, downloadUrl, title);
                if (ditem != null) {
                    ditem.show = 0;
                    DownloadHelper.getDownloadHelper().begin(
                            PlayVideoActivity.this, ditem, false);
                } else if (incomeDownloaditem != null) {
                    incomeDownloaditem.show = 0;
                    String tempUrl = incomeDownloaditem.url;
                    if (tempUrl.contains("m3u8")) {
                        tempUrl = tempUrl.replace("m3u8", "mp4");
                        incomeDownloaditem.url = tempUrl;
                    }
                    DownloadHelper.getDownloadHelper().begin(
                            PlayVideoActivity.this, incomeDownloaditem, false);
                }
            }
        };
        // Registered with the shared player logic so the player's download event reaches this
        // activity.
        PlaymoduleLogic.getIns().registerEventHandle(videoEvent);
    }

    /**
     * Starts progress tracking for this item and defers playback to the callback that delivers the
     * progress info.
     */
    private void getBasicInfo() {
        PointSystemStudyTrackHelper helper = PointSystemStudyTrackHelper.getHelper();
        // The listener is set before start so the info delivered by the helper reaches initPlay.
        helper.setGetBaseeInfoListener(new GetBaseeInfoListener() {
            @Override
            public void provideBaseInfo(PointSystemStudyTrackHelper.BasicPointInfo info) {
                initPlay(info);
            }
        });
        helper.start(this, knowledgeID, viewUrl, PointSystemStudyTrackHelper.FileType.VIDEO);

        Mylog.getIns().i("视频播放: helper.start====" + " knowledgeID=" + knowledgeID + "======viewUrl=" + viewUrl);
    }


    /**
     * 读取传入参数，检查是否已有下载完成的本地文件
     */
    private void incomeData() {
        mOnlineUrl = getIntent().getStringExtra("path");
        mTitle = getIntent().getStringExtra("title");
        knowledgeID = getIntent().getStringExtra("knowledgeID");
        viewUrl = getIntent().getStringExtra("viewUrl");
        sourceType = getIntent().getIntExtra("sourceType", -1);
        incomeDownloaditem = (DownloadItem) getIntent().getSerializableExtra(
                "downloadItem");
        // Only an incoming item that the download module also knows and whose stored status equals
        // 13 switches to local playback; any other status keeps FROMNET.
        if (incomeDownloaditem != null) {
            ditem = App.getDownloadModule().getItem(incomeDownloaditem.id);
            if (ditem != null) {
                if (ditem.status == 13) {
                    mMedioStatus = MediaStatus.FROMLOCAL;
                }
            }
        }
    }

    /**
     * The controller exists only after initPlay has run, hence the null check before closing it.
     */
    @Override
    public void onBackPressed() {
        if (mMediaController != null) {
            mMediaController.close();
        }
        finish();
    }

    /**
     * Passes orientation and size changes on to the player view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mVideoView != null) {
            super.onConfigurationChanged(newConfig);
        }
        mVideoView.onViewConfigChanged(newConfig);
    }

    @Override
    protected void onResume() {
        mActivityOnPause = false;
        // The saved position is read only when an incoming download item supplies the ID to look
        // it up with.
        if (null != incomeDownloaditem) currentposition = playUtil.getcurrentPosition(prefModule.getAccountID(), incomeDownloaditem.id);
        IntentFilter filter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        // Registered here and unregistered in onPause, so the receiver is active only while the
        // activity is in the foreground.
        registerReceiver(netStatusReceiver, filter);
        PointSystemStudyTrackHelper.getHelper().resume();
        long offset = videoCRUD.selectoffsetofURL(mOnlineUrl);

        if (offset == -1) {

        } else {

        }
        // Resumes the player view after the tracker has been resumed above.
        mVideoView.onResumePlay(true);
        super.onResume();
    }

    /**
     * Marks the activity as paused and records that a pause happened, then pauses the tracker and
     * the player view.
     */
    @Override
    protected void onPause() {
        mActivityOnPause = true;
        hasPlayed = true;
        stopPlayer();
        unregisterReceiver(netStatusReceiver);
        PointSystemStudyTrackHelper.getHelper().pause();
        mVideoView.onPausePlay();
        super.onPause();
    }

    private void stopPlayer() {
        if (mVideoView != null) {

        }
    }

    /**
     * Does nothing while the activity is paused; the first call before any pause clears
     * isFirstPlay, and the pause button is re-enabled, which needs the controller from initPlay.
     */
    private void startPlayer() {
        if (!mActivityOnPause) {
            if (isFirstPlay) {
                if (hasPlayed) {

                } else {
                    isFirstPlay = false;
                }
            } else {
                if (!hasPlayed) {

                }
            }
            mMediaController.getPauseButton().setEnabled(true);
        }
    }

    private boolean mActivityOnPause = false;

    private long currentposition;

    // 根据MediaStatus来设置播放器的播放状态
    private void play(MediaPlayer mediaPlayer) {
        switch (mMedioStatus) {
            case FROMLOCAL:
                // 播放本地的视频文件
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
                // Playback is not started while the controller's popup is open or the user paused
                // it.
                if (mMediaController.isPopUp() || mMediaController.isPauseFromUser()) {

                } else {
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

    /**
     * Always returns true after calling play, and for local playback only play runs, since the
     * status is never rewritten.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mMedioStatus != MediaStatus.FROMLOCAL) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    mMedioStatus = MediaStatus.BUFFERINGSTART;
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    mMedioStatus = MediaStatus.BUFFERCOMPLETED;
                    break;
                case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                    mBufferRateTv.setText(extra + "KB/s");
                    // The first test takes every non-negative progress while not playing, so the
                    // second applies only while playing: progress 0 while playing gives
                    // unplayable, and progress 40 while playing leaves the status unchanged.
                    if (mp.getBufferProgress() >= 0 && !mp.isPlaying()) {
                        mMedioStatus = MediaStatus.BUFFERINGANDPLAYABLE;
                    } else if (mp.getBufferProgress() <= 0) {
                        mMedioStatus = MediaStatus.BUFFERINGANDUNPLAYABLE;
                    }
                    break;
            }
        }
        play(mp);
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mPlayer) {
        if (isStudyFinish) {
            isStudyOver = true;
            hideBufferLayout();
            mMediaController.pause();
            showDialog();
        } else {
            isStudyOver = false;
            if (mVideoView != null) {
                mMediaController.setPause();
            }

        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Tear-down: the tracker listeners are removed and the tracker stopped, the controller is
     * closed if it was created, the player destroyed and the decrypted temporary file deleted.
     */
    @Override
    protected void onDestroy() {
        App.getDownloadModule().proceedAllwithoutFailed();
        DownloadHelper.getDownloadHelper().removeDownloadOrnotListener();
        PointSystemStudyTrackHelper.getHelper().removePointSystemProgressListener();
        PointSystemStudyTrackHelper.getHelper().setGetBaseeInfoListener(null);
        PointSystemStudyTrackHelper.getHelper().stop();
        if (null != mMediaController) mMediaController.close();
        mVideoView.destroyPlay();
        FileEnDecryptUtils.getIns().deleteDecryFile(this);
        super.onDestroy();
    }

    @Override
    public void antiPlayCheat(boolean isCheat) {
        this.isCheat = isCheat;
    }

    @Override
    public void loadRemarkInfo() {
        GetWateRmarkRequest request = new GetWateRmarkRequest(
                URLUtil.URL_GETWateRmark, mHandler);
        request.start();
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    /**
     * 更新水印数据
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 滚动文字
                case 10:
                    String result = (String) msg.obj;
                    if (result.isEmpty()) {
                        mLlMarqueeText.setVisibility(View.GONE);
                    } else {
                        mLlMarqueeText.setVisibility(View.VISIBLE);
                        mLlMarqueeText.setAlpha(0.5f);
                        mMarqueeText.setText((String) msg.obj, getWindowManager().getDefaultDisplay().getWidth());
                    }
                    break;
            }
        }
    };
    private Boolean isFirstRead = true;
    /**
     * Stops the player when WiFi is not connected but mobile data is; both network infos must be
     * present for the check to apply.
     */
    private BroadcastReceiver netStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State wifiState = wifiInfo == null ? null : wifiInfo.getState();
            NetworkInfo.State mobileState = mobileInfo == null ? null : mobileInfo.getState();
            // 从 WiFi 切换到移动网络时
            if (wifiState != null && mobileState != null
                    && NetworkInfo.State.CONNECTED != wifiState
                    && NetworkInfo.State.CONNECTED == mobileState) {
                stopPlayer();
            }
        }

    };

    @Override
    public void setFinishStudy() {
        isStudyFinish = true;
        showDialog();
    }

    @Override
    public void setCanShowDialog() {
        this.canShowDialog = true;
    }

    @Override
    public void studyOverShowDialog() {

        if (Config.studyPlanPosition >= 0 && Config.studyPlanPosition + 1 < Config.studyPlanList.size()) {
            View view = View.inflate(this, R.layout.dialog_next, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (alertDialog == null) {
                builder.setView(view)
                        .setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Confirming posts "yes" on the event bus, clears both
                                        // flags and closes the player.
                                        EventBus.getDefault().post(new Msg("yes"));
                                        dialog.dismiss();
                                        isStudyFinish = false;
                                        isStudyOver = false;
                                        finish();
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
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

    /**
     * Shows the next-item dialog only when a next plan item exists, study is finished, the video
     * is over and the user has not cancelled.
     */
    private void showDialog() {
        if (Config.studyPlanPosition >= 0 && Config.studyPlanPosition + 1 < Config.studyPlanList.size()) {
            if (isStudyFinish && isStudyOver && canShowDialog) {
                View view = View.inflate(this, R.layout.dialog_next, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                if (alertDialog == null) {
                    builder.setView(view)
                            .setPositiveButton("确认",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            EventBus.getDefault().post(new Msg("yes"));
                                            dialog.dismiss();
                                            isStudyFinish = false;
                                            isStudyOver = false;
                                            finish();
                                        }
                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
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
    }

    /**
     * The detector sees every touch first, then normal dispatch still delivers it to the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (null != gestureDetector) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    PlayerTimerTask mPlayerTimerTask = null;

    /**
     * When the timer fires, the progress bar is hidden; this needs mPlayerTimerTask from initView.
     */
    protected void startBottomBarInvisibleTimer() {
        mPlayerTimerTask.startTimerTask(new PlayerTimerTask.OnPlayerTimerTaskCallBack() {
            @Override
            public void onTimerTaskCallBack() {
                controlHidden();
            }
        });
    }

    private void controlHidden() {
        video_showprogress.setVisibility(View.GONE);
    }

    /**
     * A single tap toggles the progress bar except when the player is in error or has completed,
     * and showing it starts the auto-hide timer; returning true consumes the tap.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            switch (mVideoView.getPlayState()) {
                case STATE_ERROR:
                case STATE_PLAYBACK_COMPLETED:
                    break;
                default:
                    int visibility = video_showprogress.getVisibility();
                    if (visibility == View.VISIBLE) {
                        video_showprogress.setVisibility(View.GONE);
                    } else {
                        video_showprogress.setVisibility(View.VISIBLE);
                        startBottomBarInvisibleTimer();
                    }
                    break;
            }
            return true;
        }
    }
}
