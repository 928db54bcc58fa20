/*
 * Plays a course video, optionally after an advertisement, using the base player view's loading
 * and state handling. play(...) builds a PlayInfo. With an advertisement, it parks the course in
 * pendingPlayInfo and plays the advertisement's address first, and the completed state then
 * switches over to the course. advertisementBean.isPlayCompleted() is the shared flag that tells
 * the two apart: while it is false, start and pause are not reported to the host, and completion
 * starts the course instead of being reported. Addresses resolved by the presenter arrive through
 * playNativeReceive, and failures through httpAfterError.
 */
package com.zalterix.sdk.course.bplayer.bplayermodulely;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.zalterix.sdk.course.bplayer.R;
import com.zalterix.sdk.course.bplayer.bean.AdvertisementBean;
import com.zalterix.sdk.course.bplayer.bean.PlayInfo;
import com.zalterix.sdk.course.bplayer.bean.PlayType;
import com.zalterix.sdk.course.bplayer.utils.ImageLoadUtil;
import com.zalterix.sdk.course.lib.bean.NewModelPrase;

/**
 * The video player view the host adds to its screen: plays an address from a start second, with an
 * optional advertisement first and a title marquee, and reports start, pause, error and completion
 * to the host's PlayerStatusListener.
 */
public class MplayerView extends MplayerViewBase {

    /**
     * The course to play once the advertisement has finished.
     */
    private PlayInfo pendingPlayInfo;

    /**
     * Whether the host asked for sound on the current playback.
     */
    private boolean volumeOn = true;

    public MplayerView(Activity context) {
        super(context);
    }

    public MplayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Activity context) {
        super.init(context);
        initView();
    }

    /**
     * @param url                 视频地址（网络或本地）
     * @param isAdvertisement     先播放广告（advertisementBean 的 playUrl）
     * @param isCanDrag           是否允许拖动进度
     * @param startSec            开始播放的秒数
     * @param title               标题（滚动字幕内容）
     * @param isShowMarquee       是否显示标题滚动字幕
     * @param advertisementBean   广告，可为 null
     * @param isMute              是否静音播放
     * @param isShowMarqueePortrait 竖屏时也显示滚动字幕
     */
    public void play(String url, boolean isAdvertisement, boolean isCanDrag, int startSec, String title,
                     boolean isShowMarquee, AdvertisementBean advertisementBean, boolean isMute, boolean isShowMarqueePortrait) {
        PlayInfo info = new PlayInfo();
        info.setPlayUrl(url);
        info.setCurrent(startSec);
        info.setTitle(title);
        setDragEnable(isCanDrag);
        // Kept so the chosen volume can be applied again when the course follows an advertisement.
        volumeOn = !isMute;
        resetVolum(volumeOn);
        // The marquee needs both the flag and a title; an empty title shows none.
        if (isShowMarquee && !TextUtils.isEmpty(title)) {
            startMarqueeText(title, getResources().getColor(R.color.c_sdk_play_fef318), marqueeTextSize, 100, isShowMarqueePortrait);
        }
        // An advertisement plays only when it is asked for, present and has an address; otherwise
        // the course plays directly, even if isAdvertisement is true.
        if (isAdvertisement && advertisementBean != null && !TextUtils.isEmpty(advertisementBean.getPlayUrl())) {
            this.advertisementBean = advertisementBean;
            // Clearing the flag first makes the state handlers treat the coming playback as the
            // advertisement.
            advertisementBean.setPlayCompleted(false);
            pendingPlayInfo = info;
            showAdvertisement(true);
            PlayInfo ad = new PlayInfo();
            ad.setPlayUrl(advertisementBean.getPlayUrl());
            ad.setTitle(advertisementBean.getTitle());
            play(ad);
        } else {
            // Clearing a course parked by an earlier call, and marking any running advertisement
            // as done, lets this course take over the state handlers at once.
            pendingPlayInfo = null;
            if (!this.advertisementBean.isPlayCompleted()) {
                this.advertisementBean.setPlayCompleted(true);
                showAdvertisement(false);
            }
            play(info);
        }
    }

    private void showAdvertisement(boolean show) {
        int v = show ? View.VISIBLE : View.GONE;
        linear_sdk_advertisement_timing.setVisibility(v);
        linear_sdk_advertisement_bottom_adjust.setVisibility(v);
        // The logo shows only during the advertisement and only with a logo address; a default
        // image of 0 means the loader sets no placeholder.
        sdk_play_advertisementimgview.setVisibility(show && !TextUtils.isEmpty(advertisementBean.getLogoUrl()) ? View.VISIBLE : View.GONE);
        if (show && !TextUtils.isEmpty(advertisementBean.getLogoUrl())) {
            ImageLoadUtil.LoadImg(getContext(), sdk_play_advertisementimgview, advertisementBean.getLogoUrl(), 0);
        }
        // the controller bar belongs to the course, not the advertisement
        mediaController.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Resumes what the host's pause stopped; with resumeInterrupted, also what interruptPlayingVideo
     * stopped.
     */
    public void onResumePlay(boolean resumeInterrupted) {
        onResumePlay();
        if (resumeInterrupted) {
            resumeInterruptedVideo();
        }
    }

    @Override
    public void playNativeReceive(PlayInfo playInfo, boolean isNewModel, NewModelPrase data, String playUrl, PlayType playType) {
        // The base class handles the received data first; an empty address, e.g. an audio model
        // without a path, ends as a play error.
        super.playNativeReceive(playInfo, isNewModel, data, playUrl, playType);
        if (TextUtils.isEmpty(playUrl)) {
            httpAfterError(playInfo);
            return;
        }
        // The hint stays until the playing state, an error state or httpAfterError hides it.
        setCachingViewVisibility(true);
        play(playUrl, mLastPos);
    }

    @Override
    public void httpAfterError(PlayInfo playInfo) {
        super.httpAfterError(playInfo);
        setCachingViewVisibility(false);
        Toast.makeText(getContext().getApplicationContext(), R.string.sdk_p_video_play_failed, Toast.LENGTH_SHORT).show();
        if (playerStatusListener != null) {
            playerStatusListener.onPlayError(getContext());
        }
    }

    @Override
    public void onPlayerStatePLAYING(BDCloudVideoView.PlayerState nowState) {
        super.onPlayerStatePLAYING(nowState);
        setCachingViewVisibility(false);
        // During the advertisement the marquee stays hidden and the host hears no start.
        if (advertisementBean.isPlayCompleted()) {
            setMarqueeShow();
            if (playerStatusListener != null) {
                playerStatusListener.onPlayStart(getContext());
            }
        }
    }

    @Override
    public void onPlayerStatePAUSED(BDCloudVideoView.PlayerState nowState) {
        super.onPlayerStatePAUSED(nowState);
        if (playerStatusListener != null && advertisementBean.isPlayCompleted()) {
            playerStatusListener.onPlayPause(getContext());
        }
    }

    @Override
    public void onPlayerStateERROR(BDCloudVideoView.PlayerState nowState) {
        super.onPlayerStateERROR(nowState);
        setCachingViewVisibility(false);
        setMarqueeGone();
        if (playerStatusListener != null) {
            playerStatusListener.onPlayError(getContext());
        }
    }

    @Override
    public void onPlayerStateCOMPLETED(BDCloudVideoView.PlayerState nowState) {
        super.onPlayerStateCOMPLETED(nowState);
        if (!advertisementBean.isPlayCompleted()) {
            // the advertisement is over: on to the course
            advertisementBean.setPlayCompleted(true);
            showAdvertisement(false);
            // The volume the host chose in play is applied again before the course starts.
            resetVolum(volumeOn);
            // Taken and cleared before playing, so this branch starts the parked course at most
            // once.
            PlayInfo next = pendingPlayInfo;
            pendingPlayInfo = null;
            if (next != null) {
                play(next);
            }
            return;
        }
        setMarqueeGone();
        if (playerStatusListener != null) {
            playerStatusListener.onPlayComplete(getContext());
        }
    }
}
