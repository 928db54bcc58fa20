/*
 * Builds the player's visible layer on top of MplayerBase. initView inflates the player layout,
 * binds its child views with ButterKnife, places the base class's bVideoView inside mViewHolder,
 * and wires the ad buttons and the media controller to it. Player state callbacks from the
 * superclass drive the watermark's visibility and the controller's state. Orientation changes
 * resize the watermark and the scrolling marquee text and toggle the full-screen button.
 * startMarqueeText starts the marquee and registers a roll-over listener that moves it to a random
 * top margin on each pass, bounded in portrait by the height measured in play.
 */
package com.zalterix.sdk.course.bplayer.bplayermodulely;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.cloud.media.player.IMediaPlayer;
import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.zalterix.sdk.course.bplayer.R;
import com.zalterix.sdk.course.bplayer.R2;
import com.zalterix.sdk.course.bplayer.bean.PlayInfo;
import com.zalterix.sdk.course.bplayer.logic.PlaymoduleLogic;
import com.zalterix.sdk.course.bplayer.widege.MarqueeVieww;
import com.zalterix.sdk.course.lib.utils.LogActionEnum;
import com.zalterix.sdk.logger.Log;

public class MplayerViewBase extends MplayerBase {


    @BindView(R2.id.img_loading_video)
    protected ImageView imgLoadingVideo;
    @BindView(R2.id.rl_loading_video)
    protected RelativeLayout rl_loading_video;
    @BindView(R2.id.linear_loading_play)
    protected LinearLayout linear_loading_play;
    @BindView(R2.id.linear_sdk_advertisement_timing)
    protected LinearLayout linear_sdk_advertisement_timing;
    @BindView(R2.id.tv_sdk_advertisement_timing)
    protected TextView tv_sdk_advertisement_timing;
    @BindView(R2.id.linear_sdk_advertisement_bottom_adjust)
    protected LinearLayout linear_sdk_advertisement_bottom_adjust;
    @BindView(R2.id.linear_sdk_advertisement_mute)
    protected ImageView linear_sdk_advertisement_mute;
    @BindView(R2.id.linear_sdk_advertisement_full)
    protected ImageView linear_sdk_advertisement_full;
    @BindView(R2.id.rl_video_player_container)
    protected RelativeLayout mViewHolder;
    @BindView(R2.id.media_bplaygesturedetectorView)
    protected BPlayGestureDetectorView media_bplaygesturedetectorView;
    @BindView(R2.id.media_controller_bar)
    protected SimpleMediaController mediaController;
    @BindView(R2.id.sdk_play_advertisementimgview)
    protected AdvertisementImgView sdk_play_advertisementimgview;
    @BindView(R2.id.bplay_marqueeview)
    protected MarqueeVieww bplay_marqueeview;
    @BindView(R2.id.tv_player_watermark)
    protected TextView tv_player_watermark;

    /**
     * Root inflated from the player layout in initView; ButterKnife looks up every annotated view
     * inside it, so it must exist before any bound field is used.
     */
    protected View parentView;
    protected final String TAG = "TAG";
    /**
     * Set by both showWatermark overloads; ShowWatermarkJudge shows the watermark only when this
     * flag and its own argument are both true.
     */
    boolean isShowWatermark = false;
    /**
     * When true the marquee may stay visible in portrait; startMarqueeText sets it, and
     * onViewConfigChanged and setMarqueeShow read it.
     */
    boolean isShowMarqueePORTRAIT=false;
    protected LayoutInflater inflater;
    /**
     * Natural height measured in play with unspecified specs; randomHeight uses it as the
     * exclusive upper bound of the marquee's top margin in portrait.
     */
    int portion = 0;


    public MplayerViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MplayerViewBase(Activity context) {
        super(context);
    }

    /**
     * Stores the flag and size, sets the text, then picks the size by orientation: portrait uses 2
     * less, so 15 gives 13, and landscape uses it as given. Visibility is finally decided by
     * ShowWatermarkJudge.
     */
    public TextView showWatermark(String userId, float watermarkTextSize, boolean isShowWatermark) {
        this.isShowWatermark = isShowWatermark;
        this.watermarkTextSize = watermarkTextSize;
        tv_player_watermark.setTextSize(watermarkTextSize);
        tv_player_watermark.setText(userId);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            tv_player_watermark.setTextSize(watermarkTextSize - 2.0F);
        } else {
            tv_player_watermark.setTextSize(watermarkTextSize);
        }
        ShowWatermarkJudge(true);
        return tv_player_watermark;
    }

    /**
     * Same as the other overload but keeps the stored watermarkTextSize, which starts at 15.
     */
    public TextView showWatermark(String userId, boolean isShowWatermark) {
        this.isShowWatermark = isShowWatermark;
        tv_player_watermark.setText(userId);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            tv_player_watermark.setTextSize(watermarkTextSize - 2.0F);
        } else {
            tv_player_watermark.setTextSize(watermarkTextSize);
        }
        ShowWatermarkJudge(true);
        return tv_player_watermark;
    }

    /**
     * Landscape marquee text size; portrait uses 10 less. startMarqueeText replaces it with its
     * textSize argument.
     */
    int marqueeTextSize = 40;
    private String AK = "YOUR_BAIDU_AK";
    /**
     * Captured once at class load, so resetVolum rebuilds the enum's description from this base
     * each time instead of appending to its own earlier value.
     */
    private static final String ADVERTISEMENT_MUTE_DESCRIPTION = LogActionEnum.advermentMute.description;
    /**
     * Landscape watermark size; portrait uses this value minus 2, both here and in
     * onViewConfigChanged.
     */
    float watermarkTextSize = 15.0F;

    /**
     * With isShow false the watermark is hidden but keeps its text; with isShow true and the flag
     * false, its text is also cleared before hiding.
     */
    protected void ShowWatermarkJudge(boolean isShow) {
        if (isShow) {
            if (isShowWatermark) {
                tv_player_watermark.setVisibility(VISIBLE);
            } else {
                tv_player_watermark.setText("");
                tv_player_watermark.setVisibility(GONE);
            }
        } else {
            tv_player_watermark.setVisibility(GONE);
        }
    }


    @Override
    protected void init(Activity context) {
        super.init(context);
    }


    @Override
    protected void initView() {
        super.initView();
        inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout root's own layout params are not applied;
        // addView then attaches it to this view.
        parentView = inflater.inflate(R.layout.sdk_player_view_video, null);
        addView(parentView);


        // Binding must follow inflation and come before any use of the annotated fields below,
        // which are unset until then.
        ButterKnife.bind(this, parentView);
        bVideoView.setVideoScalingMode(1);
        // The video view fills the container and is centred in it.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mViewHolder.addView(bVideoView, rllp);

        // This view receives all four clicks, but onClick in this class reacts only to the mute
        // button and the ad image.
        linear_sdk_advertisement_full.setOnClickListener(this);
        linear_sdk_advertisement_mute.setOnClickListener(this);
        sdk_play_advertisementimgview.setOnClickListener(this);
        linear_sdk_advertisement_timing.setOnClickListener(this);

        // The controller drives playback through bVideoView and calls back into this view.
        mediaController.setMediaPlayerControl(bVideoView);
        mediaController.setMplayerViewBase(this);
        // The session's show-speed setting is passed inverted, because setIsHideMultiple takes a
        // hide flag and writes its inverse back to the session.
        setIsHideMultiple(!PlaymoduleLogic.getIns().getPlayerSession().isShowPlaySpeedBtn());
    }

    @Override
    public void setCachingViewVisibility(boolean bShow) {
        if (bShow) {
            rl_loading_video.setVisibility(View.VISIBLE);
        } else {
            rl_loading_video.setVisibility(View.GONE);
        }
    }

    @Override
    public void play(PlayInfo playInfo) {
        // Measures this view with unspecified specs before playback starts, so portion holds its
        // natural height for portrait marquee placement.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        measure(w, h);
        portion = getMeasuredHeight();
        super.play(playInfo);
    }

    @Override
    protected void playWithTokenThis(final String currentUrl, String token, int pos, boolean isRateChange) {
        String lastUrl = mLastUrl;
        super.playWithTokenThis(currentUrl, token, pos, isRateChange);
        // Only a different URL that is not a rate change counts as a new video. The URL from before
        // the call is compared, since super has already stored the new one.
        if (lastUrl != null && !lastUrl.equals(currentUrl) && !isRateChange) {
            //不是清空速率引起的重新加载，而且播放地址也不同，则表示是重新播放另一个视频文件，则重置视频控制条
            mediaController.setLearnTime(0);
            mLastPos = pos;
        }
    }


    @Override
    public void onClick(View view) {
        // The mute button's selected state means muted, so passing it to resetVolum toggles: a
        // selected button calls resetVolum(true), which unmutes.
        int id = view.getId();
        if (id == R.id.linear_sdk_advertisement_mute) {
            resetVolum(linear_sdk_advertisement_mute.isSelected());

        } else if (id == R.id.sdk_play_advertisementimgview) {
            // Playback is paused before the ad's link opens.
            onPausePlayIgnoreMp3();
            PlaymoduleLogic.getIns(getContext()).openLink(getContext(), advertisementBean.getLogoLinkUrl(), advertisementBean, false);

        }
    }

    @Override
    public void onPlayerStatePREPARING(BDCloudVideoView.PlayerState nowState) {
        super.onPlayerStatePREPARING(nowState);
        ShowWatermarkJudge(true);
    }

    @Override
    public void onPlayerStateCOMPLETED(BDCloudVideoView.PlayerState nowState) {
        super.onPlayerStateCOMPLETED(nowState);
        ShowWatermarkJudge(false);

    }

    @Override
    public void onPlayerStateERROR(BDCloudVideoView.PlayerState nowState) {
        super.onPlayerStateERROR(nowState);
        ShowWatermarkJudge(false);
    }

    /**
     * noMute true unselects the mute button and unmutes the music stream; false selects it, mutes
     * the stream and writes the ad's file id and play URL into the enum's description, built from
     * the saved base.
     */
    @Override
    protected void resetVolum(boolean noMute) {
        AudioManager audioManager = media_bplaygesturedetectorView.getAudioManager();
        if (noMute) {
            // 设置为正常的
            linear_sdk_advertisement_mute.setSelected(false);
            //采用setStreamMute来设置锁音
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        } else {
            linear_sdk_advertisement_mute.setSelected(true);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            LogActionEnum.advermentMute.description = ADVERTISEMENT_MUTE_DESCRIPTION + "fileId-" + advertisementBean.getFileId() + "," +
                    "playUrl-" + advertisementBean.getPlayUrl();
        }
    }

    @Override
    public void retSpeed() {
        super.retSpeed();
        // Resets the controller's displayed speed to 1x after the base class resets playback
        // speed.
        mediaController.setVideo_multiple(1f); // 设置为正常的
    }

    @Override
    protected void setProgressBar(int curPos) {
        // mediaController is null before binding and after unbind, so calls at those times are
        // skipped.
        if (mediaController != null) {
            mediaController.setProgress(curPos);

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
        // The controller and ad image adjust first; then portrait shows the full-screen button,
        // hides the marquee unless portrait display is allowed, and shrinks the marquee by 10 (40
        // becomes 30). Landscape hides the button and leaves marquee visibility to setMarqueeShow.
        // The marquee is reset in both cases.
        if (mediaController != null) mediaController.onViewConfigChanged(config);
        if (sdk_play_advertisementimgview != null)
            sdk_play_advertisementimgview.onViewConfigChanged(config);
        // 横竖屏控件布局调整
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            linear_sdk_advertisement_full.setVisibility(VISIBLE);  //全屏按钮可用
            if (bplay_marqueeview != null&&!isShowMarqueePORTRAIT) {
                bplay_marqueeview.setVisibility(GONE);  //竖屏不显示滚动字幕
            }
            tv_player_watermark.setTextSize(watermarkTextSize - 2.0F);  //水印减小
            bplay_marqueeview.setmTextSize(marqueeTextSize - 10);
            // 设置控件及属性
            bplay_marqueeview.invalidate();
        } else {
            // 横屏
            linear_sdk_advertisement_full.setVisibility(GONE);  // 全屏按钮不可用
            //设置滚动字幕属性
            setMarqueeShow();   //横屏显示滚动字幕
            tv_player_watermark.setTextSize(watermarkTextSize);  //水印恢复
            // 设置控件及属性
            bplay_marqueeview.setmTextSize(marqueeTextSize);
            bplay_marqueeview.invalidate();
        }
        bplay_marqueeview.reset();
    }

    @Override
    public int getLearnTime() {

        // Returns 0 when the controller is not bound.
        return mediaController == null ? 0 : mediaController.getLearnTime() / 2;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = false;
        switch (keyCode) {


            case KeyEvent.KEYCODE_VOLUME_UP: //音量增加
                // 广告播放中且已锁音时拦截音量键
                isKeyDown = !(advertisementBean.isPlayCompleted() || !linear_sdk_advertisement_mute.isSelected());
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:  //音量减小
                // 广告播放中且已锁音时拦截音量键
                isKeyDown = !(advertisementBean.isPlayCompleted() || !linear_sdk_advertisement_mute.isSelected());
                break;
            case KeyEvent.KEYCODE_BACK:
                onPlayBack();
                isKeyDown = true;
                break;
        }
        return isKeyDown;
    }

    /**
     * Does nothing in this class, yet onKeyDown still consumes Back after calling it.
     */
    @Override
    public void onPlayBack() {
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (mediaController != null && bVideoView != null) {
            // Converts the buffered percentage to a time in getDuration's unit using int
            // arithmetic, e.g. duration 60000 at 50 percent gives 30000.
            int totolCatch = bVideoView.getDuration() * percent / 100;
            mediaController.onTotalCacheUpdate(totolCatch);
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
    public void seekToPlay(int progress) {
        super.seekToPlay(progress);
        // progress is in seconds and is multiplied by 1000, so 5 becomes 5000; the controller
        // updates only when that value is strictly between 0 and the duration and the video is
        // playing or paused.
        int progressmillisecond = progress * 1000;
        if (bVideoView != null && progressmillisecond > 0 && progressmillisecond < bVideoView.getDuration()) {
            if (bVideoView.isPlaying() || bVideoView.isPause()) {
                if (mediaController != null) {
                    mediaController.setProgress(progressmillisecond);
                }
            }
        }
    }

    @Override
    public void setDragEnable(boolean isCanDrag) {
        if (mediaController != null) {
            mediaController.setCanDrag(isCanDrag);
        }

        if (media_bplaygesturedetectorView != null) {

            media_bplaygesturedetectorView.setCanDrag(isCanDrag);
        }
    }


    /**
     * 开始播放滚动字幕
     */
    public MarqueeVieww startMarqueeText(String info) {
        // Defaults: the colour resource, size 40, speed 100, and no display in portrait.
        return startMarqueeText(info, getResources().getColor(R.color.c_sdk_play_fef318), 40, 100, false);
    }

    /**
     * 开始播放滚动字幕
     */
    public MarqueeVieww startMarqueeText(String info, int textColor, int textSize, int mSpeed,boolean isShowMarqueePORTRAIT) {
        // The flag and size are stored first so later orientation changes and setMarqueeShow use
        // them.
        this.isShowMarqueePORTRAIT=isShowMarqueePORTRAIT;
        this.marqueeTextSize = textSize;
        if (bplay_marqueeview != null) {
            // 播放时，如果是横屏，则需要立即显示滚动字幕，否则隐藏
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && advertisementBean.isPlayCompleted()) {
                bplay_marqueeview.setVisibility(View.VISIBLE);
            } else {
                bplay_marqueeview.setVisibility(GONE);
            }
            bplay_marqueeview.setText(info, textColor, textSize, mSpeed);
            // After each completed pass the marquee moves to a new random top margin for the
            // current orientation.
            bplay_marqueeview.setOnMargueeListener(new MarqueeVieww.OnMargueeListener() {
                @Override
                public void onRollOver() {
                    randomHeight(getContext().getResources().getConfiguration().orientation);
                }
            });
            bplay_marqueeview.startScroll();
            // Portrait text is 10 smaller than requested, e.g. 40 gives 30; landscape keeps the
            // requested size.
            if (getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                bplay_marqueeview.setmTextSize(textSize - 10);
                bplay_marqueeview.invalidate();

            } else {
                bplay_marqueeview.setmTextSize(textSize);

            }
        }
        return bplay_marqueeview;
    }

    /**
     * Portrait picks a top margin in [0, portion). Landscape picks one in [0, screen height minus
     * MarqueeVieww.dip2px of 130): if that call returns 390 with a height of 1080, the margin
     * falls in [0, 690).
     */
    protected void randomHeight(int mCurrentOrientation) {
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) bplay_marqueeview.getLayoutParams();
            parms.topMargin = (int) (Math.random() * portion);
            bplay_marqueeview.setLayoutParams(parms);
            bplay_marqueeview.invalidate();
            Log.e(TAG, "-----randomHeight---" + "111" + "--- : " + "ORIENTATION_PORTRAIT");
        } else {
            RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) bplay_marqueeview.getLayoutParams();
            parms.topMargin = (int) (Math.random() * (height - MarqueeVieww.dip2px(getContext(),130.0f)));
            bplay_marqueeview.setLayoutParams(parms);
            bplay_marqueeview.invalidate();
            Log.e(TAG, "-----randomHeight---" + "222" + "--- : " + "ORIENTATION_LANDSCAPE");
        }
    }


    /**
     * 停止播放滚动字幕
     */
    public void stopMarqueeText() {
        // When the session supports the circulating lamp the marquee is only hidden, without
        // stopScroll; otherwise scrolling is stopped as well.
        if(PlaymoduleLogic.getIns(getContext()).getPlayerSession().isSupportCirculatingLamp())
        {
            bplay_marqueeview.setVisibility(GONE);
        }
        else
        {
            if (bplay_marqueeview != null) {
                bplay_marqueeview.stopScroll();
                bplay_marqueeview.setVisibility(GONE);
            }
        }

    }

    public void setMarqueeGone() {
        if (bplay_marqueeview != null) {
            bplay_marqueeview.setVisibility(GONE);
        }
    }

    /**
     * Hides the marquee, then shows it only when it is running, the ad has completed, the state is
     * STATE_PLAYING, and the screen is landscape or portrait display is allowed.
     */
    public void setMarqueeShow() {
        bplay_marqueeview.setVisibility(GONE);
        if (bplay_marqueeview != null &&
                bplay_marqueeview.isRun() &&
                advertisementBean.isPlayCompleted() &&
                (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ||
                 isShowMarqueePORTRAIT)&&
                getPlayState() == BDCloudVideoView.PlayerState.STATE_PLAYING) {
            bplay_marqueeview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setIsHideMultiple(boolean ishide) {
        if (mediaController != null) {
            mediaController.setIsHideMultiple(ishide);

        }
        PlaymoduleLogic.getIns().getPlayerSession().setShowPlaySpeedBtn(!ishide);
    }


}
