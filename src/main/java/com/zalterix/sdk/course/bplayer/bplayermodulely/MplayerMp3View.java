/*
 * Shows an audio player screen. It inflates its own layout, binds the widgets, and places the
 * inherited player view in a one-pixel centred slot so that no picture shows. It then hands that
 * view to a seek-bar controller. Player state callbacks from the base class go to the optional
 * status listener and start or pause an endless spin of the round cover image; the spin only runs
 * while sourceUrl ends in "mp3". Clicks on close, share, previous and next reach onClick, and many
 * setters pass through to the controller. init must run before the other methods, because it
 * builds the views and the animator.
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
import com.zalterix.sdk.course.bplayer.R;
import com.zalterix.sdk.course.bplayer.R2;
import com.zalterix.sdk.course.bplayer.bean.PlayInfo;
import com.zalterix.sdk.course.bplayer.bean.PlayType;
import com.zalterix.sdk.course.bplayer.logic.PlaymoduleLogic;
import com.zalterix.sdk.course.bplayer.utils.ImageLoadUtil;
import com.zalterix.sdk.course.lib.bean.NewModelPrase;

/**
 * MP3 的 View
 */
public class MplayerMp3View extends MplayerMp3Base {
    protected final String TAG = "TAG";
    /**
     * Background image; setBackgroundRes writes it and destroyPlay clears its drawable.
     */
    @BindView(R2.id.root_sdk_mp3)
    protected ImageView root_sdk_mp3;
    @BindView(R2.id.img_video_last)
    protected ImageView img_video_last;
    @BindView(R2.id.img_video_next)
    protected ImageView img_video_next;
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


    @BindView(R2.id.rl_video_player_container)
    protected RelativeLayout mViewHolder;
    /**
     * Also the target of the rotation animator, and setData loads the logo into it as a circle.
     */
    @BindView(R2.id.img_audio_animation)
    protected ImageView imgAudioAnimation;//假叠封面图

    /**
     * Created in initRotateAnimation and null until then, so the pause and resume helpers need
     * initView to have run.
     */
    private ObjectAnimator mp3RotateAnimator;
    /**
     * When false, resumeMP3Animation ends the spin instead of starting it, and
     * setRotateAnimatorEnable pauses it at once.
     */
    protected boolean mp3RotateAnimatorEnable = true;

    @BindView(R2.id.media_controller_bar)
    protected SimpleMediaMp3Controller mediaController;
    @BindView(R2.id.rl_loading_video)
    protected ProgressBar rl_loading_video;

    /**
     * Root of the inflated layout; ButterKnife binds against it rather than against this view.
     */
    protected View parentView;

    public MplayerMp3View(Activity context) {
        super(context);
    }

    public MplayerMp3View(Context context, AttributeSet attrs) {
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
        // Inflated with no parent and then added, so the bind call below finds every bound id
        // inside it.
        parentView = inflater.inflate(R.layout.sdk_player_view_mp3, null);
        addView(parentView);
        ButterKnife.bind(this, parentView);
        bVideoView.setBackgroundColor(getResources().getColor(R.color.c_sdk_play_00000000));
        bVideoView.setVideoScalingMode(1);
        // The player view gets a 1x1 pixel slot centred in the container, which keeps it in the
        // hierarchy while giving it no visible area.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(1, 1);
        rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mViewHolder.addView(bVideoView, rllp);
        // The controller receives both the player view and this view.
        mediaController.setMediaPlayerControl(bVideoView);
        mediaController.setMplayerViewBase(MplayerMp3View.this);
        // Reads the saved session flag, and setIsHideMultiple writes the same flag back, so the
        // choice carries over to the next player.
        setIsHideMultiple(!PlaymoduleLogic.getIns().getPlayerSession().isShowPlaySpeedBtn());//隐藏多倍速
        // Must come after binding, because the animator targets imgAudioAnimation, which binding
        // assigns.
        initRotateAnimation();
    }

    @Override
    public void setGoEnabled(boolean isEnabled) {
        // The forward and backward skip buttons are fields of the controller, so their state is
        // set there directly.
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
        // Detaching the listener as well as disabling means a disabled button triggers nothing;
        // enabling makes this view the listener again.
        img_video_next.setOnClickListener(isEnabled ? this : null);
    }

    @Override
    public void setLastEnabled(boolean isEnabled) {
        img_video_last.setEnabled(isEnabled);
        img_video_last.setClickable(isEnabled);
        img_video_last.setOnClickListener(isEnabled ? this : null);
    }

    @Override
    public ImageView getCenterImageView() {
        return imgAudioAnimation;
    }

    @Override
    public ImageView getBgImageView() {
        return root_sdk_mp3;
    }

    @Override
    public void setSeekBarClolor(int color) {
        // The int is a colour resource id resolved here; the String overload parses a string such
        // as "#FF0000" instead, and Color.parseColor throws IllegalArgumentException on an unknown
        // string.
        mediaController.setSeekBarClolor(getResources().getColor(color));
    }

    @Override
    public void setSeekBarClolor(String color) {
        mediaController.setSeekBarClolor(Color.parseColor(color));
    }

    @Override
    public void setBackgroundRes(int resid) {
        root_sdk_mp3.setImageResource(resid);
    }

    public void setBackgroundRes(String imgUrl) {
        ImageLoadUtil.LoadImg(getContext(), root_sdk_mp3, imgUrl, R.drawable.sdk_player_mp3advance_bg1080);
    }

    @Override
    public void setShowShareBtn(boolean isshow) {
        if (isshow) {
            im_sdk_play_share.setVisibility(View.VISIBLE);
        } else {
            im_sdk_play_share.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRotateAnimatorEnable(boolean rotateAnimatorEnable) {
        // Enabling does not restart the spin; it waits for the next PLAYING state to call
        // resumeMP3Animation.
        this.mp3RotateAnimatorEnable = rotateAnimatorEnable;
        if (!rotateAnimatorEnable) {
            pauseMP3Animation();
        }
    }

    @Override
    public void setCachingViewVisibility(boolean bShow) {
        if (mediaController != null) {
            // The loading state is shown in two places: inside the controller and on this view's
            // own progress bar.
            mediaController.setCachingViewVisibility(bShow);
        }
        if (bShow) {
            rl_loading_video.setVisibility(View.VISIBLE);
        } else {
            rl_loading_video.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayerStatePREPARING(BDCloudVideoView.PlayerState nowState) {
        super.onPlayerStatePREPARING(nowState);
    }

    @Override
    public void onPlayerStateERROR(BDCloudVideoView.PlayerState nowState) {
        super.onPlayerStateERROR(nowState);
        // The base class handles the state first, then the optional listener is told, then the
        // spin is paused; the other state callbacks follow the same order.
        if (playerStatusListener != null) {
            playerStatusListener.onPlayError(getContext());
        }
        pauseMP3Animation();
    }

    @Override
    public void onPlayerStatePAUSED(BDCloudVideoView.PlayerState nowState) {
        super.onPlayerStatePAUSED(nowState);
        if (playerStatusListener != null) {
            playerStatusListener.onPlayPause(getContext());
        }
        pauseMP3Animation();
    }

    @Override
    public void onPlayerStatePLAYING(BDCloudVideoView.PlayerState nowState) {
        super.onPlayerStatePLAYING(nowState);

        if (playerStatusListener != null) {
            playerStatusListener.onPlayStart(getContext());
        }
        // Resumes only when the source is an MP3 and the spin is enabled; otherwise the animator
        // is ended.
        resumeMP3Animation();
    }

    @Override
    public void onPlayerStateCOMPLETED(BDCloudVideoView.PlayerState nowState) {
        super.onPlayerStateCOMPLETED(nowState);
        if (playerStatusListener != null) {
            playerStatusListener.onPlayComplete(getContext());
        }
        pauseMP3Animation();
    }

    @OnClick({R2.id.im_sdk_play_close, R2.id.im_sdk_play_share,R2.id.img_video_last, R2.id.img_video_next})
    @Override
    public void onClick(View view) {
        // The base class handles the click first; the id chain then picks close, share, previous
        // or next and ignores other views.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.im_sdk_play_close) {
            ((Activity) getContext()).finish();

        } else if (id == R.id.im_sdk_play_share) {
            // Share, previous and next only go to the optional listener; with no listener they do
            // nothing.
            if (onClickPlayerMp3Listener != null) {
                onClickPlayerMp3Listener.onClickShare(getContext());
            }
        } else if (id == R.id.img_video_last) {
            if (onClickPlayerMp3Listener != null) {
                onClickPlayerMp3Listener.onClickLast(getContext());
            }
        } else if (id == R.id.img_video_next) {
            if (onClickPlayerMp3Listener != null) {
                onClickPlayerMp3Listener.onClickNext(getContext());
            }
        }
    }

    @Override
    public void play(PlayInfo playInfo) {
        super.play(playInfo);
        // The text and cover are filled in after the base play call.
        setData(playInfo);


    }

    /*播放新模式本地媒体*/
    @Override
    public void playNativeReceive(PlayInfo playInfo, boolean isNewModel, NewModelPrase newModelPrase, String playUrl, PlayType playType) {
        super.playNativeReceive(playInfo, isNewModel, newModelPrase, playUrl, playType);
        // If PlayInfo has its own URL, that URL plays from mLastPos. Otherwise an MP3 type uses
        // the playUrl argument, storing it in sourceUrl so the MP3 checks of the spin see it. Any
        // other type goes to httpAfterError.
        if (TextUtils.isEmpty(playInfo.getPlayUrl())) {
            if (playType == PlayType.MP3) {
                sourceUrl = playUrl;
                play(sourceUrl,mLastPos);
            } else {
                httpAfterError(playInfo);
            }
        } else {

            play(playInfo.getPlayUrl(), mLastPos);
        }

    }

    /*播放百度视频*/
    @Override
    public void playBaiduVideoReceive(PlayInfo playInfo, boolean isNewModel, NewModelPrase newModelPrase, PlayType playType) {
        super.playBaiduVideoReceive(playInfo, isNewModel, newModelPrase, playType);
        // After the base call, this path always ends in httpAfterError.
        httpAfterError(playInfo);
    }

    public void setData(PlayInfo playInfo) {
        if (playInfo != null) {
            // An empty or null field leaves the previous text in place rather than clearing it.
            if (!TextUtils.isEmpty(playInfo.getTitle())) {
                tv_sdk_play_title.setText(playInfo.getTitle());
            }
            if (!TextUtils.isEmpty(playInfo.getAuthor())) {
                tv_sdk_play_author.setText(playInfo.getAuthor());
            }
            if (!TextUtils.isEmpty(playInfo.getDetails())) {
                tv_sdk_play_detail.setText(playInfo.getDetails());
            }
            // The logo goes into the rotating image as a circle; a bundled default drawable is
            // passed as the last argument.
            ImageLoadUtil.loadCicle(getContext(), playInfo.getLogoUrl(), imgAudioAnimation, R.drawable.sdk_player_mp3simple_default_image);
        }
    }

    private void initRotateAnimation() {
        // A full turn every 5000 ms with a linear interpolator gives a steady 72 degrees per
        // second, repeated endlessly from 0.
        mp3RotateAnimator = ObjectAnimator.ofFloat(imgAudioAnimation, "rotation", 0f, 360f);
        mp3RotateAnimator.setRepeatCount(ValueAnimator.INFINITE);

        mp3RotateAnimator.setDuration(5000);
        LinearInterpolator lin = new LinearInterpolator();
        mp3RotateAnimator.setInterpolator(lin);
        mp3RotateAnimator.setRepeatCount(ValueAnimator.INFINITE);//设置动画重复模式：循环
        mp3RotateAnimator.setRepeatMode(ValueAnimator.RESTART);//设置动画循环方式：从头播放
    }

    /**
     * 开始 MP3加载视频的旋转图片动画
     */
    private void resumeMP3Animation() {

        // The check is case sensitive. For example, "a/b.mp3" with the flag on spins, while
        // "a/b.MP3", "a/b.mp4" or an empty URL ends the animator. end() jumps to 360 degrees,
        // which looks the same as 0.
        if (!TextUtils.isEmpty(sourceUrl) && sourceUrl.endsWith("mp3") && mp3RotateAnimatorEnable) {

            // From KitKat on, a paused animator still counts as started, so resume continues from
            // the paused angle. Older versions have no pause, so they only start when not running,
            // beginning from 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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

    /**
     * 关闭 MP3加载视频的旋转图片动画
     */
    private void pauseMP3Animation() {
        // Non-MP3 sources are skipped here; resumeMP3Animation has already ended the animator for
        // them.
        if (!TextUtils.isEmpty(sourceUrl) && sourceUrl.endsWith("mp3")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (mp3RotateAnimator.isRunning()) {
                    mp3RotateAnimator.pause();
                }
            } else {
                // Without pause support the animator is ended, and the next resume starts it over
                // from 0.
                mp3RotateAnimator.end();
            }
        }
    }

    /**
     * 点击按钮播放
     *
     * @param url    视频资源URL
     * @param token  视频资源密钥
     * @param pos    周期跳转时间戳
     */
    @Override
    protected void playWithTokenThis(String url, String token, int pos, boolean isRateChange) {
        String lastUrl = mLastUrl;
        super.playWithTokenThis(url,token,pos,isRateChange);

        // Learn time is reset only when switching to a different URL than the one before the call
        // (super has already stored the new one); rate changes keep it.
        if (lastUrl != null && !lastUrl.equals(url) && !isRateChange) {
            // Example: moving from a.mp3 to b.mp3 with pos 0 sets learn time and mLastPos to 0.
            // Replaying a.mp3, a rate change or a first play with no previous URL leaves both
            // unchanged.
            mediaController.setLearnTime(0);
            this.mLastPos = pos;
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
    public void onViewConfigChanged(Configuration newConfig) {
        if (mediaController != null) {
            mediaController.onViewConfigChanged(newConfig);
        }
    }

    @Override
    public int getLearnTime() {
        // Returns half of the controller's learn time, or 0 when the controller is not bound.
        return mediaController == null ? 0 : mediaController.getLearnTime() / 2;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is consumed. onPlayBack is empty in this class, so Back has no effect here
        // unless a subclass overrides it; other keys return false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onPlayBack();
                return true;
        }
        return false;
    }

    @Override
    public void onPlayBack() {

    }

    @Override
    public void destroyPlay() {
        super.destroyPlay();
        // Runs after the base teardown. Clearing the background drops the image, and cancelling
        // stops the endless animator, which would otherwise keep updating imgAudioAnimation.
        root_sdk_mp3.setImageDrawable(null);
        if (mp3RotateAnimator != null) {
            mp3RotateAnimator.cancel();
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (mediaController != null && bVideoView != null) {
            // Turns the buffered percent into milliseconds of the track: 40 percent of a 300000 ms
            // track gives 120000. The multiplication comes before the division so the integer
            // result keeps its precision.
            mediaController.onTotalCacheUpdate(bVideoView.getDuration() * percent / 100);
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
        // pos is in seconds and the player uses milliseconds: pos 30 gives 30000. The seek happens
        // only when that value is above 0 and below the duration and the player is playing or
        // paused; any other call does nothing, so 0 is never sought.
        int position = pos * 1000;
        if (bVideoView != null && position > 0 && position < bVideoView.getDuration() && (bVideoView.isPlaying() || bVideoView.isPause())) {
            bVideoView.seekTo(position);
            if (mediaController != null) {
                mediaController.setProgress(position);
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
        // The session flag below is written even when the controller is not bound.
        if (mediaController != null) {
            mediaController.setIsHideMultiple(isHideMultiple);
        }
        //将本次播放状态也同时记录下来
        PlaymoduleLogic.getIns().getPlayerSession().setShowPlaySpeedBtn(!isHideMultiple);
    }

    @Override
    public int getDuration() {
        // Converts the player's milliseconds to whole seconds by truncation: 125900 gives 125.
        // There is no null check, so the player view must exist.
        return bVideoView.getDuration() / 1000;
    }
}
