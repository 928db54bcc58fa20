/*
 * Provides an audio playback control bar: play or pause, skip back and forward, a speed toggle, a
 * seek bar and the current and total time labels. The host must pass in both the video view, which
 * is read for state, position and duration, and an MplayerBase, which carries out pause, resume,
 * seek and speed changes. changeState() turns each player state into control states on the main
 * thread. While playing, a 500 ms timer polls the position, moves the seek bar and counts
 * learnTime. Moving the seek bar updates the current-time label through its change listener.
 * Dragging suspends position updates until the touch ends and triggers a seek.
 */
package com.zalterix.sdk.course.bplayer.bplayermodulely;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.zalterix.sdk.course.bplayer.R;
import com.zalterix.sdk.course.bplayer.utils.SeekBarUtils;
import com.zalterix.sdk.logger.Log;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

public class AdvanceMediaMp3Controller extends AutoRelativeLayout implements View.OnClickListener {

    /**
     * The log tag is a different string from the class name.
     */
    private static final String TAG = "SimpleMediaMp3Controller";

    private MplayerBase mplayerViewBase = null;

    /**
     * The polling period in milliseconds. learnTime grows by one on each tick, so two units make
     * one second of playback.
     */
    private static final int POSITION_REFRESH_TIME = 500;


    @BindView(R.id.img_video_backwards)
    protected ImageView img_video_backwards;
    @BindView(R.id.img_video_status)
    protected ImageView playButton;
    @BindView(R.id.img_video_go)
    protected ImageView img_video_go;
    @BindView(R.id.tv_current_time)
    protected TextView positionView;
    @BindView(R.id.seek_bar_video_progress)
    protected SeekBar seekBar;//seekBar
    @BindView(R.id.tv_total_time)
    protected TextView durationView;
    @BindView(R.id.tv_video_multiple)
    protected TextView tv_video_multiple;

    /**
     * Read only by changeOrMultiple(). The speed label is shown whenever this is false.
     */
    private boolean isHideMultiple = false;//是否隐藏倍数


    /**
     * Gates whether changeState() re-enables the seek bar on the PREPARED and PLAYING states.
     */
    private boolean isCanDrag = true;

    /**
     * Always 1.0, 1.3 or 1.5 when changed by onClick(). Each tap on the speed label moves it one
     * step through that cycle.
     */
    float video_multiple = 1.0f;//视频倍数


    /**
     * Bound to the main looper, so runnables posted from the Timer thread or from player callbacks
     * reach the views on the UI thread.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private BDCloudVideoView mVideoView = null;
    private java.util.Timer positionTimer;

    /*mbIsDragging用来标记是否正在拖动进度条，在这个状态时不更新播放位置显示 true:表处于向前或向后拖动进度条 false:正常状态*/
    boolean mbIsDragging = false;

    /**
     * 记录学习时长
     */
    protected int learnTime = 0;

    /**
     * 用以判断是否需要再次设置MaxProgress
     */
    private boolean isMaxSetted = false;

    /**
     * 当前播放到的时间,用以拖动快进时总长的获取 （){@link #onPositionUpdate()}）
     */
    private int currentPositionInMilliSeconds = 0;




    /**
     * Both constructors inflate and bind the layout right away. The bound views exist as soon as
     * construction ends, and any later setter may use them.
     */
    public AdvanceMediaMp3Controller(Context context) {
        super(context);
        initUI();
    }

    public AdvanceMediaMp3Controller(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    /**
     * changeState() also sets the seek bar's enabled state, so this choice holds only until the
     * next PREPARED or PLAYING state. Those states re-enable the bar only when dragging is
     * allowed.
     */
    public void setCanDrag(boolean canDrag){
        isCanDrag = canDrag;
        if (isCanDrag){
            seekBar.setEnabled(true);
        }else{
            seekBar.setEnabled(false);
        }
    }

    /**
     * 是否隐藏倍数 必须在 initUI()之后使用
     *
     * @param isHideMultiple
     */
    public void setIsHideMultiple(boolean isHideMultiple) {
        this.isHideMultiple = isHideMultiple;
        changeOrMultiple(getResources().getConfiguration());
    }

    /**
     * 获取播放状态的Handler,以保证UI变更的操作在主线程进行
     */
    public Handler getMainThreadHandler() {
        return mainThreadHandler;
    }

    /**
     * 设置进度条拖动状态
     *
     * @param mbIsDragging true:表进度条处于拖动状态 false:常态
     */
    public void setMbIsDragging(boolean mbIsDragging) {
        this.mbIsDragging = mbIsDragging;
    }

    public int getLearnTime() {
        return learnTime;
    }

    public void setLearnTime(int learnTime) {
        this.learnTime = learnTime;
    }

    public void setMediaPlayerControl(BDCloudVideoView player) {
        mVideoView = player;
    }

    public void setMplayerViewBase(MplayerBase mplayerViewBase) {
        this.mplayerViewBase = mplayerViewBase;
    }

    /**
     * Wraps the parent's state in a Bundle under "super_data" and then adds this view's own keys.
     */
    @Override
    protected Parcelable onSaveInstanceState() {


        // Force our ancestor class to save its state
        Bundle state = new Bundle();
        Parcelable superData = super.onSaveInstanceState();
        state.putParcelable("super_data", superData);
        onSaveInstanceState(state);
        return state;

    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the Parcelable came from onSaveInstanceState() above. The own fields
        // are restored before the parent's state is handed back.
        Bundle ss = (Bundle) state;
        Parcelable superSavedData = ss.getParcelable("super_data");
        onRestoreInstanceState(ss);
        super.onRestoreInstanceState(superSavedData);

    }

    protected void onSaveInstanceState(Bundle state) {
        state.putBoolean("mbIsDragging", mbIsDragging);
        state.putInt("learnTime", learnTime);
    }

    protected void onRestoreInstanceState(Bundle state) {

        // Keys are checked first, so a Bundle without them leaves the current values unchanged.
        if (state.containsKey("mbIsDragging")) {
            mbIsDragging = state.getBoolean("mbIsDragging");
        }
        if (state.containsKey("learnTime")) {
            learnTime = state.getInt("learnTime", 0);
        }
    }



    public void initUI() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout is inflated into this view as its parent, so the returned view is this view
        // and ButterKnife binds its children.
        View mediaController = inflater.inflate(R.layout.sdk_player_bar_advance_media_mp3_controller, this);

        ButterKnife.bind(this, mediaController);

        SeekBarUtils.setSeekBarClolor(seekBar,getResources().getColor(R.color.c_sdk_play_ffb200));
        // 消费点击事件，不向下传递
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A max of 0 keeps the bar inert until setMax() or the PREPARED state supplies the
        // duration.
        seekBar.setMax(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Setting progress by code also lands here, so each timer-driven setProgress()
                // updates the current-time label as well.
                updatePostion(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 开始滑动进度条的时候，我们暂时（只是暂时，不要告诉MediaPlayer，否则会频繁seek影响用户体验）改变一下当前正在播放的位置
                mbIsDragging = true;
                mplayerViewBase.stopBottomBarInvisibleTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Runs only when a duration is known. The bar's progress is in milliseconds
                // because its max is the duration in milliseconds, so it can be passed straight to
                // seekTo().
                if (mVideoView.getDuration() > 0) {
                    // 用户结束滑动进度条的时候，我们要告诉MediaPlayer去取用户刚才调整好的position，在新的位置开始播放
                    currentPositionInMilliSeconds = seekBar.getProgress();

                    if (null != mVideoView) {
                        int seekMsec = seekBar.getProgress();
                        // Records the target in the player base before seeking and resuming, so
                        // the base keeps the same position as the video view.
                        mplayerViewBase.setmLastPos(seekMsec);
                        mVideoView.seekTo(seekMsec);
                        mplayerViewBase.resume();
                    }
                }
                // Cleared in every case, even without a seek, so position polling picks up again
                // and the auto-hide timer restarts.
                mbIsDragging = false;
                mplayerViewBase.startBottomBarInvisibleTimer();
            }
        });
        enableControllerBar(false);
        changeOrMultiple(getResources().getConfiguration());
    }

    @Override
    @OnClick({R.id.img_video_status, R.id.tv_video_multiple, R.id.img_video_backwards, R.id.img_video_go})
    public void onClick(View v) {
        int id = v.getId();
        // The icon shows the action the next tap will take: pausing shows the play icon and
        // resuming shows the pause icon.
        if (id == R.id.img_video_status) {
            if (mVideoView == null) {
                Log.d(TAG, "playButton checkstatus changed, but bindView=null");
                return;
            }
            mplayerViewBase.startBottomBarInvisibleTimer();
            if (mVideoView.isPlaying()) {
                Log.d(TAG, "playButton: Will invoke pause()");
                playButton.setImageResource(R.drawable.sdk_player_mp3advance_play_selector);

                mplayerViewBase.pause();
            } else {
                Log.d(TAG, "playButton: Will invoke resume()");
                playButton.setImageResource(R.drawable.sdk_player_mp3advance_pause_selector);
                mplayerViewBase.resume();
            }
        } else if (id == R.id.tv_video_multiple) {
            // Exact float comparison works because the field is only ever set to these same
            // literals. A value outside the cycle stays unchanged but is still sent to setSpeed().
            if (video_multiple == 1.0f) {
                video_multiple = 1.3f;
                tv_video_multiple.setText("1.3X");
            } else if (video_multiple == 1.3f) {
                video_multiple = 1.5f;
                tv_video_multiple.setText("1.5X");
            } else if (video_multiple == 1.5f) {
                video_multiple = 1.0f;
                tv_video_multiple.setText("1.0X");
            }

            mplayerViewBase.setSpeed(video_multiple);
        } else if (id == R.id.img_video_backwards) {
            // Seeks to 15 units before the position given by getCurrPosition() and resumes, even
            // if playback was paused. The "go" button below does the same, 15 units ahead.
            mplayerViewBase.seekToFastPlay(mplayerViewBase.getCurrPosition() - 15);
            mplayerViewBase.resume();
        } else if (id == R.id.img_video_go) {
            mplayerViewBase.seekToFastPlay(mplayerViewBase.getCurrPosition() + 15);
            mplayerViewBase.resume();
        }

    }

    /**
     * 设置进度条颜色
     */
    public void setSeekBarClolor(int color) {
        SeekBarUtils.setSeekBarClolor(seekBar, color);
    }

    public void onViewConfigChanged(Configuration newConfig) {
        changeOrMultiple(newConfig);
    }

    /**
     * 显示或隐藏 倍数
     *
     * @param newConfig
     */
    protected void changeOrMultiple(Configuration newConfig) {
        if (isHideMultiple) {
            tv_video_multiple.setVisibility(GONE);
        } else {
            tv_video_multiple.setVisibility(VISIBLE);
        }
    }









    public void changeState() {

        // The state is read on the calling thread. The posted runnable applies the snapshot, even
        // if the player has changed state since.
        final BDCloudVideoView.PlayerState status = mVideoView.getCurrentPlayerState();

        // Cleared so that setMax() accepts a new duration after any state change, for example when
        // a new source is prepared.
        isMaxSetted = false;

        mainThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "mediaController: changeStatus=" + status.name());
                // IDLE and ERROR stop polling and lock the seek bar, but keep the play button
                // enabled so playback can be restarted.
                if (status == BDCloudVideoView.PlayerState.STATE_IDLE || status == BDCloudVideoView.PlayerState.STATE_ERROR) {
                    stopPositionTimer();
                    playButton.setEnabled(true);
                    playButton.setImageResource(R.drawable.sdk_player_mp3advance_play_selector);
                    seekBar.setEnabled(false);
                    updatePostion(mVideoView == null ? 0 : mVideoView.getCurrentPosition());

                    updateDuration(mVideoView == null ? 0 : (int) mVideoView.getDuration());

                } else if (status == BDCloudVideoView.PlayerState.STATE_PREPARING) {
                    playButton.setEnabled(false);
                    seekBar.setEnabled(false);
                } else if (status == BDCloudVideoView.PlayerState.STATE_PREPARED) {
                    playButton.setEnabled(true);

                    playButton.setImageResource(R.drawable.sdk_player_mp3advance_play_selector);

                    if (isCanDrag){
                        seekBar.setEnabled(true);

                    }

                    updateDuration(mVideoView == null ? 0 : (int) mVideoView.getDuration());
                    // The max is set from the duration here as well as through setMax(). This path
                    // skips the isMaxSetted latch.
                    seekBar.setMax((int) mVideoView.getDuration());

                } else if (status == BDCloudVideoView.PlayerState.STATE_PLAYBACK_COMPLETED) {
                    stopPositionTimer();

                    // Completion pins the bar at its end, disables both controls and stops
                    // polling, so the bar stays full.
                    seekBar.setProgress(seekBar.getMax());
                    seekBar.setEnabled(false);
                    playButton.setEnabled(false);

                    playButton.setImageResource(R.drawable.sdk_player_mp3advance_pause_selector);

                } else if (status == BDCloudVideoView.PlayerState.STATE_PLAYING) {
                    //刷新当前时间
                    startPositionTimer();

                    if (isCanDrag){
                        seekBar.setEnabled(true);

                    }
                    playButton.setEnabled(true);
                    playButton.setImageResource(R.drawable.sdk_player_mp3advance_pause_selector);
                    // Broadcasts an Intent with a fixed action on entering PLAYING, and a
                    // different one on PAUSED, so receivers elsewhere in the app can follow the
                    // playback state.
                    Intent intent = new Intent();
                    intent.setAction("com.wm.remusic.play_CHANNER");
                    getContext().sendBroadcast(intent);


                } else if (status == BDCloudVideoView.PlayerState.STATE_PAUSED) {
                    stopPositionTimer();

                    playButton.setEnabled(true);
                    playButton.setImageResource(R.drawable.sdk_player_mp3advance_play_selector);
                    Intent intent = new Intent();
                    intent.setAction("com.wm.remusic.pause_CHANNER");
                    getContext().sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Any running timer is cancelled first, so two PLAYING states in a row never leave two timers
     * polling. One update runs at once, then the timer fires every 500 ms with no initial delay.
     */
    private void startPositionTimer() {
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }
        onPositionUpdate();
        positionTimer = new java.util.Timer();
        positionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVideoView != null && mVideoView.isPlaying()) {
                            // Counting stops at this cap, so learnTime never exceeds 1048576 while
                            // the timer runs.
                            if (getLearnTime() < 1048576) {
                                setLearnTime(getLearnTime() + 1);
                            }
                        }
                        onPositionUpdate();
                    }
                });
            }
        }, 0, POSITION_REFRESH_TIME);

    }

    private void stopPositionTimer() {
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }
    }

    /**
     * 设置只有在播放报错或播放完成的情况下不显示MediaController, 其余均显示
     * <p>
     * 解决当API层级为11或以上时，在单双击，键盘，触屏等操作后，很容易导致进度条会先消失，稍后又重新出现的问题
     */
    @Override
    public void setVisibility(int visibility) {
        // ERROR and PLAYBACK_COMPLETED force GONE whatever the caller asks. In other states the
        // request is honoured, and making the bar visible also resyncs the seek bar.
        final BDCloudVideoView.PlayerState state = mVideoView.getCurrentPlayerState();
        //MediaPlayMediaController出现的时机，在4个地方，一个是点击屏幕的时候，一个是缓冲区域更新的时候，一个是播放位置更新的时候，还有一个是updateStatus()状态恢复成功
        if (state == BDCloudVideoView.PlayerState.STATE_ERROR) {
            super.setVisibility(View.GONE);
        } else if (state == BDCloudVideoView.PlayerState.STATE_PLAYBACK_COMPLETED) {
            super.setVisibility(View.GONE);
        } else {
            super.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                show();
            }
        }
    }

    /**
     * 在其他视图需要显示的情况下 保持UI同步
     */
    public void show() {
        // Uses the last polled position rather than asking the player, so the bar matches what the
        // timer last showed.
        if (mVideoView != null) {
            setProgress(currentPositionInMilliSeconds);
        }
    }

    /**
     * 设置 加载or缓冲 视图显示or隐藏
     *
     * @param bShow true 显示 false 隐藏
     */
    public void setCachingViewVisibility(boolean bShow) {
        if (bShow) {
            playButton.setVisibility(View.INVISIBLE);
        } else {
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否正在拖动进度条
     */
    public boolean getIsDragging() {
        return mbIsDragging;
    }

    private void updateDuration(int milliSecond) {
        if (durationView != null) {
            durationView.setText(formatMilliSecond(milliSecond));
        }
    }

    private void updatePostion(int milliSecond) {
        if (positionView != null) {
            positionView.setText(formatMilliSecond(milliSecond));
        }
    }

    /**
     * Whole seconds are split into hours, minutes and seconds, and the hours field is dropped when
     * it is zero. For example, 3,725,000 ms gives 3725 s and "01:02:05", while 65,000 ms gives
     * "01:05".
     */
    private String formatMilliSecond(int milliSecond) {
        int hh;
        int mm;
        int ss;
        String strTemp = "";

        // Integer division drops the fraction, so 59,999 ms shows as "00:59".
        int ms = milliSecond / 1000;
        hh = ms / 3600;
        mm = (ms % 3600) / 60;
        ss = ms % 60;

        if (hh != 0) {
            strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format("%02d:%02d", mm, ss);
        }
        return strTemp;
    }

    /**
     * 设置最大进度值
     *
     * @param maxProgress
     */
    public void setMax(int maxProgress) {
        // Latches after the first positive value, so the timer calling this every tick sets the
        // max only once. A value of 0 or less updates the label but leaves the latch open for a
        // retry.
        if (!isMaxSetted) {
            if (seekBar != null) {
                seekBar.setMax(maxProgress);
            }
            updateDuration(maxProgress);
            if (maxProgress > 0) { //＞0才视为成功
                isMaxSetted = true;
            }
        }
    }

    public void setProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }

    public void setCache(int cache) {
        if (seekBar != null) {
            // Only sets the value when it differs, so frequent cache callbacks with the same value
            // do no work.
            if (cache != seekBar.getSecondaryProgress()) {
                seekBar.setSecondaryProgress(cache);
            }
        }
    }


    public void enableControllerBar(boolean isEnable) {
        seekBar.setEnabled(isEnable);
        playButton.setEnabled(isEnable);

    }


    /*
     * 当MediaPlayer播放位置发生变化时候回调该接口
     */
    public boolean onPositionUpdate() {
        // While the user drags, neither the stored position nor the bar changes, so the thumb
        // stays where the finger is. The bar and callback are updated only when the polled
        // position differs from the previous one and the duration is positive.
        if (mVideoView != null) {
            int newPositionInMilliSeconds = mVideoView.getCurrentPosition();
            long previousPosition = currentPositionInMilliSeconds;
            if (newPositionInMilliSeconds >= 0 && !getIsDragging()) {
                currentPositionInMilliSeconds = newPositionInMilliSeconds;
            }

            if (!getIsDragging()) {
                final int durationInMilliSeconds = (int) mVideoView.getDuration();
                if (durationInMilliSeconds > 0) {
                    setMax(durationInMilliSeconds);

                    if (previousPosition != newPositionInMilliSeconds) {
                        setProgress(newPositionInMilliSeconds);

                        if (onSimpleMediaControllerTimerCallBack != null) {
                            onSimpleMediaControllerTimerCallBack.onPositionUpdate(newPositionInMilliSeconds, durationInMilliSeconds);
                        }
                    }
                }
            }
        }
        return false;
    }

    public void onTotalCacheUpdate(final long milliSeconds) {
        // Cache updates may come from a player thread, so setting the secondary progress is posted
        // to the main thread.
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                setCache((int) milliSeconds);
            }
        });
    }

    public OnSimpleMediaControllerTimerCallBack onSimpleMediaControllerTimerCallBack = null;

    /**
     * Receives the position and duration in milliseconds each time onPositionUpdate() moves the
     * bar.
     */
    public interface OnSimpleMediaControllerTimerCallBack {
        void onPositionUpdate(int currentPositionInMilliSeconds, int durationInMilliSeconds);
    }

    public void setOnSimpleMediaControllerTimerCallBack(OnSimpleMediaControllerTimerCallBack onSimpleMediaControllerTimerCallBack) {
        this.onSimpleMediaControllerTimerCallBack = onSimpleMediaControllerTimerCallBack;
    }

}
