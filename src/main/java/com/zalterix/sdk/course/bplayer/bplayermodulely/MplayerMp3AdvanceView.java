/*
 * Presents an audio player screen. It inflates its own layout into the player base, hosts the
 * video view inside a one-pixel holder, and hands playback controls to an
 * AdvanceMediaMp3Controller bar that owns progress, seek buttons, caching state and learn time.
 * The player state overrides notify playerStatusListener and drive a looping rotation of the cover
 * image, which turns only while a source ending in "mp3" plays. Clicks on close, share, previous
 * and next go to onClick, which finishes the Activity or calls onClickPlayerMp3Listener. The
 * widget fields are unset until initView binds them.
 */
package com.zalterix.sdk.course.bplayer.bplayermodulely;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.cloud.media.player.IMediaPlayer;
import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.zalterix.sdk.course.bplayer.R2;
import com.zalterix.sdk.course.bplayer.bean.PlayInfo;
import com.zalterix.sdk.course.bplayer.bean.PlayType;
import com.zalterix.sdk.course.bplayer.logic.PlaymoduleLogic;
import com.zalterix.sdk.course.bplayer.utils.ImageLoadUtil;
import com.zalterix.sdk.course.lib.bean.NewModelPrase;
import com.zalterix.sdk.live.chat.R;

public class MplayerMp3AdvanceView extends MplayerMp3Base {

    /*****自定义组件 start*****/
    @BindView(R2.id.root_sdk_mp3)
    protected ImageView root_sdk_mp3;
    @BindView(R2.id.im_sdk_play_close)
    protected ImageView im_sdk_play_close;
    @BindView(R2.id.im_sdk_play_share)
    protected ImageView im_sdk_play_share;
    @BindView(R2.id.tv_sdk_play_title)
    protected TextView tv_sdk_play_title;
    @BindView(R2.id.tv_sdk_play_author)
    protected TextView tv_sdk_play_author;
    @BindView(R2.id.tv_sdk_play_detail)
    protected TextView tv_sdk_play_detail;
    @BindView(R2.id.img_audio_animation)
    protected ImageView imgAudioAnimation;
    @BindView(R2.id.media_controller_bar)
    protected AdvanceMediaMp3Controller mediaController;
    //控制相关按钮
    @BindView(R2.id.img_video_last)
    protected ImageView img_video_last;
    @BindView(R2.id.img_video_next)
    protected ImageView img_video_next;
    /*****布局相关 start****/
    @BindView(R2.id.rl_loading_video)
    protected ProgressBar rl_loading_video;
    @BindView(R2.id.rl_video_player_container)
    protected RelativeLayout mViewHolder;

    /**
     * Rotates imgAudioAnimation. It is created once in initRotateAnimation, reused across tracks,
     * and cancelled in destroyPlay.
     */
    private ObjectAnimator mp3RotateAnimator;

    protected final String TAG = "TAG";


    protected View parentView;

    /**
     * Set through setRotateAnimatorEnable and read only by resumeMP3Animation.
     */
    protected boolean mp3RotateAnimatorEnable = true;

    public MplayerMp3AdvanceView(Activity context) {
        super(context);
    }

    public MplayerMp3AdvanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Activity context) {
        super.init(context);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        parentView = inflater.inflate(com.zalterix.sdk.course.bplayer.R.layout.sdk_player_view_mp3_advance, null);
        addView(parentView);
        // Binding searches parentView, so every @BindView field becomes usable only from here on.
        ButterKnife.bind(this, parentView);

        bVideoView.setVideoScalingMode(1);
        // The video surface is kept one pixel square and centered, so the player can run for audio
        // without taking visible space.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(1, 1);
        rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mViewHolder.addView(bVideoView, rllp);

        mediaController.setMediaPlayerControl(bVideoView);
        mediaController.setMplayerViewBase(this);
        // Reads the speed-button flag from the player session; setIsHideMultiple writes the
        // inverse back, so the session and the controller stay in step.
        setIsHideMultiple(!PlaymoduleLogic.getIns().getPlayerSession().isShowPlaySpeedBtn());

        // Needs the bound imgAudioAnimation, so it must come after ButterKnife.bind.
        initRotateAnimation();
    }

    /***************************
     * 公开方法
     *******************************/
    @Override
    public ImageView getBgImageView() {
        return root_sdk_mp3;
    }

    @Override
    public void setGoEnabled(boolean isEnabled) {
        // Both enabled and clickable are set, so the controller's forward button looks disabled
        // and also stops taking taps.
        mediaController.img_video_go.setEnabled(isEnabled);
        mediaController.img_video_go.setClickable(isEnabled);

    }

    @Override
    public void setBackwardsEnabled(boolean isEnabled) {
        mediaController.img_video_backwards.setEnabled(isEnabled);
        mediaController.img_video_backwards.setClickable(isEnabled);
    }


    @Override
    public void setNextEnabled(boolean isEnabled) {
        img_video_next.setEnabled(isEnabled);
        img_video_next.setClickable(isEnabled);
        // Also replaces the click listener installed by the binding. Disabling removes it, and
        // enabling sets this view directly, so later clicks on next bypass the binding's
        // debouncing.
        img_video_next.setOnClickListener(isEnabled ? this : null);
    }

    @Override
    public void setLastEnabled(boolean isEnabled) {
        img_video_last.setEnabled(isEnabled);
        img_video_last.setClickable(isEnabled);
        img_video_last.setOnClickListener(isEnabled ? this : null);
    }

    /**
     * 设置播放进度条颜色 -- seekbar
     */
    @Override
    public void setSeekBarClolor(int color) {
        // The int is a color resource id, resolved through getResources before it reaches the seek
        // bar.
        mediaController.setSeekBarClolor(getResources().getColor(color));
    }

    /**
     * 设置播放进度条颜色 -- seekbar
     */
    @Override
    public void setSeekBarClolor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        mediaController.setSeekBarClolor(Color.parseColor(color));
    }

    /**
     * 设置加载进度背景颜色
     */
    public void setProgressBarBgClolor(int color) {
        rl_loading_video.setBackgroundColor(color);
    }

    /**
     * 背景图片的设置
     */
    @Override
    public void setBackgroundRes(int resid) {
        root_sdk_mp3.setImageResource(resid);
    }

    public void setBackgroundRes(String imgUrl) {
        ImageLoadUtil.LoadImg(getContext(), root_sdk_mp3, imgUrl, com.zalterix.sdk.course.bplayer.R.drawable.sdk_player_mp3advance_bg1080);
    }

    @Override
    public void setShowShareBtn(boolean isshow) {
        if (isshow) {
            im_sdk_play_share.setVisibility(VISIBLE);
        } else {
            im_sdk_play_share.setVisibility(GONE);
        }

    }

    /**
     * 设置头部图片是否可以旋转
     */
    @Override
    public void setRotateAnimatorEnable(boolean mp3RotateAnimatorEnable) {
        // Enabling does not start the rotation here; it starts on the next PLAYING callback
        // through resumeMP3Animation.
        this.mp3RotateAnimatorEnable = mp3RotateAnimatorEnable;
        if (!mp3RotateAnimatorEnable) {
            pauseMP3Animation();
        }
    }

    /**
     * 是否显示缓冲
     */
    @Override
    public void setCachingViewVisibility(boolean bShow) {
        // Guarded because the controller field is null before binding and after unbind.
        if (mediaController != null) {
            mediaController.setCachingViewVisibility(bShow);
        }
        if (bShow) {
            rl_loading_video.setVisibility(VISIBLE);
        } else {
            rl_loading_video.setVisibility(GONE);
        }
    }

    /***************************
     * 回调
     *******************************/
    /**
     * 初始化播放器
     */
    @Override
    public void onPlayerStatePREPARING(BDCloudVideoView.PlayerState nowState) {
        super.onPlayerStatePREPARING(nowState);

    }


    /**
     * 播放出错
     */
    @Override
    public void onPlayerStateERROR(BDCloudVideoView.PlayerState nowState) {
        super.onPlayerStateERROR(nowState);
        // Each state callback first notifies the listener and then adjusts the rotation: PLAYING
        // resumes it, while ERROR, PAUSED and COMPLETED pause it.
        if (playerStatusListener != null) {
            playerStatusListener.onPlayError(getContext());
        }

        pauseMP3Animation();
    }

    /**
     * 暂停
     */
    @Override
    public void onPlayerStatePAUSED(BDCloudVideoView.PlayerState nowState) {
        super.onPlayerStatePAUSED(nowState);
        if (playerStatusListener != null) {
            playerStatusListener.onPlayPause(getContext());
        }
        pauseMP3Animation();
    }

    /**
     * 播放中
     */
    @Override
    public void onPlayerStatePLAYING(BDCloudVideoView.PlayerState nowState) {
        super.onPlayerStatePLAYING(nowState);
        if (playerStatusListener != null) {
            playerStatusListener.onPlayStart(getContext());
        }
        resumeMP3Animation();
    }

    /**
     * 播放结束
     */
    @Override
    public void onPlayerStateCOMPLETED(BDCloudVideoView.PlayerState nowState) {
        super.onPlayerStateCOMPLETED(nowState);
        if (playerStatusListener != null) {
            playerStatusListener.onPlayComplete(getContext());
        }
        pauseMP3Animation();
    }

    /***************************
     * 点击事件
     *******************************/

    @Override
    @OnClick({R2.id.im_sdk_play_close, R2.id.im_sdk_play_share, R2.id.img_video_last, R2.id.img_video_next})
    public void onClick(View view) {
        // super.onClick runs first for every click, including clicks not handled below.
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == com.zalterix.sdk.course.bplayer.R.id.im_sdk_play_close) {
            ((Activity) getContext()).finish();
        } else if (viewId == com.zalterix.sdk.course.bplayer.R.id.im_sdk_play_share) {
            if (onClickPlayerMp3Listener != null) {
                onClickPlayerMp3Listener.onClickShare(getContext());
            }
        } else if (viewId == com.zalterix.sdk.course.bplayer.R.id.img_video_last) {
            if (onClickPlayerMp3Listener != null) {
                onClickPlayerMp3Listener.onClickLast(getContext());
            }
        } else if (viewId == com.zalterix.sdk.course.bplayer.R.id.img_video_next) {
            if (onClickPlayerMp3Listener != null) {
                onClickPlayerMp3Listener.onClickNext(getContext());
            }
        }
    }


    /**
     * 普通页面播放
     */
    @Override
    public void play(PlayInfo info) {
        super.play(info);
        // setData fills in title, author, details and cover after the base has handled playback.
        setData(info);
    }

    /**
     * 优先播放 info 中的地址；没有时 MP3 使用传入的地址，其余类型按错误处理
     */
    @Override
    public void playNativeReceive(PlayInfo info, boolean localVideo, NewModelPrase newModelPrase, String sourceUrl, PlayType playType) {
        super.playNativeReceive(info, localVideo, newModelPrase, sourceUrl, playType);
        if (TextUtils.isEmpty(info.getPlayUrl())) {
            if (playType == PlayType.MP3) {
                // Keeps the passed address in sourceUrl, which the rotation methods test for the
                // "mp3" ending; playback restarts from mLastPos.
                this.sourceUrl = sourceUrl;
                play(sourceUrl, mLastPos);
            } else {
                httpAfterError(info);
            }
        } else {
            play(info.getPlayUrl(), mLastPos);
        }
    }

    /**
     * 接收百度云播放信息，直接按错误处理
     */
    @Override
    public void playBaiduVideoReceive(PlayInfo info, boolean localVideo, NewModelPrase newModelPrase, PlayType playType) {
        super.playBaiduVideoReceive(info, localVideo, newModelPrase, playType);
        httpAfterError(info);
    }

    /**
     * 设置数据
     */
    public void setData(PlayInfo info) {
        // A null info leaves the views untouched; empty fields are blanked so that text from a
        // previous item does not remain.
        if (info != null) {
            if (!TextUtils.isEmpty(info.getTitle())) {
                tv_sdk_play_title.setText(info.getTitle());
            } else {
                tv_sdk_play_title.setText("");
            }
            if (!TextUtils.isEmpty(info.getAuthor())) {
                tv_sdk_play_author.setText(info.getAuthor());
            } else {
                tv_sdk_play_author.setText("");
            }
            if (!TextUtils.isEmpty(info.getDetails())) {
                tv_sdk_play_detail.setText(info.getDetails());
            } else {
                tv_sdk_play_detail.setText("");
            }
            ImageLoadUtil.loadCicleCenterMask(getContext(), info.getLogoUrl(), imgAudioAnimation, com.zalterix.sdk.course.bplayer.R.drawable.sdk_player_mp3advance_default_image);
        }
    }

    /**
     * 初始化旋转动画
     */
    private void initRotateAnimation() {
        // One full turn every 5000 ms at constant speed, restarting from 0 without end; 360 and 0
        // degrees look the same, so the loop shows no jump.
        mp3RotateAnimator = ObjectAnimator.ofFloat(imgAudioAnimation, "rotation", 0f, 360f);
        mp3RotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mp3RotateAnimator.setDuration(5000);
        LinearInterpolator lin = new LinearInterpolator();
        mp3RotateAnimator.setInterpolator(lin);
        mp3RotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);//设置动画重复次数
        mp3RotateAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    private void resumeMP3Animation() {
        // Runs only for a source ending in "mp3" with rotation enabled; otherwise end() jumps to
        // the final value and stops. Animator pause and resume exist from API 19, so there an
        // already-started, possibly paused animator is resumed and keeps its angle. On older
        // versions it is simply started again if it is not running.
        if (!TextUtils.isEmpty(sourceUrl) && sourceUrl.endsWith("mp3") && mp3RotateAnimatorEnable) {
            if (Build.VERSION.SDK_INT >= 19) {
                if (mp3RotateAnimator.isStarted()) {
                    mp3RotateAnimator.resume();
                } else {
                    mp3RotateAnimator.start();
                }
            } else {
                if (!mp3RotateAnimator.isRunning()) {
                    mp3RotateAnimator.start();
                }
            }
        } else {
            mp3RotateAnimator.end();
        }
    }

    private void pauseMP3Animation() {
        // Unlike resume, this does not check the enabled flag, so turning rotation off can still
        // stop it. Below API 19, end() is the only way to stop the animator, and the angle is
        // lost.
        if (!TextUtils.isEmpty(sourceUrl) && sourceUrl.endsWith("mp3")) {
            if (Build.VERSION.SDK_INT >= 19) {
                if (mp3RotateAnimator.isRunning()) {
                    mp3RotateAnimator.pause();
                }
            } else {
                mp3RotateAnimator.end();
            }
        }
    }

    @Override
    protected void playWithTokenThis(String uri, String token, int pos, boolean isRateChange) {
        String lastUrl = mLastUrl;
        super.playWithTokenThis(uri, token, pos, isRateChange);
        // Runs only when the address really changes (super has already stored the new one, so the
        // one from before the call is compared). A playback-rate change keeps the learn time and position.
        if (lastUrl != null && !lastUrl.equals(uri) && !isRateChange) {
            mediaController.setLearnTime(0);//如果换地址清空上一个的记录
            // Records the new start position, which the next playNativeReceive passes to play.
            mLastPos = pos;
        }
    }

    @Override
    protected void setProgressBar(int progress) {
        if (mediaController != null) {
            mediaController.setProgress(progress);
        }
    }

    @Override
    public void setMbIsDragging(boolean mbIsDragging) {
        if (mediaController != null) {
            mediaController.setMbIsDragging(mbIsDragging);
        }
    }

    @Override
    public void onViewConfigChanged(Configuration config) {
        if (mediaController != null) {
            mediaController.onViewConfigChanged(config);
        }
    }

    @Override
    public int getLearnTime() {
        // Halves the controller's count, e.g. 120 becomes 60; returns 0 when the controller is not
        // bound.
        return mediaController == null ? 0 : mediaController.getLearnTime() / 2;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back is always consumed by returning true and handed to onPlayBack, which does nothing
        // here; every other key returns false and gets default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onPlayBack();
                handled = true;
                break;
        }

        return handled;
    }

    @Override
    public void onPlayBack() {

    }

    @Override
    public void destroyPlay() {
        super.destroyPlay();
        // Cancels the endless rotation so it stops updating the image; clearing the background
        // drops this view's reference to its drawable.
        mp3RotateAnimator.cancel();
        root_sdk_mp3.setImageDrawable(null);
    }

    /**
     * 播放器缓存回调
     */
    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (mediaController != null && bVideoView != null) {
            // Converts the buffered percent into milliseconds of media, e.g. a duration of 200000
            // and a percent of 45 give 90000.
            int time = bVideoView.getDuration() * percent / 100;
            mediaController.onTotalCacheUpdate(time);
        }
    }

    @Override
    public void onPlayerStateChanged(BDCloudVideoView.PlayerState nowState) {
        super.onPlayerStateChanged(nowState);
        if (mediaController != null) {
            mediaController.changeState();
        }
    }

    @Override
    public void seekToPlay(int pos) {
        // The input is in seconds and is converted to milliseconds: 30 becomes 30000. Zero,
        // negative values and positions at or past the duration are ignored, as are seeks while
        // playback is neither playing nor paused.
        pos = pos * 1000;
        if (bVideoView != null && pos > 0 && pos < bVideoView.getDuration()) {
            if (bVideoView.isPlaying() || bVideoView.isPause()) {
                bVideoView.seekTo(pos);
                if (mediaController != null) {
                    mediaController.setProgress(pos);

                }
            }
        }
    }

    @Override
    public void setDragEnable(boolean isCanDrag) {
        if (mediaController != null) {
            mediaController.setCanDrag(isCanDrag);
        }
    }


    @Override
    public void setIsHideMultiple(boolean isHideMultiple) {
        if (mediaController != null) {
            mediaController.setIsHideMultiple(isHideMultiple);
        }
        // Stores the inverse in the session, and initView reads it back from there.
        PlaymoduleLogic.getIns().getPlayerSession().setShowPlaySpeedBtn(!isHideMultiple);
    }

    @Override
    public int getDuration() {
        // Converts milliseconds to whole seconds by truncation: 125900 gives 125.
        return bVideoView.getDuration() / 1000;
    }


}
