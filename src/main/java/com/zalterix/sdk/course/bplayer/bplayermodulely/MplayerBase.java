/*
 * Provides an abstract vertical layout that hosts a BVideoView and routes all playback through it:
 * a subclass calls initView to build the view and attach MplayerVideoViewStatePresenter as its
 * listener, and after that play, pause, resume, seek and stop all act on that view. Play requests
 * pass through playWithTokenThis, which updates the remembered URL and position, and then through
 * playWithTokenOriginal, which drops any call that arrives within 500 ms of the last accepted one.
 * Several boolean flags record why playback was paused (host pause, phone call, interruption), so
 * only the matching resume path restarts it. The remembered URL, token, key and position survive
 * view state save and restore, and player pause and play transitions are sent out as broadcasts.
 */
package com.zalterix.sdk.course.bplayer.bplayermodulely;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.zalterix.sdk.course.bplayer.OnClickPlayerMp3Listener;
import com.zalterix.sdk.course.bplayer.PlayerStatusListener;
import com.zalterix.sdk.course.bplayer.R;
import com.zalterix.sdk.course.bplayer.bean.AdvertisementBean;
import com.zalterix.sdk.course.bplayer.bean.PlayInfo;
import com.zalterix.sdk.course.bplayer.bean.PlayType;
import com.zalterix.sdk.course.bplayer.logic.PlaymoduleLogic;
import com.zalterix.sdk.course.bplayer.presenter.PlayerConfigInit;
import com.zalterix.sdk.course.bplayer.presenter.PlayerTimerTask;
import com.zalterix.sdk.course.bplayer.presenter.TelephonyManagerPlayListener;
import com.zalterix.sdk.course.bplayer.ui.LockPresenter;
import com.zalterix.sdk.course.bplayer.ui.LockService;
import com.zalterix.sdk.course.bplayer.view.ILockView;
import com.zalterix.sdk.course.bplayer.view.IPlayView;
import com.zalterix.sdk.course.bplayer.view.IPlayerStateView;
import com.zalterix.sdk.course.lib.bean.NewModelPrase;
import com.zalterix.sdk.logger.Log;
import com.zhy.autolayout.AutoLinearLayout;

public abstract class MplayerBase extends AutoLinearLayout implements View.OnClickListener, ILockView, IPlayerStateView, IPlayView {

    protected final String TAG = MplayerBase.class.getSimpleName();
    protected AdvertisementBean advertisementBean = new AdvertisementBean();

    protected LayoutInflater inflater = null;

    protected Activity mContext;

    /**
     * Set by onPausePlay whenever the source is not an mp3, even when the view could not pause.
     */
    protected boolean isPausedByloading = false;
    /**
     * Set only when a phone call paused active playback; the call-ended callback reads it to
     * decide whether to resume.
     */
    protected boolean isPausedByOnPhone = false;
    /**
     * Set only when onPausePlay actually paused a non-mp3 source; onResumePlay clears it and
     * resumes, and while it is set the phone callback will not resume.
     */
    protected boolean isPausedByOnPause = false;
    /**
     * Set when onPausePlayIgnoreMp3 paused playback of any kind, including mp3; cleared by
     * onResumePlayIgnoreMp3.
     */
    protected boolean isPausedByOnPauseIgnoreMp3 = false;
    /**
     * Null until initView runs; most playback methods use it without a null check, so initView
     * must come first.
     */
    protected BVideoView bVideoView;
    PlayerTimerTask playerTimerTask;
    protected String playToken = null;

    protected String AK = "YOUR_BAIDU_CLOUD_AK";

    protected TelephonyManagerPlayListener telephonyManagerPlayListener;

    protected float speed = 1.0f;
    protected String sourceUrl = "";
    /**
     * Position in milliseconds; play(PlayInfo) converts its seconds value into this unit.
     */
    protected int mLastPos = 0;
    /**
     * Compared with each new URL in playWithTokenThis to tell a replay of the same source from a
     * switch to a new one.
     */
    protected String mLastUrl = "";
    protected LockPresenter lockPresenter = null;
    MplayerVideoViewStatePresenter mplayerVideoViewPresenter = null;
    MplayerVideoPresenter mplayerVideoPresenter = null;

    PlayInfo playInfo = new PlayInfo();

    protected OnClickPlayerMp3Listener onClickPlayerMp3Listener;
    protected PlayerStatusListener playerStatusListener;


    public void registerPlayerStatusListener(PlayerStatusListener playerStatusListener) {


        this.playerStatusListener = playerStatusListener;

    }

    /**
     * 注册mp3播放点击监听
     *
     * @param onClickPlayerMp3Listener
     */

    public void registerOnClickPlayerMp3Listener(OnClickPlayerMp3Listener onClickPlayerMp3Listener) {
        this.onClickPlayerMp3Listener = onClickPlayerMp3Listener;
    }


    protected void controlHidden() {
    }

    /**
     * The timer callback runs controlHidden, which does nothing here and is meant to be overridden
     * to hide controls; playerTimerTask is created in init, so this works right after
     * construction.
     */
    protected void startBottomBarInvisibleTimer() {
        playerTimerTask.startTimerTask(new PlayerTimerTask.OnPlayerTimerTaskCallBack() {
            @Override
            public void onTimerTaskCallBack() {

                controlHidden();

            }
        });
    }

    protected void stopBottomBarInvisibleTimer() {
        playerTimerTask.stop();
    }

    public void setmLastPos(int mLastPos) {
        this.mLastPos = mLastPos;
    }

    /**
     * Writes a static field on LockService, so the setting is shared by every player instance, not
     * held per view.
     */
    public void setShowLockedMp3Activity(boolean isShowLockedMp3Activity) {
        LockService.isShowLockedMp3Activity = isShowLockedMp3Activity;
    }

    @Deprecated
    public BVideoView getbVideoView() {
        return bVideoView;
    }

    /**
     * 视频解码模式设置
     *
     * @param mode 解码模式
     */
    @Deprecated
    public void setDecodeMode(int mode) {
        if (bVideoView != null) {
            bVideoView.setDecodeMode(mode);
        }
    }

    /**
     * Wraps the superclass state under "super_data" in a Bundle together with the fields written
     * by onSaveInstanceState(Bundle), so restore must unwrap this same layout.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        Parcelable superData = super.onSaveInstanceState();
        bundle.putParcelable("super_data", superData);
        onSaveInstanceState(bundle);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast holds only for state produced by the save method above; any other Parcelable
        // would throw ClassCastException.
        Bundle bundle = (Bundle) state;
        Parcelable superData = bundle.getParcelable("super_data");
        onRestoreInstanceState(bundle);
        super.onRestoreInstanceState(superData);
    }

    protected void onSaveInstanceState(Bundle bundle) {

        bundle.putString("sourceUrl", sourceUrl);
        bundle.putString("playToken", playToken);
        bundle.putString("AK", AK);
        bundle.putString("mLastUrl", mLastUrl);
        bundle.putInt("mLastPos", mLastPos);

    }

    /**
     * Each key is applied only if present, so a field missing from the bundle keeps its current
     * value; mLastPos falls back to 0.
     */
    protected void onRestoreInstanceState(Bundle bundle) {
        //在状态恢复时保留sourceUrl  playToken AK的值
        if (bundle.containsKey("sourceUrl")) {
            sourceUrl = bundle.getString("sourceUrl");
        }
        if (bundle.containsKey("playToken")) {
            playToken = bundle.getString("playToken");
        }

        if (bundle.containsKey("AK")) {
            AK = bundle.getString("AK");
        }
        if (bundle.containsKey("mLastUrl")) {
            mLastUrl = bundle.getString("mLastUrl");
        }
        if (bundle.containsKey("mLastPos")) {
            mLastPos = bundle.getInt("mLastPos", 0);
        }
    }

    public MplayerBase(Activity context) {
        super(context);
        init(context);
    }


    /**
     * Requires the context to be an Activity, because init is handed a cast that throws
     * ClassCastException for any other Context.
     */
    public MplayerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init((Activity) context);
    }

    /**
     * Runs from the constructors, so subclass fields are still uninitialized while it executes; it
     * does not create bVideoView, which happens later in initView.
     */
    protected void init(Activity context) {

        mContext = context;

        setOrientation(LinearLayout.VERTICAL);

        inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setOrientation(VERTICAL);
        mContext = context;
        // The status bar colour can only be set from API 21, so older versions keep the window's
        // default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = context.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0xFF282828);
        }
        this.telephonyManagerPlayListener = new TelephonyManagerPlayListener(getContext());
        this.telephonyManagerPlayListener.setOnCallStateChangedListener(new TelephonyManagerPlayListener.OnCallStateChangedListener() {
            @Override
            public void onCallStatePause() {
                // Pauses only if the video is actually playing, so a call that arrives during an
                // already paused video leaves isPausedByOnPhone false, and the end of the call
                // will not start it.
                if (bVideoView.isPlaying()) {
                    isPausedByOnPhone = true;
                    pause();
                }
            }

            @Override
            public void onCallStateResume() {
                // If the host was paused during the call, this skips resuming and leaves
                // isPausedByOnPhone set; onResumePlay restarts playback through isPausedByOnPause
                // instead.
                if (!isPausedByOnPause
                        && isPausedByOnPhone) {
                    resume();
                    isPausedByOnPhone = false;

                }
            }
        });
        playerTimerTask = new PlayerTimerTask();

        PlayerConfigInit.setPlayerConfigInit(bVideoView, AK);

    }

    /**
     * 在此方法中进行视频相关配置
     */
    protected void initView() {
        if (mContext != null) {
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            bVideoView = new BVideoView(mContext, PlaymoduleLogic.getIns().getPlayerSession().isUseTextureViewFirst());
            bVideoView.setVideoScalingMode(1);

            //是否隐藏多倍速额选项
            setIsHideMultiple(!PlaymoduleLogic.getIns().getPlayerSession().isShowPlaySpeedBtn());


            lockPresenter = new LockPresenter(this, getContext());
            // The state presenter is registered as every listener on the view, so prepared,
            // completion, error, info, buffering, state and caching callbacks all arrive in one
            // object, which is given this view as its target.
            mplayerVideoViewPresenter = new MplayerVideoViewStatePresenter(getContext(), bVideoView, this);
            mplayerVideoPresenter = new MplayerVideoPresenter(getContext(), this);
            bVideoView.setOnPreparedListener(mplayerVideoViewPresenter);
            bVideoView.setOnCompletionListener(mplayerVideoViewPresenter);
            bVideoView.setOnErrorListener(mplayerVideoViewPresenter);
            bVideoView.setOnInfoListener(mplayerVideoViewPresenter);
            bVideoView.setOnBufferingUpdateListener(mplayerVideoViewPresenter);
            bVideoView.setOnPlayerStateListener(mplayerVideoViewPresenter);
            bVideoView.setOnCachingHintViewVisibilityCallBack(mplayerVideoViewPresenter);
        }

    }


    /**
     * Lock-screen controls map straight onto pause and resume, so the state checks in resume still
     * apply.
     */
    @Override
    public void onLockPause() {
        pause();
    }

    @Override
    public void onLockPlay() {
        resume();
    }

    @Override
    public void onLockDestroy() {
    }

    @Override
    public void setCachingViewVisibility(boolean isVisible) {

    }


    /**
     * PlayInfo carries the start point in seconds; for example, a current of 12 sets mLastPos to
     * 12000 ms before the presenter takes over the request.
     */
    public void play(PlayInfo playInfo) {
        this.playInfo = playInfo;
        mLastPos = playInfo.getCurrent() * 1000;

        mplayerVideoPresenter.play(playInfo);

    }

    /**
     * Replays sourceUrl from mLastPos without the drag flag.
     */
    protected void play()

    {
        play(sourceUrl, mLastPos, false);
    }

    protected void play(String url, int pos) {
        this.playWithTokenThis(url, playToken, pos, false);
    }

    protected void play(String url, int pos, boolean isdrageRest) {
        this.playWithTokenThis(url, playToken, pos, isdrageRest);
    }

    protected void playWithToken(String url, String token, int pos, boolean isdrageRest) {

        this.playWithTokenThis(url, token, pos, isdrageRest);
    }

    /**
     * For the same URL or a drag reset, the remembered position becomes the player's current
     * position; any other URL resets speed through retSpeed and, when mLastUrl is non-null, takes
     * pos. Example: mLastUrl "a.mp4", url "b.mp4" and pos 30000 give retSpeed and then mLastPos
     * 30000. Playback itself starts from pos, not from mLastPos.
     */
    protected void playWithTokenThis(String url, String token, int pos, boolean isdrageRest) {
        if ((mLastUrl != null && mLastUrl.equals(url)) || (isdrageRest)) {
            mLastPos = bVideoView.getCurrentPosition();
        } else {
            retSpeed();
        }

        playToken = token;
        if (mLastUrl != null && !mLastUrl.equals(url) && (!isdrageRest)) {
            mLastPos = pos;
        }
        mLastUrl = url;
        sourceUrl = url;
        // The advert flag is passed as false on this path, so resetVolum is not triggered from
        // here.
        playWithTokenOriginal(url, playToken, pos, false);

        Log.v(TAG, "playWithTokenThis");

    }


    /**
     * Synchronized so the debounce timestamp is read and written by one caller at a time; an empty
     * URL still counts as an accepted call and moves the timestamp forward.
     */
    protected synchronized void playWithTokenOriginal(String url, String token, int pos, boolean isadverse) {
        if (judgeFrequently()) {
            return;
        }
        if (isadverse) {
            resetVolum(true);
        }

        if (!TextUtils.isEmpty(url)) {
            // Stopping and resetting the render first clears the previous source, so the new path
            // and start position apply to a fresh session.
            bVideoView.stopPlayback();
            bVideoView.reSetRender();

            bVideoView.setInitPlayPosition(pos);
            bVideoView.setVideoPathWithToken(url, token);
            bVideoView.start();
        }
    }

    @Override
    public void onClick(View v) {
    }

    protected void resetVolum(boolean isNoMute) {

    }

    /**
     * Stores the rate and applies it at once; bVideoView must already exist.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        bVideoView.setSpeed(speed);
    }

    public void retSpeed() {
    }


    protected void setProgressBar(int progress) {
    }

    public void setMbIsDragging(boolean mbIsDragging) {

    }


    /**
     * Accepts a call only if more than 500 ms have passed since the last accepted one, comparing
     * the absolute gap. lastTime starts at 0, so the first call passes. Example: a call accepted
     * at 1000 followed by one at 1300 gives a gap of 300, which shows a toast and returns true;
     * lastTime stays at 1000, so a call at 1501 passes.
     */
    private boolean judgeFrequently() {
        long currentTime = System.currentTimeMillis();
        long chazhi = currentTime - lastTime;
        boolean isAbs = false;
        if (Math.abs(chazhi) > 500) {
            lastTime = currentTime;
        } else {
            Toast.makeText(getContext().getApplicationContext(), getResources().getString(R.string.sdk_p_video_frequently), Toast.LENGTH_SHORT).show();
            isAbs = true;
        }
        return isAbs;
    }

    private long lastTime = 0;


    protected void pause() {

        bVideoView.pause();
    }

    protected void resume() {
        // Starting is allowed only from error, paused, preparing or prepared; in any other state
        // this does nothing.
        if (this.getPlayState() == BDCloudVideoView.PlayerState.STATE_ERROR || this.getPlayState() == BDCloudVideoView.PlayerState.STATE_PAUSED || this.getPlayState() == BDCloudVideoView.PlayerState.STATE_PREPARING || this.getPlayState() == BDCloudVideoView.PlayerState.STATE_PREPARED) {
            bVideoView.start();
        }
    }


    /**
     * Unlike destroyPlay, this also resets the render and does not touch the lock presenter.
     */
    protected void stop() {
        bVideoView.stopPlayback();
        bVideoView.release();
        bVideoView.reSetRender();
    }

    protected void reSetRender() {
        bVideoView.reSetRender();
    }

    public void onViewConfigChanged(Configuration newConfig) {

    }

    public void onPausePlay() {
        Log.v(TAG, "onPause");
        // Only non-mp3 sources are paused, so mp3 audio keeps playing while the host is in the
        // background; a null sourceUrl takes the mp3 branch too. Example: "lesson.mp3" clears
        // isPausedByOnPause and leaves playback running.
        if (sourceUrl != null && !sourceUrl.endsWith(".mp3")) {
            isPausedByloading = true;
            if (bVideoView.canPause()) {
                isPausedByOnPause = true;
                pause();
            }
        } else {
            isPausedByOnPause = false;
        }
    }

    public void onResumePlay() {
        Log.v(TAG, "onResume");
        Log.v(TAG, "isPausedByOnPause: " + isPausedByOnPause + "    isPausedByOnPhone: " + isPausedByOnPhone + "    isPausedByOnPauseIgnoreMp3 : " + isPausedByOnPauseIgnoreMp3);
        // After its own resume it always calls onResumePlayIgnoreMp3, so this one call undoes
        // either pause path.
        if (isPausedByOnPause) {
            isPausedByOnPause = false;
            resume();
        }
        onResumePlayIgnoreMp3();

    }

    public void onPausePlayIgnoreMp3() {
        Log.v(TAG, "onPause");
        // Pauses any source, mp3 included, and records whether it paused, so only a pause made
        // here is undone by onResumePlayIgnoreMp3.
        if (bVideoView.isPlaying()) {
            isPausedByOnPauseIgnoreMp3 = true;
            pause();
        } else {
            isPausedByOnPauseIgnoreMp3 = false;

        }
    }

    public void onResumePlayIgnoreMp3() {
        Log.v(TAG, "onPause");
        if (isPausedByOnPauseIgnoreMp3) {
            isPausedByOnPauseIgnoreMp3 = false;
            resume();
        }
    }

    boolean isInterrupt = false;

    //中断播放视频
    public void interruptPlayingVideo() {
        // Only a playing video is marked as interrupted, so resumeInterruptedVideo cannot start a
        // video that was already paused.
        if (bVideoView.isPlaying()) {
            isInterrupt = true;
            pause();
            //底部视图隐藏
            startBottomBarInvisibleTimer();
        }
    }

    public void resumeInterruptedVideo() {
        if (isInterrupt) {
            resume();
            //底部视图隐藏
            startBottomBarInvisibleTimer();
            isInterrupt = false;
        }
    }


    public void onStopPlay() {
        Log.v(TAG, "onStop");
        stop();
    }

    public void destroyPlay() {
        if (bVideoView != null) {
            bVideoView.stopPlayback();
            bVideoView.release();
        }
        // lockPresenter is used without a null check, so initView must have run before this.
        lockPresenter.destroyPlay();
        mplayerVideoViewPresenter = null;
        Log.v(TAG, "onDestroy");
    }

    public int getLearnTime() {


        return 0;


    }

    public void onPlayBack() {

    }

    @Override
    public void onPlayerStateIDLE(BDCloudVideoView.PlayerState changeStatus) {
    }

    @Override
    public void onPlayerStatePREPARING(BDCloudVideoView.PlayerState changeStatus) {
    }

    @Override
    public void onPlayerStatePREPARED(BDCloudVideoView.PlayerState changeStatus) {
    }

    @Override
    public void onPlayerStatePAUSED(BDCloudVideoView.PlayerState changeStatus) {
        // Each pause and play transition is sent as a broadcast with a fixed action string, so
        // receivers elsewhere can follow this player's state.
        Intent intent = new Intent();
        intent.setAction("com.wm.remusic.pause_CHANNER");
        getContext().sendBroadcast(intent);
    }

    @Override
    public void onPlayerStatePLAYING(BDCloudVideoView.PlayerState changeStatus) {
        Intent intent = new Intent();
        intent.setAction("com.wm.remusic.play_CHANNER");
        getContext().sendBroadcast(intent);

    }

    @Override
    public void onPlayerStateCOMPLETED(BDCloudVideoView.PlayerState changeStatus) {
    }

    @Override
    public void onPlayerStateERROR(BDCloudVideoView.PlayerState changeStatus) {
    }

    @Override
    public void onPlayerStateChanged(BDCloudVideoView.PlayerState changeStatus) {
        Log.d(TAG, "MplayerBase : onPlayerStateChanged : changeStatus=" + changeStatus.name()
                + "   mLastPos： " + mLastPos);
    }

    @Override
    public void playReceive(PlayInfo playInfo, boolean result, NewModelPrase data, PlayType playType) {

    }

    @Override
    public void playBaiduVideoReceive(PlayInfo playInfo, boolean result, NewModelPrase data, PlayType playType) {

    }

    @Override
    public void playNativeReceive(PlayInfo playInfo, boolean result, NewModelPrase data, String method, PlayType playType) {

    }


    @Override
    public void playBaiduDocReceive(PlayInfo playInfo, boolean result, NewModelPrase data, PlayType playType) {

        // A document result is not handled here; it goes straight to httpAfterError, which is
        // empty in this class.
        httpAfterError(playInfo);

    }

    @Override
    public void httpAfterError(PlayInfo playInfo) {

    }


    /**
     * Takes seconds and seeks only to a target strictly between 0 and the duration, and only while
     * playing or paused. Example: 90 gives 90000 ms, which is applied when the video is longer
     * than that; 0 is ignored.
     */
    public void seekToPlay(int current) {
        int current2 = current * 1000;
        if (bVideoView != null) {
            if (current2 > 0 && current2 < bVideoView.getDuration()) {
                if (bVideoView.isPlaying() || bVideoView.isPause()) {
                    bVideoView.seekTo(current2);
                }
            }
        }
    }

    /**
     * Clamps the target instead of ignoring it: anything under 1500 ms seeks to 500 ms, and
     * anything within 15 s of the end seeks to one second before the end. Example with a 600000 ms
     * video: 590 gives 590000, and adding 15000 exceeds 600000, so it seeks to 599000; 1 gives
     * 1000, so it seeks to 500.
     */
    public void seekToFastPlay(int current) {
        int current2 = current * 1000;
        if (bVideoView != null) {
            if (bVideoView.isPlaying() || bVideoView.isPause()) {
                if (current2 < (1500)) {
                    bVideoView.seekTo(500);
                } else if ((current2 + 15000) > (bVideoView.getDuration())) {
                    bVideoView.seekTo(bVideoView.getDuration() - 1000);
                } else {
                    bVideoView.seekTo(current2);
                }
            }


        }
    }

    public void setDragEnable(boolean isCanDrag) {

    }


    public void setIsHideMultiple(boolean isHideMultiple) {

    }

    /**
     * Milliseconds are divided by 1000 with truncation, so 12999 ms reports 12; with no view it
     * reports 0.
     */
    public int getCurrPosition() {

        return bVideoView != null ? bVideoView.getCurrentPosition() / 1000 : 0;
    }

    public long getCurrPositionL() {

        return bVideoView != null ? bVideoView.getCurrentPosition() / 1000 : 0L;
    }

    /**
     * Unlike the position getters, this and getDuration have no null check and need bVideoView to
     * exist.
     */
    public BDCloudVideoView.PlayerState getPlayState() {

        return bVideoView.getCurrentPlayerState();

    }

    public int getDuration() {


        return bVideoView.getDuration() / 1000;
    }

    public void setMaxCacheSizeInBytes(int maxCacheSizeInBytes) {
        // Has no effect until initView creates the view.
        if (bVideoView != null) {
            bVideoView.setMaxCacheSizeInBytes(maxCacheSizeInBytes);
        }
    }
}
