/*
 * Landscape player overlay with a top bar (live name, close) and a bottom bar (rate, screen
 * switch, bullet toggle) that hide on their own. Showing the bars starts a five-second Timer whose
 * task posts MSG_BAR_VISIBLE to a Handler bound to the constructing thread's looper, which hides
 * both bars and closes the rate popup. A confirmed single tap toggles the bars, cancelling or
 * restarting that timer. isFullScreen picks between the large and small icon sets and is shared by
 * the screen switch, the rate button and the popup dismiss callback. Rate, bullet, screen-change,
 * close and tap events go to listeners the host registers.
 */
package com.zalterix.sdk.live.pull.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalterix.sdk.live.lib.utils.LogUploader;
import com.zalterix.sdk.live.pull.R;
import com.zalterix.sdk.live.pull.bean.LivePullUrlInfo;
import com.zalterix.sdk.live.pull.ui.listener.RateChangedStatusListener;
import com.zalterix.sdk.log.LogTypeEnum;

import java.util.Timer;
import java.util.TimerTask;

public class LandscapePlayOverlayView extends RelativeLayout {
    /**
     * Message code the timer task sends; on receipt the handler hides both bars rather than
     * showing them.
     */
    private static final int MSG_BAR_VISIBLE = 0x1001;
    /**
     * True while the large landscape layout is active; selects icon variants and which
     * screen-change callback a click sends.
     */
    private boolean isFullScreen = false;

    private RelativeLayout rlTopBar;
    private TextView tvLiveName;
    private ImageView imgClose;
    private RelativeLayout rlBottomBar;
    private ImageView imgRate;
    private ImageView imgChangeScreen;

    private CheckBox cbBullet;

    private GestureDetector mGestureDetector;

    /**
     * Notified of bullet toggles and, on entering full view, of the checkbox's current state.
     */
    public BulletCheckedListener bulletCheckedListener;
    private ChangeScreenClickedListener changeScreenClickedListener;
    /**
     * Created lazily by initRateMenu and null until then, so the rate button ignores clicks before
     * the menu is initialised.
     */
    private RatePopupWindow ratePopupWindow;
    /**
     * Kept so it can be handed to a popup created after registration.
     */
    private RateChangedStatusListener rateChangedStatusListener;
    /**
     * Recreated on every show because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private Timer timer;
    private BarVisibleTimerTask timerTask;

    /**
     * The Timer thread cannot touch views, so its hide request arrives here on the looper thread;
     * it hides both bars and closes an open rate menu.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_BAR_VISIBLE:
                    setBarVisibility(View.GONE);
                    if (ratePopupWindow != null && ratePopupWindow.isRatePopWindowShowing()){
                        ratePopupWindow.dismissRateMenu();
                    }
                    break;
                default:
                    break;
            }

        }
    };
    private Context context;

    public LandscapePlayOverlayView(Context context) {
        super(context);
        this.context = context;
        initView();
        initListener();
    }

    public LandscapePlayOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initListener();
    }

    private void initView() {
        // Inflated with a null parent, so attachToRoot has no effect and the view is added
        // explicitly; the lookups then search this overlay's whole subtree.
        View view = LayoutInflater.from(context).inflate(R.layout.view_landscape_play_overlay, null, true);
        addView(view);
        rlTopBar = (RelativeLayout) findViewById(R.id.rl_landscape_top);
        tvLiveName = (TextView) findViewById(R.id.tv_landscape_top_live_name);
        imgClose = (ImageView) findViewById(R.id.img_landscape_close);
        rlBottomBar = (RelativeLayout) findViewById(R.id.rl_landscape_bottom);
        imgRate = (ImageView) findViewById(R.id.img_landscape_rate);
        imgChangeScreen = (ImageView) findViewById(R.id.img_landscape_change_screen);
        cbBullet = (CheckBox) findViewById(R.id.cbtn_bullet_screen);
    }

    /**
     * Switches to the small icon set; the rate popup is closed and then setRateMenuMode is called
     * on it so it is not left open across the switch.
     */
    public void setLandscapeSmallView(){
        isFullScreen = false;
        imgRate.setImageResource(R.mipmap.icon_rate_land_s);
        imgChangeScreen.setImageResource(R.drawable.selector_full_screen);
        if (ratePopupWindow != null){
            ratePopupWindow.dismissRateMenu();
            ratePopupWindow.setRateMenuMode();
        }

    }

    /**
     * Besides the large icons, replays the current checkbox state to the bullet listener (checked
     * calls onBulletChecked, otherwise onBulletUnchecked) so the host can resync after the switch;
     * nothing is sent if no listener is set.
     */
    public void setLandscapeFullView() {
        isFullScreen = true;
        imgRate.setImageResource(R.mipmap.icon_rate_land);
        imgChangeScreen.setImageResource(R.drawable.selector_quite_full_screen);
        if (cbBullet.isChecked() && bulletCheckedListener != null){
            bulletCheckedListener.onBulletChecked();
        } else if (bulletCheckedListener != null){
            bulletCheckedListener.onBulletUnchecked();
        }
        if (ratePopupWindow != null){
            ratePopupWindow.dismissRateMenu();
            ratePopupWindow.setRateMenuMode();
        }
    }


    public void setBulletScreenVisibility(int visibility){
        if (cbBullet != null) cbBullet.setVisibility(visibility);
    }

    public void setBulletCheckedListener(BulletCheckedListener bulletCheckedListener) {
        this.bulletCheckedListener = bulletCheckedListener;
    }

    public void setCloseButtonVisibility(int visibility){
        if (imgClose != null) imgClose.setVisibility(visibility);
    }

    /**
     * Works in either order with initRateMenu: stored here and also applied at once if the popup
     * already exists.
     */
    public void registerRateChangedStatusListener(RateChangedStatusListener rateChangedStatusListener) {
        this.rateChangedStatusListener = rateChangedStatusListener;
        if (ratePopupWindow != null){
            ratePopupWindow.registerRateChangedStatusListener(rateChangedStatusListener);
        }
    }

    /**
     * Each flag is true when its URL string is non-empty; for example L2 and L0 set with L1 empty
     * gives isL2=true, isL1=false, isL0=true, and the flags reach the popup in L2, L1, L0 order
     * with currentVideoRate. An existing popup is reused, and the dismiss callback that restores
     * the unselected rate icon for the current size is registered again. livePullUrlInfo must be
     * non-null.
     */
    public void initRateMenu(LivePullUrlInfo livePullUrlInfo, final int currentVideoRate) {

        boolean isL1 = false;
        boolean isL0 = false;
        boolean isL2 = false;

        if (!TextUtils.isEmpty(livePullUrlInfo.getL1())){
            isL1 = true;
        }
        if (!TextUtils.isEmpty(livePullUrlInfo.getL0())){
            isL0 = true;
        }

        if (!TextUtils.isEmpty(livePullUrlInfo.getL2())){
            isL2 = true;
        }

        if (ratePopupWindow == null) ratePopupWindow= new RatePopupWindow(context);
        if(rateChangedStatusListener != null) ratePopupWindow.registerRateChangedStatusListener(rateChangedStatusListener);
        ratePopupWindow.registerPopDismissListener(new RatePopupWindow.ThreeBtnPopDismissListener() {
            @Override
            public void onDismiss() {
                if (isFullScreen){
                    imgRate.setImageResource(R.mipmap.icon_rate_land);
                } else {
                    imgRate.setImageResource(R.mipmap.icon_rate_land_s);
                }
            }
        });
        ratePopupWindow.initRateMenu(isL2,isL1,isL0,currentVideoRate);

    }

    /**
     * Also starts the hide timer, so bars visible at that moment disappear five seconds later.
     */
    public void setLiveName(String liveName) {
        if (tvLiveName != null) tvLiveName.setText(liveName);
        startVisibleTimer();
    }

    public void showTopAndBottomBar() {
        setBarVisibility(View.VISIBLE);
        startVisibleTimer();
    }

    /**
     * Any pending hide is cancelled first, so repeated calls push the hide back to 5000 ms after
     * the latest call.
     */
    private void startVisibleTimer() {

        if (timer != null){
            timer.cancel();
        }

        timer = new Timer();
        timerTask = new BarVisibleTimerTask();
        timer.schedule(timerTask,5000);
    }

    /**
     * Cancels the pending hide without replacing the Timer; startVisibleTimer builds a new one
     * later.
     */
    private void cancelBarVisibleTimer(){

        if (timer != null){
            timer.cancel();
        }
    }

    private void setBarVisibility(int visibility){
        rlTopBar.setVisibility(visibility);
        rlBottomBar.setVisibility(visibility);
    }

    private void initListener() {

        mGestureDetector = new GestureDetector(context, new TouchGestureListener());

        // A click while the popup shows dismisses it; otherwise the button shows the selected icon
        // for the current size and opens the menu anchored to itself.
        imgRate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ratePopupWindow != null && ratePopupWindow.isRatePopWindowShowing()){
                    ratePopupWindow.dismissRateMenu();
                } else if (ratePopupWindow != null){
                    if (isFullScreen){
                        imgRate.setImageResource(R.mipmap.icon_rate_land_selected);
                    } else {
                        imgRate.setImageResource(R.mipmap.icon_rate_land_s_selected);
                    }
                    ratePopupWindow.showRateMenu(imgRate);
                }

            }
        });

        // Notifies first, then flips isFullScreen: a click in full screen sends
        // onSmallScreenClicked, otherwise onFullScreenClicked, and the flag changes even with no
        // listener.
        imgChangeScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullScreen){
                    imgChangeScreen.setImageResource(R.drawable.selector_quite_full_screen);
                    if (changeScreenClickedListener != null) changeScreenClickedListener.onSmallScreenClicked();
                    isFullScreen = false;
                } else {
                    imgChangeScreen.setImageResource(R.drawable.selector_full_screen);
                    if (changeScreenClickedListener != null) changeScreenClickedListener.onFullScreenClicked();
                    isFullScreen = true;
                }
            }
        });

        // Each toggle is forwarded to the bullet listener and uploads an action log entry; with no
        // listener set neither happens.
        cbBullet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && bulletCheckedListener != null){
                    bulletCheckedListener.onBulletChecked();
                    LogUploader.logInfoUp(LogTypeEnum.YXTLogTypeAction,"liveRoom","bulletScreen","10","直播室-启用弹幕");
                } else if (bulletCheckedListener != null){
                    bulletCheckedListener.onBulletUnchecked();
                    LogUploader.logInfoUp(LogTypeEnum.YXTLogTypeAction,"liveRoom","bulletScreen","9","直播室-禁用弹幕");
                }
            }
        });
    }


    public boolean isFullScreen(){
        return isFullScreen;
    }

    public void setOnCloseBtnClickedListener(OnClickListener onCloseListener) {
        imgClose.setOnClickListener(onCloseListener);
    }

    public void setChangeScreenClickedListener(ChangeScreenClickedListener changeScreenClickedListener) {
        this.changeScreenClickedListener = changeScreenClickedListener;
    }

    /**
     * Always returns true so this view receives the whole touch sequence from ACTION_DOWN on,
     * which GestureDetector needs to recognise taps; touches therefore never reach views behind
     * the overlay.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * The bottom bar's visibility stands for both bars: if visible, cancel the timer and hide now;
     * if hidden, show and restart the five-second timer.
     */
    private void onTouchScreen(){
        if (rlBottomBar.getVisibility() == View.VISIBLE){
            cancelBarVisibleTimer();
            setBarVisibility(View.GONE);
            if (ratePopupWindow != null && ratePopupWindow.isRatePopWindowShowing()){
                ratePopupWindow.dismissRateMenu();
            }
        } else {
            setBarVisibility(View.VISIBLE);
            startVisibleTimer();
        }
    }

    public interface BulletCheckedListener{

        void onBulletChecked();
        void onBulletUnchecked();
    }

    public interface ChangeScreenClickedListener{
        void onSmallScreenClicked();
        void onFullScreenClicked();
    }

    /**
     * Consuming onDoubleTap means a double tap does not toggle the bars, since
     * onSingleTapConfirmed fires only when no second tap follows.
     */
    private class TouchGestureListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (playerOverlayScreenTouchListener != null) playerOverlayScreenTouchListener.onPlayerOverlayScreenTouched();
            onTouchScreen();
            return true;
        }
    }

    /**
     * Runs on the Timer's background thread, so it only posts a message instead of touching views;
     * cancel() keeps this task from running again.
     */
    private class BarVisibleTimerTask extends TimerTask{

        @Override
        public void run() {
            cancel();

            handler.sendEmptyMessage(MSG_BAR_VISIBLE);
        }
    }

    /**
     * Told of each confirmed single tap before the bars toggle.
     */
    private PlayerOverlayScreenTouchListener playerOverlayScreenTouchListener;

    public void registerPlayerOverlayScreenTouchListener(PlayerOverlayScreenTouchListener listener){

        this.playerOverlayScreenTouchListener = listener;
    }

    public interface PlayerOverlayScreenTouchListener{
        void onPlayerOverlayScreenTouched();
    }
}
