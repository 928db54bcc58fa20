/*
 * Builds and shows a small popup above an anchor view that lists three video rate options
 * (fluency, standard, high) and lets the user switch among them. initRateMenu records which rates
 * exist and which one is current, inflates the layout, colours each option and wires its click
 * handler, then resetRateMenuMode wraps the view in a new PopupWindow; showRateMenu can only
 * position that window after this has run. A click on an available option dismisses the popup,
 * reports a new rate through RateChangedStatusListener and then notifies RateClickedListener,
 * while every dismissal reaches ThreeBtnPopDismissListener. The flags and the current rate live in
 * fields, so setRateMenuMode can rebuild the popup from the last known state.
 */
package com.zalterix.sdk.live.pull.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalterix.sdk.live.pull.R;
import com.zalterix.sdk.live.pull.ui.listener.RateChangedStatusListener;

public class RatePopupWindow {
    private Context context;
    private static final int RATE_MENU_WIDTH = 64;
    private static final int RATE_MENU_HEIGHT = 100;
    private static final int RATE_MENU_WIDTH_BIG = 74;
    private static final int RATE_MENU_HEIGHT_BIG = 132;

    private static final int MENU_MARGIN_BOTTOM = 5;

    /**
     * Which of the three rates the stream offers; an absent rate is drawn in menu_grey and ignores
     * clicks. The defaults offer only standard, which matches the initial value of
     * currentVideoRate.
     */
    private boolean containsFluencyVideo = false;
    private boolean containsStandardVideo = true;
    private boolean containsHighVideo = false;

    /**
     * Rate codes passed to RateChangedStatusListener.changeVideoRate and compared against
     * currentVideoRate.
     */
    public static final int VIDEO_RATE_FLUENCY = 0x0;
    public static final int VIDEO_RATE_STANDARD = 0x1;
    public static final int VIDEO_RATE_HIGH = 0x3;

    /**
     * Rate whose option is highlighted. A click updates it only when a RateChangedStatusListener
     * is registered, so without one the highlight never moves.
     */
    private int currentVideoRate = 0x1;

    /**
     * Replaced by a new window on each initRateMenu and null until the first call.
     */
    private PopupWindow rateMenu = null;

    private LinearLayout llBg;

    private RateClickedListener rateClickedListener;
    private RateChangedStatusListener rateChangedStatusListener;

    private ThreeBtnPopDismissListener threeBtnPopDismissListener;

    public RatePopupWindow(Context context) {
        this.context = context;
    }

    /**
     * Does nothing before the first initRateMenu or while hidden; a real dismissal fires the
     * OnDismissListener set in resetRateMenuMode.
     */
    public void dismissRateMenu() {
        if(rateMenu != null && rateMenu.isShowing()){
            rateMenu.dismiss();
        }
    }

    public void showRateMenu(View locationView) {
        // Converts the 5dp gap to pixels; at density 2 this gives 10px.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MENU_MARGIN_BOTTOM, context.getResources().getDisplayMetrics());
        int[] location = new int[2];
        locationView.getLocationOnScreen(location);
        // Places the window so its bottom sits margin pixels above the anchor's top. An anchor at
        // screen y 900, a window height of 264px and a margin of 10px give y 626. getHeight
        // returns the fixed height set in resetRateMenuMode, so initRateMenu must have run first.
        rateMenu.showAtLocation(locationView, Gravity.NO_GRAVITY, location[0],
                location[1] - rateMenu.getHeight() - margin);
    }

    /**
     * Rebuilds the popup from the stored flags and rate, so a rate picked by an earlier click
     * stays highlighted.
     */
    public void setRateMenuMode() {
        initRateMenu(containsFluencyVideo, containsStandardVideo, containsHighVideo, currentVideoRate);
    }

    public void initRateMenu(boolean containsFluencyVideo, boolean containsStandardVideo, boolean containsHighVideo,
                             int videoRate) {
        // Hides any window still on screen before rateMenu is replaced; otherwise the old instance
        // would stay visible with no reference left to dismiss it.
        dismissRateMenu();
        this.containsFluencyVideo = containsFluencyVideo;
        this.containsStandardVideo = containsStandardVideo;
        this.containsHighVideo = containsHighVideo;
        this.currentVideoRate = videoRate;
        View view = LayoutInflater.from(context).inflate(R.layout.menu_rate_layout, null);
        llBg = (LinearLayout) view.findViewById(R.id.ll_rate_pop_bg);
        TextView tvRateFluency = ((TextView)view.findViewById(R.id.tv_rate_fluency));
        TextView tvRateStandard = ((TextView)view.findViewById(R.id.tv_rate_standard));
        TextView tvRateHigh = ((TextView)view.findViewById(R.id.tv_rate_high));

        // Each option gets menu_blue when it is the current rate, white when it is available and
        // menu_grey when the stream lacks it. The current rate is highlighted only if its flag is
        // also set.
        if(containsStandardVideo) {
            if(currentVideoRate == VIDEO_RATE_STANDARD) {
                tvRateStandard.setTextColor(context.getResources().getColor(R.color.menu_blue));
            } else {
                tvRateStandard.setTextColor(context.getResources().getColor(R.color.white));
            }
        } else {
            tvRateStandard.setTextColor(context.getResources().getColor(R.color.menu_grey));
        }
        if(containsHighVideo) {
            if(currentVideoRate == VIDEO_RATE_HIGH) {
                tvRateHigh.setTextColor(context.getResources().getColor(R.color.menu_blue));
            } else {
                tvRateHigh.setTextColor(context.getResources().getColor(R.color.white));
            }
        } else {
            tvRateHigh.setTextColor(context.getResources().getColor(R.color.menu_grey));
        }
        if(containsFluencyVideo) {
            if(currentVideoRate == VIDEO_RATE_FLUENCY) {
                tvRateFluency.setTextColor(context.getResources().getColor(R.color.menu_blue));
            } else {
                tvRateFluency.setTextColor(context.getResources().getColor(R.color.white));
            }
        } else {
            tvRateFluency.setTextColor(context.getResources().getColor(R.color.menu_grey));
        }

        tvRateFluency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on an unavailable rate is ignored entirely and does not even dismiss the
                // popup.
                if(containsFluencyVideo) {
                    dismissRateMenu();
                    // Re-selecting the current rate skips changeVideoRate but still dismisses the
                    // popup and notifies rateClickedListener.
                    if(currentVideoRate != VIDEO_RATE_FLUENCY) {
                        if(rateChangedStatusListener != null) {
                            rateChangedStatusListener.changeVideoRate(VIDEO_RATE_FLUENCY);
                            // Resets the other available options to white, while unavailable ones
                            // keep menu_grey.
                            if(containsStandardVideo) {
                                tvRateStandard.setTextColor(context.getResources().getColor(R.color.white));
                            }
                            if(containsHighVideo) {
                                tvRateHigh.setTextColor(context.getResources().getColor(R.color.white));
                            }
                            tvRateFluency.setTextColor(context.getResources().getColor(R.color.menu_blue));
                            currentVideoRate = VIDEO_RATE_FLUENCY;
                        }
                    }
                    if(rateClickedListener != null) {
                        rateClickedListener.onRateFluencyClicked();
                    }
                }
            }
        });

        // Same flow as the fluency handler, applied to the standard rate.
        tvRateStandard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(containsStandardVideo) {
                    dismissRateMenu();
                    if(currentVideoRate != VIDEO_RATE_STANDARD) {
                        if(rateChangedStatusListener != null) {
                            rateChangedStatusListener.changeVideoRate(VIDEO_RATE_STANDARD);
                            if(containsFluencyVideo) {
                                tvRateFluency.setTextColor(context.getResources().getColor(R.color.white));
                            }
                            if(containsHighVideo) {
                                tvRateHigh.setTextColor(context.getResources().getColor(R.color.white));
                            }
                            tvRateStandard.setTextColor(context.getResources().getColor(R.color.menu_blue));
                            currentVideoRate = VIDEO_RATE_STANDARD;
                        }
                    }
                    if(rateClickedListener != null) {
                        rateClickedListener.onRateStandardClicked();
                    }
                }
            }
        });

        // Same flow as the fluency handler, applied to the high rate.
        tvRateHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(containsHighVideo) {
                    dismissRateMenu();
                    if(currentVideoRate != VIDEO_RATE_HIGH) {
                        if(rateChangedStatusListener != null) {
                            rateChangedStatusListener.changeVideoRate(VIDEO_RATE_HIGH);
                            if(containsFluencyVideo) {
                                tvRateFluency.setTextColor(context.getResources().getColor(R.color.white));
                            }
                            if(containsStandardVideo) {
                                tvRateStandard.setTextColor(context.getResources().getColor(R.color.white));
                            }
                            tvRateHigh.setTextColor(context.getResources().getColor(R.color.menu_blue));
                            currentVideoRate = VIDEO_RATE_HIGH;
                        }
                    }
                    if(rateClickedListener != null) {
                        rateClickedListener.onRateHighClicked();
                    }
                }
            }
        });

        // Runs last so the window wraps the fully wired view; it relies on llBg having been found
        // in this same view.
        resetRateMenuMode(view);
    }

    /**
     * Sizes the window with the large 74x132dp constants and converts dp to px with rounding: at
     * density 2.75, 74dp becomes (int)(203.5 + 0.5) = 204px.
     */
    private void resetRateMenuMode(View view) {
        float scale = context.getResources().getDisplayMetrics().density;
        llBg.setBackgroundResource(R.mipmap.icon_change_rate);
        int height = (int) (RATE_MENU_HEIGHT_BIG * scale + 0.5f);
        int width = (int) (RATE_MENU_WIDTH_BIG * scale + 0.5f);
        rateMenu = new PopupWindow(view, width, height);
        // Outside-touchable and focusable let touches outside the window or the back key close it,
        // and each of these goes through the dismiss listener below.
        rateMenu.setOutsideTouchable(true);
        rateMenu.setFocusable(true);
        rateMenu.setBackgroundDrawable(new ColorDrawable());
        rateMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Forwarded for every dismissal, whether it comes from a rate click,
                // dismissRateMenu or an outside touch.
                if(threeBtnPopDismissListener != null){
                    threeBtnPopDismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * Returns false before initRateMenu has created any window.
     */
    public boolean isRatePopWindowShowing() {
        if(rateMenu == null) {
            return false;
        }
        return rateMenu.isShowing();
    }

    /**
     * Notified after each click on an available option, whether or not the rate changed.
     */
    public static interface RateClickedListener {
        public void onRateFluencyClicked();
        public void onRateStandardClicked();
        public void onRateHighClicked();
    }

    /**
     * Only one listener of each kind is held: registering replaces the previous one, and
     * unregistering sets it to null.
     */
    public void registerRateClickedListener(RateClickedListener rateClickedListener) {
        this.rateClickedListener = rateClickedListener;
    }

    public void unregisterRateClickedListener() {
        this.rateClickedListener = null;
    }


    public static interface ThreeBtnPopDismissListener {
        public void onDismiss();
    }

    public void registerPopDismissListener(ThreeBtnPopDismissListener threeBtnPopDismissListener) {
        this.threeBtnPopDismissListener = threeBtnPopDismissListener;
    }

    public void unregisterRateDismissListener() {
        this.threeBtnPopDismissListener = null;
    }

    public void unregisterRateChangedStatusListener() {
        this.rateChangedStatusListener = null;
    }

    public void registerRateChangedStatusListener(RateChangedStatusListener rateChangedStatusListener) {
        this.rateChangedStatusListener = rateChangedStatusListener;
    }


}
