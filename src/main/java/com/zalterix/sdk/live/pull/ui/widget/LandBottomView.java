/*
 * Landscape bottom bar: inflates its own layout into the fields the base bottom view declares,
 * then toggles the gift button's clickability as live playback changes state. The gift button
 * accepts taps only after the stream is prepared, and pausing or completing turns it off again.
 */
package com.zalterix.sdk.live.pull.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalterix.sdk.live.chat.ui.widget.InputPanel;
import com.zalterix.sdk.live.pull.R;

public class LandBottomView extends BaseBottomView {

    public LandBottomView(Context context) {
        this(context,null);
    }

    public LandBottomView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public LandBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up every control inside the inflated view v, so each id must exist in view_land_bottom
     * or the matching field is left null.
     */
    @Override
    public void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_land_bottom,null,false);
        addView(v);
        bottomLayout = (ViewGroup) v.findViewById(R.id.land_bottom_bar);
        commentView = (ImageView) v.findViewById(R.id.land_comment_view);
        tipView = (ImageView) v.findViewById(R.id.land_tip_view);
        giftView = (ImageView) v.findViewById(R.id.land_gift_view);
        settingView = (ImageView) v.findViewById(R.id.land_setting_view);
        closeView = (ImageView) v.findViewById(R.id.land_close_view);
        inputPanel = (InputPanel) v.findViewById(R.id.input_panel);
    }

    @Override
    public void onLivePrepared() {
        giftView.setClickable(true);
    }

    @Override
    public void onLivePaused() {
        giftView.setClickable(false);
    }

    @Override
    public void onLiveCompleted() {
        giftView.setClickable(false);
    }

    /**
     * A failure leaves the gift button in whatever clickable state the last prepared, paused or
     * completed call set.
     */
    @Override
    public void onLiveFailed() {

    }
}
