package com.zalterix.sdk.course.bplayer.bplayermodulely;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalterix.sdk.course.bplayer.R;
import com.zalterix.sdk.course.bplayer.bean.PlayInfo;

/**
 * Base of the audio player views: the look and the buttons each audio layout lets the host set.
 */
public abstract class MplayerMp3Base extends MplayerBase {

    public MplayerMp3Base(Activity context) {
        super(context);
    }

    public MplayerMp3Base(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The item could not be resolved or played: the loading hint goes and the host is told.
     */
    @Override
    public void httpAfterError(PlayInfo playInfo) {
        super.httpAfterError(playInfo);
        setCachingViewVisibility(false);
        if (playerStatusListener != null) {
            playerStatusListener.onPlayError(getContext());
        }
    }

    public abstract void setGoEnabled(boolean isEnabled);

    public abstract void setBackwardsEnabled(boolean isEnabled);

    public abstract void setNextEnabled(boolean isEnabled);

    public abstract void setLastEnabled(boolean isEnabled);

    /**
     * The rotating cover; every audio layout has it as img_audio_animation.
     */
    public ImageView getCenterImageView() {
        return (ImageView) findViewById(R.id.img_audio_animation);
    }

    public abstract ImageView getBgImageView();

    public abstract void setSeekBarClolor(int color);

    public abstract void setSeekBarClolor(String color);

    public abstract void setBackgroundRes(int resid);

    public abstract void setShowShareBtn(boolean isShow);

    public abstract void setRotateAnimatorEnable(boolean rotateAnimatorEnable);
}
