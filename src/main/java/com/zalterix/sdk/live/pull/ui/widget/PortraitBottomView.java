/*
 * Portrait bottom bar. initView inflates its layout and fills the inherited layout, button and
 * input fields from it. Later, lifecycle callbacks decide which buttons show and whether the gift
 * button responds. Prepared shows the full set once, paused only disables the gift button, and
 * completed leaves only the close button.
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
import com.zalterix.sdk.live.pull.manager.LiveTipManager;

/**
 * 竖屏底部栏View
 */

public class PortraitBottomView extends BaseBottomView {

    public PortraitBottomView(Context context) {
        // Each constructor chains to the three-argument one, filling in null attributes and style
        // 0.
        this(context, null);
    }

    public PortraitBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PortraitBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        // Inflated without a parent and then added, so the XML root's layout_ attributes do not
        // apply.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_portrait_bottom, null, false);
        addView(view);
        bottomLayout = (ViewGroup) view.findViewById(R.id.bottom_bar);
        commentView = (ImageView) view.findViewById(R.id.comment_view);
        rateView = (ImageView) view.findViewById(R.id.rate_view);
        tipView = (ImageView) view.findViewById(R.id.tip_view);
        giftView = (ImageView) view.findViewById(R.id.gift_view);
        settingView = (ImageView) view.findViewById(R.id.setting_view);
        closeView = (ImageView) view.findViewById(R.id.close_view);
        inputPanel = (InputPanel) view.findViewById(R.id.input_panel);
    }

    @Override
    public void onLivePrepared() {
        // The comment button's visibility marks whether the set was already shown, so a repeated
        // prepare call only re-enables the gift button.
        if (commentView.getVisibility() != View.VISIBLE) {
            setBottomMenuVisibility(VISIBLE);
            commentView.setVisibility(VISIBLE);
            rateView.setVisibility(VISIBLE);
            // The tip button is shown only when LiveTipManager allows it, even while the rest of
            // the set appears.
            if (LiveTipManager.isShowTipView()) {
                tipView.setVisibility(VISIBLE);
            }
            settingView.setVisibility(VISIBLE);
            closeView.setVisibility(VISIBLE);
            giftView.setVisibility(VISIBLE);
        }
        // Runs on every prepare, so the gift button becomes clickable again after onLivePaused
        // disabled it.
        giftView.setClickable(true);
    }

    @Override
    public void onLivePaused() {
        giftView.setClickable(false);
    }

    @Override
    public void onLiveCompleted() {
        // The menu stays visible with only the close button left, so that button can still be
        // reached after the live ends.
        setBottomMenuVisibility(VISIBLE);
        commentView.setVisibility(GONE);
        rateView.setVisibility(GONE);
        tipView.setVisibility(GONE);
        giftView.setVisibility(GONE);
        settingView.setVisibility(GONE);
        closeView.setVisibility(VISIBLE);
        giftView.setClickable(false);
    }

    /**
     * A failure leaves the buttons exactly as they were.
     */
    @Override
    public void onLiveFailed() {
        //do nothing
    }

}
