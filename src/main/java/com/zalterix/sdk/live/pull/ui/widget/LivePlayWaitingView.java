/*
 * Waiting overlay for live playback: a looping loading animation, a status text, an optional
 * center button and a close area, all inflated from view_live_play. Hiding it through
 * setLivePlayWaitingViewVisibility stops the animation and showing it restarts it, so the
 * animation runs only while the overlay is meant to be seen.
 */
package com.zalterix.sdk.live.pull.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalterix.sdk.live.pull.R;

public class LivePlayWaitingView extends RelativeLayout {

    private RelativeLayout rlLivePlayWaiting;
    private LinearLayout llPlayWaitingClose;
    private ImageView imgAnimationLoading;
    private TextView tvAlertText;
    private Button btnCenter;

    private AnimationDrawable animationLoading;

    public LivePlayWaitingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LivePlayWaitingView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_live_play,null,false);
        addView(v);
        rlLivePlayWaiting = (RelativeLayout) findViewById(R.id.rl_live_play_waiting);
        llPlayWaitingClose = (LinearLayout) findViewById(R.id.ll_play_waiting_close);
        imgAnimationLoading = (ImageView) findViewById(R.id.img_live_status_loading1);
        tvAlertText = (TextView) findViewById(R.id.tv_live_status);
        btnCenter = (Button) findViewById(R.id.btn_center);

        // The image's drawable must be an AnimationDrawable or this cast throws; with no drawable
        // the field stays null and every start and stop is skipped.
        animationLoading = (AnimationDrawable) imgAnimationLoading.getDrawable();
        if (animationLoading != null){
            animationLoading.start();
        }

        // setOnClickListener marks the view clickable even with a null listener, so taps on the
        // waiting area are consumed rather than reaching views underneath.
        rlLivePlayWaiting.setOnClickListener(null);
    }

    public void setAlertText(String alertText){

        if (tvAlertText != null) tvAlertText.setText(alertText);
    }

    /**
     * Also makes the button visible, so one call both labels it and offers the action.
     */
    public void initCenterButtonClicked(String btnText, OnClickListener onClickListener) {
        btnCenter.setVisibility(View.VISIBLE);
        btnCenter.setText(btnText);
        btnCenter.setOnClickListener(onClickListener);
    }

    public void setCenterButtonVisibility(int visibility){
        btnCenter.setVisibility(visibility);
    }

    /**
     * Any value other than VISIBLE, INVISIBLE included, ends up as GONE with the animation
     * stopped.
     */
    public void setLivePlayWaitingViewVisibility(int visibility) {
        if (visibility == View.VISIBLE){
            if (animationLoading != null)animationLoading.start();
            setVisibility(View.VISIBLE);
        } else {
            stopWaitingAnimation();
            setVisibility(View.GONE);
        }
    }

    public void stopWaitingAnimation(){

        if (animationLoading != null) animationLoading.stop();
    }
    public void onCloseClicked(OnClickListener onClickListener) {
        if (llPlayWaitingClose != null) llPlayWaitingClose.setOnClickListener(onClickListener);
    }

}
