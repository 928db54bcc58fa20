/*
 * Runs a viewer's screen for one live room: it polls the room status, gets a chat token, joins the
 * room on the server, connects the chat service and plays the stream in either a portrait pager or
 * a landscape overlay layout. Control flows from onCreate through getLiveStatus,
 * getRongCloudToken, afterGetRongToken and joinLive, whose success handler picks the orientation,
 * starts playback, builds the matching UI and starts a heart beat. Timer tasks only post messages
 * to uiHandler, so polling, heart beats and the sign countdown run on the main thread. The
 * isOfflineByOther flag blocks stream reloads after a takeover until the chat room is rejoined.
 */
package com.zalterix.sdk.live.pull.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.zalterix.sdk.live.chat.LiveKit;
import com.zalterix.sdk.live.chat.controller.GiftBoardContract;
import com.zalterix.sdk.live.chat.controller.GiftBoardManager;
import com.zalterix.sdk.live.chat.model.GiftModel;
import com.zalterix.sdk.live.lib.business.bean.UserProfile;
import com.zalterix.sdk.live.lib.business.manager.ProfileManager;
import com.zalterix.sdk.live.lib.business.ui.listener.OnProfileChangeListener;
import com.zalterix.sdk.live.lib.http.AsyncCallback;
import com.zalterix.sdk.live.lib.task.UiThreadHelper;
import com.zalterix.sdk.live.lib.ui.LoadingCustomDialog;
import com.zalterix.sdk.live.lib.ui.SlideTipDialogFragment;
import com.zalterix.sdk.live.lib.utils.ConfigurationUtil;
import com.zalterix.sdk.live.lib.utils.DeviceUtil;
import com.zalterix.sdk.live.lib.utils.GSONUtil;
import com.zalterix.sdk.live.lib.utils.LogUploader;
import com.zalterix.sdk.live.player.PlaymoduleLogic;
import com.zalterix.sdk.live.player.handler.VideoPlayerEventHandler;
import com.zalterix.sdk.live.player.view.LivePlayerStatusListener;
import com.zalterix.sdk.live.player.view.LivePlayerView;
import com.zalterix.sdk.live.pull.AfterGetPermissionListener;
import com.zalterix.sdk.live.pull.LivePullManager;
import com.zalterix.sdk.live.pull.R;
import com.zalterix.sdk.live.pull.bean.GiftEntity;
import com.zalterix.sdk.live.pull.bean.LivePullUrlInfo;
import com.zalterix.sdk.live.pull.bean.LiveRoomDetail;
import com.zalterix.sdk.live.pull.bean.chatMessage.ScantronInfo;
import com.zalterix.sdk.live.pull.bean.jsonBean.ApiErrorMessage;
import com.zalterix.sdk.live.pull.bean.jsonBean.BindResponse;
import com.zalterix.sdk.live.pull.bean.jsonBean.LiveRoom;
import com.zalterix.sdk.live.pull.bean.jsonBean.LiveStatus;
import com.zalterix.sdk.live.pull.bean.jsonBean.LiveUser;
import com.zalterix.sdk.live.pull.bean.jsonBean.RCTokenInfo;
import com.zalterix.sdk.live.pull.bean.jsonBean.UserInfoList;
import com.zalterix.sdk.live.pull.bean.jsonBean.WXLoginInfo;
import com.zalterix.sdk.live.pull.http.HttpAPI;
import com.zalterix.sdk.live.pull.manager.ActivityRouter;
import com.zalterix.sdk.live.pull.manager.AnswerManager;
import com.zalterix.sdk.live.pull.manager.GiftPointManager;
import com.zalterix.sdk.live.pull.manager.KeyBoardManager;
import com.zalterix.sdk.live.pull.manager.LiveActivityManager;
import com.zalterix.sdk.live.pull.manager.LiveInfoManager;
import com.zalterix.sdk.live.pull.manager.LiveMessageManager;
import com.zalterix.sdk.live.pull.manager.SignInManager;
import com.zalterix.sdk.live.pull.manager.WXLoginManager;
import com.zalterix.sdk.live.pull.netManager.NetworkManager;
import com.zalterix.sdk.live.pull.netManager.NetworkManagerListener;
import com.zalterix.sdk.live.pull.present.LiveChatStatusPresent;
import com.zalterix.sdk.live.pull.ui.listener.RCSignNotificationListener;
import com.zalterix.sdk.live.pull.ui.listener.RateChangedStatusListener;
import com.zalterix.sdk.live.pull.ui.listener.ScantronNotificationListener;
import com.zalterix.sdk.live.pull.ui.listener.SessionNameChangedListener;
import com.zalterix.sdk.live.pull.ui.widget.AnswerLayout;
import com.zalterix.sdk.live.pull.ui.widget.LandscapePlayOverlayView;
import com.zalterix.sdk.live.pull.ui.widget.LivePlayWaitingView;
import com.zalterix.sdk.live.pull.ui.widget.LivePullLandscapeView;
import com.zalterix.sdk.log.LogTypeEnum;
import com.zalterix.sdk.networkstate.util.CommitteeNetworkStatus;
import com.zalterix.sdk.ui.pickerview.listener.CallBackListener;
import com.zalterix.sdk.ui.util.ConfirmDialogUtil;
import com.zalterix.sdk.ui.util.ToastUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LivePullActivity extends BaseActivity implements LiveChatStatusPresent.LiveChatStatusChangedListener {
    /**
     * Root of the activity layout; reAddView removes and re-adds the sign and answer overlays here
     * so they become the last child and draw above the other children.
     */
    private ViewGroup rootLayout;

    private ViewPager viewPager;
    private LiveUIAdapter liveUIAdapter;
    /**
     * Set by LiveUIAdapter.instantiateItem, not in onCreate, so it stays null until the pager
     * creates page 1; every use checks it for null first.
     */
    private LivePullUIFragment liveUIFragment = null;
    private LiveEmptyFragment liveEmptyFragment = null;
    /**
     * At most one refresh timer exists: startRefreshStatusTimer does nothing while this is
     * non-null, so the begin or normal mode chosen by the first call stays until stopTimer clears
     * it.
     */
    private Timer refreshStatusTimer;
    private RefreshLiveStatusTimerTask timerTask;

    private ImageView imgLivePlayEnd;
    private TextView tvPlayEndSlogan;
    private RelativeLayout rlLivePlayLoading;
    private RelativeLayout rlLivePlayPausing;
    private RelativeLayout rlLivePlayComplete;
    private AnimationDrawable animationPausing;
    private ImageView imgAnimationPausing;

    /**
     * URL last handed to the player; network recovery callbacks and the rate listener replay it,
     * and the player's completion callback resets it to empty.
     */
    private String currentPlayUrl = "";

    private LiveRoomDetail liveRoomDetail;
    private Dialog noNetDialog;
    private SlideTipDialogFragment slideTipDialogFragment;

    private boolean isFromLogin = false;
    /**
     * Viewer and room identity, filled by initDataFromLocal or initDataFromIntent; the anonymous
     * token request overwrites userId, userName and userAvatar with values the server returns.
     */
    private String userId, userName = "", loginName = "", userAvatar, roomId, playPwd = "", intentLjCode = "", chatRoomId;
    /**
     * intentUserPoint is the point count sent to joinLive; userPoint is the balance returned in
     * the room detail, which bind rewards then raise and sent gifts lower.
     */
    private int intentUserPoint, userPoint;
    private LivePullLandscapeView livePullLandscapeView;
    private RelativeLayout rlPlayerViewContainer;

    private LandscapePlayOverlayView landscapePlayOverlayView;

    /**
     * Chosen by joinLive from the room's landscape field (1 gives landscape, 2 gives portrait, any
     * other value keeps the previous choice) and read by many UI methods to choose between
     * liveUIFragment and livePullLandscapeView.
     */
    boolean isPortraitView = true;

    private ImageView imgLandscapeClose, imgLandscapeBg;

    /**
     * Created only when null, like the refresh timer; stopHeartBeatTimer also resets
     * currentAttendeeId so the next successful joinLive can start a new heart beat.
     */
    private Timer heartBeatTimer;
    private HeartBeatTimerTask heartBeatTimerTask;

    /**
     * Attendee ID of the running heart beat; joinLive starts a heart beat only when the server
     * returns a non-null ID that differs from this one.
     */
    private String currentAttendeeId = "";

    private LivePlayerView livePlayerView;

    private AnswerLayout answerLayout;
    private AnswerManager answerManager;
    private RelativeLayout signAnimatorLayout;
    private RelativeLayout rlSignAnimatorView;
    private TextView tvSignCountdown;

    /**
     * Message codes for uiHandler; the two refresh codes decide whether the arriving status goes
     * to verifyBeginStatus or verifyLiveStatus.
     */
    private static final int UI_EVENT_REFRESH_BEGIN = 0x1001;
    private static final int UI_EVENT_REFRESH = 0x1002;
    private static final int UI_EVENT_HEART_BEAT = 0x1003;
    private static final int UI_EVENT_SIGN_COUNTDOWN = 0x1004;

    /**
     * Starting value of the sign-in countdown, which ticks once per second down to 0 and closes
     * the prompt on the tick after 0.
     */
    private static final int SIGN_COUNTDOWN_TOTAL = 15;

    private SignInManager signInManager;

    private int currentSignCountdown = SIGN_COUNTDOWN_TOTAL;
    /**
     * Bundle keys that carry the heart beat's room and attendee from the timer thread to
     * uiHandler.
     */
    private static final String BUNDLE_ROOM_CODE = "roomCode";
    private static final String BUNDLE_ATTENDEE_ID = "attendeeId";
    private LoadingCustomDialog loadingCustomDialog;
    private LiveChatStatusPresent liveChatStatusPresent;
    /**
     * Set when another client takes over this viewer's session; while true, network callbacks,
     * onResume and rate changes leave the stream alone, and joinLive reconnects the chat service
     * even for the same chat room. Only joinChatRoom's success clears it.
     */
    private boolean isOfflineByOther = false;
    private LivePlayWaitingView livePlayWaitingView;

    /**
     * Stream rate code: 1 selects URL L1, 0 selects L2 and 3 selects L0; startPlay falls back to 1
     * when the selected URL is empty.
     */
    private int currentVideoRate = 1;

    private RelativeLayout rlLandscapeContainer;

    /**
     * Setup order matters: initView creates livePlayerView, which initPlayViewListener and the
     * network listener use right after, and the first status request is only made from the
     * permission callback, so nothing joins the room before permissions are granted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_pull);
        LiveActivityManager.getInstance().setPlayerRunning(true);
        initData();
        initView();

        initLiveUI();

        initPlayViewListener();
        initListener();

        // Playback over mobile data is allowed outright; the network listener below only adds
        // toasts for it when LivePullManager enables them.
        PlaymoduleLogic.getIns().setAllowMobilePlay(true);
        initNetworkManager();

        // Messages held from an earlier room are cleared before this room's chat starts; onDestroy
        // clears them again.
        LiveMessageManager.getInstance().clearMessage();

        askAllPermission(new AfterGetPermissionListener() {
            @Override
            public void afterGetAllPermission() {
                //权限获取成功后的回调
                getLiveStatus(roomId, true);
            }
        });


        // One-time toast for the network state at launch; later changes arrive through the
        // NetworkManager listener.
        verifyNetwork();

        signInManager = new SignInManager(this);
        liveChatStatusPresent = new LiveChatStatusPresent(this, this);
    }

    /**
     * 网络连接状态验证
     */
    private void verifyNetwork() {
        // Reads the status up to three times: no network or an outage gives the no-connection
        // toast, mobile data gives the data-use toast, and any other status shows nothing.
        if (NetworkManager.getInstance(getApplicationContext()).getCurrentNetworkStatus() == CommitteeNetworkStatus.NO_NETWORK
                || NetworkManager.getInstance(getApplicationContext()).getCurrentNetworkStatus() == CommitteeNetworkStatus.OUTAGE) {
            Toast.makeText(this, getString(R.string.sdk_live_pull_no_net), Toast.LENGTH_LONG).show();
        } else if (NetworkManager.getInstance(getApplicationContext()).getCurrentNetworkStatus() == CommitteeNetworkStatus.MOBILE) {
            Toast.makeText(this, getString(R.string.sdk_live_pull_mobile_net), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 网络监听初始化
     */
    private void initNetworkManager() {
        //注册监听器
        NetworkManager.getInstance(getApplicationContext()).registerNetworkManagerListener(new NetworkManagerListener() {
            // Wi-Fi and mobile reconnects close the disconnect dialog and reload currentPlayUrl,
            // unless another client has taken the session; onDestroy unregisters this listener.
            @Override
            public void onWifiOpened() {
                //wifi链接时回调
                dismissNetDisconnectDialog();
                if (!isOfflineByOther) {
                    livePlayerView.changeUrl(currentPlayUrl);
                }

            }

            @Override
            public void onMobileNetworkOpened() {
                //手机流量打开时回调
                dismissNetDisconnectDialog();
                if (LivePullManager.isShowMobileAlert()) {
                    Toast.makeText(LivePullActivity.this, getResources().getString(R.string.sdk_live_pull_mobile_net), Toast.LENGTH_LONG).show();
                }
                if (!isOfflineByOther) {
                    livePlayerView.changeUrl(currentPlayUrl);
                }

            }

            // A disconnect only shows a dialog when LivePullManager enables it; the stream itself
            // is handled by the player's failure callback, which starts status polling.
            @Override
            public void onNetworkDisconnected() {
                //连接断开时回调
                if (LivePullManager.isShowDisconnectedAlert()) {
                    showNetDisconnectDialog(getResources().getString(R.string.sdk_live_pull_no_net));
                }
            }

            // A switch from Wi-Fi to mobile data only warns and does not reload the stream, while
            // the switch from mobile data to Wi-Fi does reload it.
            @Override
            public void onWifi2Mobile() {
                //wifi转手机流量时回调
                if (LivePullManager.isShowMobileAlert()) {
                    Toast.makeText(LivePullActivity.this, getResources().getString(R.string.sdk_live_pull_mobile_net), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onMobile2Wifi() {
                //手机流量转wifi时回调
                if (!isOfflineByOther) {
                    livePlayerView.changeUrl(currentPlayUrl);
                }
            }
        });
    }

    /**
     * 网络弹窗提示
     */
    private void dismissNetDisconnectDialog() {
        // Does nothing when no dialog has been shown yet or it is already closed.
        if (noNetDialog != null && noNetDialog.isShowing()) {
            noNetDialog.dismiss();
        }
    }

    /**
     * Kept in noNetDialog so the reconnect callbacks can close it; its single button does nothing
     * and back cannot close it, since isCanKeyBack returns false.
     */
    private void showNetDisconnectDialog(String tips) {
        noNetDialog = ConfirmDialogUtil.getInstance(this).showConfirm(getString(R.string.sdk_live_pull_alert), tips,
                new String[]{getString(R.string.sdk_live_pull_sure)}, false, new CallBackListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onSuccess(String res) {

                    }

                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public boolean isCanKeyBack() {
                        return false;
                    }
                });
    }


    /**
     * Builds the landscape layout: the chat view made in initView is reused (its panels closed
     * through onBackAction), placed in rlLandscapeContainer, the pager is hidden, and the player
     * area is sized for the device's current orientation. It registers videoPlayerEventHandle so
     * later orientation reports resize the views again. afterGetViewOrientation calls it before
     * initLandscapeListener, which uses the landscapePlayOverlayView found here.
     */
    private void initLandscapeView() {
        rlPlayerViewContainer = (RelativeLayout) findViewById(R.id.rl_player);

        if (livePullLandscapeView == null) {
            livePullLandscapeView = new LivePullLandscapeView(this);
        } else {
            livePullLandscapeView.onBackAction();
        }

        if (livePullLandscapeView != null)
            livePullLandscapeView.initLivePullLandscapeChat();

        landscapePlayOverlayView = (LandscapePlayOverlayView) findViewById(R.id.view_overlay);
        landscapePlayOverlayView.setVisibility(View.VISIBLE);
        rlLandscapeContainer.setVisibility(View.VISIBLE);
        imgLandscapeBg.setVisibility(View.VISIBLE);

        // removeAllViewsInLayout drops any earlier child, including this same view from an earlier
        // join, because adding a view that already has a parent throws.
        rlLandscapeContainer.removeAllViewsInLayout();
        rlLandscapeContainer.addView(livePullLandscapeView);


        viewPager.setVisibility(View.GONE);


        // The first sizing follows the orientation the device is in now, not the room's landscape
        // setting.
        Configuration mConfiguration = getResources().getConfiguration(); //获取横竖屏状态
        int orientation = mConfiguration.orientation;
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            initFullPlayViewHeight();
        } else if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            initSmallPlayViewHeight();
        }
        PlaymoduleLogic.getIns().registerEventHandle(videoPlayerEventHandle);

    }

    /**
     * Receives orientation changes reported by the player module; each one resizes the player and
     * chat areas and lets the answer panel re-fit.
     */
    private VideoPlayerEventHandler videoPlayerEventHandle = new VideoPlayerEventHandler() {
        @Override
        public void changeVideoOrientation(int orientation) {
            super.changeVideoOrientation(orientation);
            if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                initFullPlayViewHeight();
                updateAnswerView();
            } else if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                initSmallPlayViewHeight();
                updateAnswerView();
            }
        }
    };

    /**
     * Small layout of a landscape room: the player takes a 16:9 strip at the top and the chat view
     * fills the space below it. Example: a 1080-pixel-wide screen gives 1080 * 9 / 16 = 607 pixels
     * after integer division, used both as the player height and as the chat container's top
     * margin.
     */
    private void initSmallPlayViewHeight() {
        livePullLandscapeView.setVisibility(View.VISIBLE);

        landscapePlayOverlayView.setBulletScreenVisibility(View.GONE);
        landscapePlayOverlayView.setLandscapeSmallView();

        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int playerViewHeight = screenWidth * 9 / 16;
        rlPlayerViewContainer.getLayoutParams().height = playerViewHeight;
        rlPlayerViewContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        rlLandscapeContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        rlLandscapeContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlLandscapeContainer.getLayoutParams();
        lp.topMargin = playerViewHeight;

        livePullLandscapeView.setLandBottomBarVisibility(View.VISIBLE);

        livePullLandscapeView.onSmallScreen();

        landscapePlayOverlayView.setCloseButtonVisibility(View.VISIBLE);
        imgLandscapeBg.setVisibility(View.VISIBLE);

        livePullLandscapeView.setViewBackgroundColor(ContextCompat.getColor(this, R.color.landscape_grey));

        // If the end overlay is already up, its image is swapped to match the overlay's
        // full-screen state.
        if (rlLivePlayComplete.getVisibility() == View.VISIBLE) {
            if (landscapePlayOverlayView != null && landscapePlayOverlayView.isFullScreen()) {
                imgLivePlayEnd.setImageResource(R.mipmap.icon_live_play_end);
            } else {
                imgLivePlayEnd.setImageResource(R.mipmap.icon_landscape_play_end);
            }
        }
    }


    /**
     * Full-screen layout: the player fills the window and the chat view sits in a transparent
     * container half the screen in each dimension, for example 1920 x 1080 gives 960 x 540. The
     * bottom bar and gift board are hidden and open panels are closed.
     */
    private void initFullPlayViewHeight() {
        livePullLandscapeView.setVisibility(View.VISIBLE);
        landscapePlayOverlayView.setBulletScreenVisibility(View.VISIBLE);

        landscapePlayOverlayView.setLandscapeFullView();
        landscapePlayOverlayView.showTopAndBottomBar();
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();


        rlPlayerViewContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        rlPlayerViewContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;


        rlLandscapeContainer.getLayoutParams().width = screenWidth / 2;
        rlLandscapeContainer.getLayoutParams().height = screenHeight / 2;

        livePullLandscapeView.setViewBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));

        livePullLandscapeView.onBackAction();

        livePullLandscapeView.setLandBottomBarVisibility(View.GONE);

        livePullLandscapeView.setLandGiftBoardVisibility(View.GONE);

        livePullLandscapeView.onFullScreen();
        landscapePlayOverlayView.setCloseButtonVisibility(View.GONE);

        // With the end overlay up only its image changes; with the paused overlay up the close
        // button is shown; with neither, a visible close button is hidden.
        if (rlLivePlayComplete.getVisibility() == View.VISIBLE) {
            if (landscapePlayOverlayView != null && landscapePlayOverlayView.isFullScreen()) {
                imgLivePlayEnd.setImageResource(R.mipmap.icon_live_play_end);
            } else {
                imgLivePlayEnd.setImageResource(R.mipmap.icon_landscape_play_end);
            }
        } else if (rlLivePlayPausing.getVisibility() == View.VISIBLE) {
            if (imgLandscapeClose.getVisibility() == View.GONE) {
                imgLandscapeClose.setVisibility(View.VISIBLE);
            }
        } else if (imgLandscapeClose.getVisibility() == View.VISIBLE) {
            imgLandscapeClose.setVisibility(View.GONE);
        }
    }

    /**
     * Resumes the player only while this viewer still owns the session; after a takeover the
     * stream stays paused until the rejoin path runs.
     */
    @Override
    protected void onResume() {
        hideLoading();
        if (!isOfflineByOther) {
            livePlayerView.onResumePlay();
        }
        super.onResume();
    }

    /**
     * Android calls onRestart before onStart and onResume, so the player hears of the restart
     * before playback resumes.
     */
    @Override
    protected void onRestart() {
        livePlayerView.onRestartPlay();
        super.onRestart();
    }

    /**
     * Picks the stream URL for currentVideoRate from the room detail and hands it to the player. A
     * rate is used only when its URL is non-empty; otherwise L1 is played and the rate reset to 1.
     * Example: rate 3 with an empty L0 plays L1 and sets currentVideoRate to 1, so the rate menus
     * later open on 1. Does nothing before joinLive has stored a room detail.
     */
    private void startPlay() {
        if (liveRoomDetail != null) {
            LivePullUrlInfo livePullUrlInfo = liveRoomDetail.getAvatarStreamDetail().getPlay().getRtmpUrls();
            if (currentVideoRate == 1 && !TextUtils.isEmpty(livePullUrlInfo.getL1())) {
                currentPlayUrl = livePullUrlInfo.getL1();
                currentVideoRate = 1;
                livePlayerView.changeUrl(livePullUrlInfo.getL1());
            } else if (currentVideoRate == 0 && !TextUtils.isEmpty(livePullUrlInfo.getL2())) {
                currentPlayUrl = livePullUrlInfo.getL2();
                currentVideoRate = 0;
                livePlayerView.changeUrl(livePullUrlInfo.getL2());
            } else if (currentVideoRate == 3 && !TextUtils.isEmpty(livePullUrlInfo.getL0())) {
                currentPlayUrl = livePullUrlInfo.getL0();
                currentVideoRate = 3;
                livePlayerView.changeUrl(livePullUrlInfo.getL0());
            } else {
                currentPlayUrl = livePullUrlInfo.getL1();
                currentVideoRate = 1;
                livePlayerView.changeUrl(livePullUrlInfo.getL1());
            }
        }
    }

    /**
     * Runs when the player reports the stream is playing: it hides the waiting, loading, paused
     * and end overlays, stops the pause animation and shows the chat for the current orientation.
     * The waiting view stays up during a takeover so its re-enter prompt remains.
     */
    private void livePrepared() {
        if (livePlayWaitingView != null && livePlayWaitingView.getVisibility() == View.VISIBLE && !isOfflineByOther) {
            livePlayWaitingView.setLivePlayWaitingViewVisibility(View.GONE);
        }
        if (loadingCustomDialog != null && loadingCustomDialog.isShowing()) {
            loadingCustomDialog.dismiss();
        }
        if (rlLivePlayComplete != null && rlLivePlayComplete.getVisibility() == View.VISIBLE) {
            rlLivePlayComplete.setVisibility(View.GONE);
            imgLandscapeClose.setVisibility(View.GONE);
        }

        if (!isPortraitView) {
            rlLandscapeContainer.setVisibility(View.VISIBLE);
            imgLandscapeBg.setVisibility(View.VISIBLE);
        }

        if (rlLivePlayLoading != null && rlLivePlayLoading.getVisibility() == View.VISIBLE) {
            rlLivePlayLoading.setVisibility(View.GONE);
        }

        if (rlLivePlayPausing != null && rlLivePlayPausing.getVisibility() == View.VISIBLE) {
            rlLivePlayPausing.setVisibility(View.GONE);
            imgLandscapeClose.setVisibility(View.GONE);
            if (animationPausing != null) {
                animationPausing.stop();
            }
        }

        if (isPortraitView) {
            if (viewPager.getVisibility() != View.VISIBLE) {
                viewPager.setVisibility(View.VISIBLE);
            }
            if (liveUIFragment != null) {
                liveUIFragment.onLivePrepared();
            }
            // A new tip fragment is made on each prepare; shouldShowSlideTip decides whether it
            // appears, and offlineByOtherClient and the mode change handler dismiss the latest
            // one.
            slideTipDialogFragment = new SlideTipDialogFragment();
            if (slideTipDialogFragment.shouldShowSlideTip(getApplicationContext())) {
                slideTipDialogFragment.showDialog(getSupportFragmentManager());
            }
        } else {
            if (landscapePlayOverlayView != null && landscapePlayOverlayView.getVisibility() != View.VISIBLE) {
                landscapePlayOverlayView.setVisibility(View.VISIBLE);
            }


            if (livePullLandscapeView != null) {
                livePullLandscapeView.onLivePrepared();
            }
        }
    }

    /**
     * Closes the loading dialog and tells the visible chat UI that playback paused; the overlays
     * themselves are set by the callers.
     */
    private void livePaused() {
        if (loadingCustomDialog != null && loadingCustomDialog.isShowing()) {
            loadingCustomDialog.dismiss();
        }
        if (isPortraitView) {
            if (liveUIFragment != null) {
                liveUIFragment.onLivePaused();
            }
        } else {
            if (livePullLandscapeView != null) {
                livePullLandscapeView.onLivePaused();
            }
        }
    }

    /**
     * Shows the end overlay once the status poll returns 0: the paused and loading overlays are
     * removed, the end image is chosen (portrait and full-screen landscape share one, the small
     * landscape view uses another) and the chat UI leaves the room. In landscape the chat room is
     * destroyed with the room and attendee IDs when a room detail exists.
     */
    private void liveComplete() {
        if (rlLivePlayPausing != null && rlLivePlayPausing.getVisibility() == View.VISIBLE) {
            rlLivePlayPausing.setVisibility(View.GONE);
            if (animationPausing != null) {
                animationPausing.stop();
            }
        }

        if (rlLivePlayLoading != null && rlLivePlayLoading.getVisibility() == View.VISIBLE) {
            rlLivePlayLoading.setVisibility(View.GONE);
        }

        if (rlLivePlayComplete != null && rlLivePlayComplete.getVisibility() != View.VISIBLE) {
            rlLivePlayComplete.setVisibility(View.VISIBLE);

            if (isPortraitView) {
                imgLivePlayEnd.setImageResource(R.mipmap.icon_live_play_end);
            } else {
                imgLandscapeClose.setVisibility(View.VISIBLE);
                if (landscapePlayOverlayView != null && landscapePlayOverlayView.isFullScreen()) {
                    imgLivePlayEnd.setImageResource(R.mipmap.icon_live_play_end);
                } else {
                    imgLivePlayEnd.setImageResource(R.mipmap.icon_landscape_play_end);
                }
            }
        }

        if (isPortraitView) {
            if (liveUIFragment != null) {
                if (liveRoomDetail != null) {
                    liveUIFragment.onLiveCompleted(roomId, liveRoomDetail.getAttendeeId());
                } else {
                    liveUIFragment.onLiveCompleted();
                }
            }
        } else {
            if (livePullLandscapeView != null) {
                if (liveRoomDetail != null) {
                    livePullLandscapeView.destroyChatRoom(roomId, liveRoomDetail.getAttendeeId());
                } else {
                    livePullLandscapeView.destroyChatRoom();
                }
                livePullLandscapeView.onLiveCompleted();
            }

        }
    }

    /**
     * Player callbacks feed the status poll: completion and failure both show the loading overlay
     * and start normal-mode polling, so verifyLiveStatus decides between rejoining, pausing and
     * ending. Completion also clears currentPlayUrl, while failure keeps it for the network
     * reconnect callbacks.
     */
    private void initPlayViewListener() {
        livePlayerView.registerLivePlayerStatusListener(new LivePlayerStatusListener() {
            @Override
            public void onLivePrepared() {
                if (!isPortraitView && imgLandscapeClose.getVisibility() == View.VISIBLE) {
                    imgLandscapeClose.setVisibility(View.GONE);
                }
                livePrepared();
            }

            @Override
            public void onLiveCompleted() {
                if (rlLivePlayLoading != null && rlLivePlayLoading.getVisibility() != View.VISIBLE) {
                    rlLivePlayLoading.setVisibility(View.VISIBLE);
                }
                currentPlayUrl = "";
                startRefreshStatusTimer(false);
                livePaused();
            }

            @Override
            public void onLiveFailed() {
                if (rlLivePlayLoading != null && rlLivePlayLoading.getVisibility() != View.VISIBLE) {
                    rlLivePlayLoading.setVisibility(View.VISIBLE);
                }
                startRefreshStatusTimer(false);
                livePaused();
            }
        });
        imgLandscapeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(getString(R.string.sdk_live_pull_close_alert));
            }
        });
    }

    /**
     * A viewer profile change updates the chat user, the gift board name, the local fields and the
     * stored LiveUser (creating one when none is stored); an anchor change only refreshes the
     * anchor header. A null profile is ignored, and onDestroy clears this listener.
     */
    private void initListener() {
        ProfileManager.getInstance().setProfileChangeListener(new OnProfileChangeListener() {
            @Override
            public void onProfileChanged(UserProfile newProfile, boolean isAnchor) {
                if (!isAnchor) {
                    if (newProfile != null) {
                        String newNickName = newProfile.getNickName();
                        String newAvatarUrl = newProfile.getAvatarUrl();

                        updateLiveKitUser(newNickName, newAvatarUrl);
                        GiftBoardManager.getInstance().setUserName(newNickName);
                        userName = newNickName;
                        userAvatar = newAvatarUrl;
                        LiveUser liveUser = LiveInfoManager.getInstance().getLiveUser();
                        if (liveUser == null) {
                            liveUser = new LiveUser();
                            LiveInfoManager.getInstance().setLiveUser(liveUser);
                        }
                        liveUser.setUserName(newNickName);
                        liveUser.setUserAvatar(newAvatarUrl);

                    }
                } else {
                    if (newProfile != null) {
                        updateAnchor(newProfile.getNickName(), newProfile.getAvatarUrl());
                    }
                }
            }
        });
    }

    /**
     * Sends the anchor's name and avatar to the chat UI that matches the current orientation; the
     * other UI is not updated.
     */
    private void updateAnchor(String name, String url) {
        if (isPortraitView) {
            if (liveUIFragment != null) {
                liveUIFragment.setAnchorView(name, url);
            }
        } else {
            if (livePullLandscapeView != null) {
                livePullLandscapeView.setAnchorView(name, url);
            }
        }
    }

    /**
     * Edits the chat user in place, changing a field only when the new value is non-empty and
     * differs, so an empty name or avatar never clears the existing one. Does nothing before
     * afterGetRongToken has set a chat user.
     */
    private void updateLiveKitUser(String newNickName, String newAvatarUrl) {
        UserInfo liveKitUser = LiveKit.getCurrentUser();
        if (liveKitUser != null) {
            String oldNickName = liveKitUser.getName();
            String oldAvatarUrl = "";
            if (liveKitUser.getPortraitUri() != null) {
                oldAvatarUrl = liveKitUser.getPortraitUri().toString();
            }
            if (!TextUtils.isEmpty(newNickName) && !newNickName.equals(oldNickName)) {
                liveKitUser.setName(newNickName);
            }
            if (!TextUtils.isEmpty(newAvatarUrl) && !newAvatarUrl.equals(oldAvatarUrl)) {
                liveKitUser.setPortraitUri(Uri.parse(newAvatarUrl));
            }
        }
    }

    /**
     * Two-button close prompt: onSuccess stops the heart beat and finishes the activity, onFailure
     * leaves the viewer in the room, and back cannot dismiss it.
     */
    public void showDialog(String tips) {
        ConfirmDialogUtil.getInstance(LivePullActivity.this).showConfirm(getString(R.string.sdk_live_pull_alert), tips,
                new String[]{getString(R.string.sdk_live_pull_cancel), getString(R.string.sdk_live_pull_sure)}, false, new CallBackListener() {
                    @Override
                    public void onSuccess() {
                        stopHeartBeatTimer();
                        finish();
                    }

                    @Override
                    public void onSuccess(String res) {

                    }

                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public boolean isCanKeyBack() {
                        return false;
                    }
                });
    }

    /**
     * Single-button error prompt that stops the heart beat and finishes the activity from its
     * onFailure callback; onSuccess does nothing and back cannot dismiss it.
     */
    public void showErrorDialog(String tips) {
        ConfirmDialogUtil.getInstance(LivePullActivity.this).showConfirm(getString(R.string.sdk_live_pull_alert), tips,
                new String[]{getString(R.string.sdk_live_pull_sure)}, false, new CallBackListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onSuccess(String res) {

                    }

                    @Override
                    public void onFailure() {
                        stopHeartBeatTimer();
                        finish();
                    }

                    @Override
                    public boolean isCanKeyBack() {
                        return false;
                    }
                });
    }

    /**
     * An empty userId marks an anonymous viewer, whose identity the server assigns; otherwise the
     * known user's identity and device details are sent.
     */
    private void getRongCloudToken() {
        if (TextUtils.isEmpty(userId)) {
            getRCTokenWithAnonymous(userName);
        } else {
            getRCTokenWithUserInfo();
        }
    }

    /**
     * Failure restarts begin-mode polling, so the chain of status check, token request and join is
     * retried every 5 seconds. On success the server's user ID, name and avatar replace the local
     * ones before the chat user is built.
     */
    private void getRCTokenWithAnonymous(String name) {
        HttpAPI.getInstance().getRCTokenAnonymous(false, name, new AsyncCallback() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                super.onFailure(statusCode, responseString);
                startRefreshStatusTimer(true);
            }

            @Override
            public void onSuccess(String responseString) {
                RCTokenInfo rongCloudTokenInfo = GSONUtil.getResponse(responseString, RCTokenInfo.class);
                String rongYunToken = rongCloudTokenInfo.getToken();
                userId = rongCloudTokenInfo.getUserId();
                userName = rongCloudTokenInfo.getUserName();
                userAvatar = rongCloudTokenInfo.getAvatar();
                afterGetRongToken(rongYunToken, rongCloudTokenInfo.getZhiboToken(), rongCloudTokenInfo.getLevel(), true);
            }
        });
    }

    /**
     * The device string is brand and model joined by a space, sent with the OS and app versions
     * and the login name. Failure retries through begin-mode polling like the anonymous path.
     */
    private void getRCTokenWithUserInfo() {
        StringBuilder clientDeviceBuilder = new StringBuilder();
        clientDeviceBuilder.append(DeviceUtil.getPhoneBrand()).append(" ").append(DeviceUtil.getPhoneModel());
        HttpAPI.getInstance().getRCToken(userId, userName, userAvatar, clientDeviceBuilder.toString(), DeviceUtil.getBuildVersion(), DeviceUtil.getVersionName(LivePullActivity.this), loginName, new AsyncCallback() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                super.onFailure(statusCode, responseString);
                startRefreshStatusTimer(true);
            }

            @Override
            public void onSuccess(String responseString) {
                RCTokenInfo rongCloudTokenInfo = GSONUtil.getResponse(responseString, RCTokenInfo.class);
                String rongYunToken = rongCloudTokenInfo.getToken();
                afterGetRongToken(rongYunToken, rongCloudTokenInfo.getZhiboToken(), rongCloudTokenInfo.getLevel(), false);
            }
        });
    }

    /**
     * Builds the chat user from the current identity, with no portrait URI when the avatar is
     * empty, installs the zhiboToken header on HttpAPI, sets the chat user and level, and only
     * then makes the join and gift list requests.
     */
    private void afterGetRongToken(String rongYunToken, String zhiboToken, int level, boolean isAnonymous) {
        UserInfo userInfo;
        if (!TextUtils.isEmpty(userAvatar)) {
            userInfo = new UserInfo(userId, userName, Uri.parse(userAvatar));
        } else {
            userInfo = new UserInfo(userId, userName, null);
        }

        HttpAPI.getInstance().setHttpHeader("zhiboToken", zhiboToken);

        LiveKit.setCurrentUser(userInfo);
        LiveKit.setUserLevel(level);
        joinLive(rongYunToken, roomId, isAnonymous);

        initGiftBoard();

    }

    /**
     * Connects the chat client with the token; only success continues to joinChatRoom with the
     * session ID, while token and connection errors are ignored.
     */
    private void connectRongCloud(String rongYunToken, final String sessionId) {
        LiveKit.connect(rongYunToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String s) {
                joinChatRoom(sessionId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * One status request shared by startup, the refresh timer, re-enter and mode changes.
     * isBeginStatus picks the verifier: begin mode only waits for status 2, normal mode also
     * handles pause and end. A failure with code 0 restarts begin-mode polling, other codes go to
     * processStatusError, and a response that parses to null does nothing.
     */
    private void getLiveStatus(String roomId, final boolean isBeginStatus) {
        HttpAPI.getInstance().getLiveStatus(roomId, new AsyncCallback() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                super.onFailure(statusCode, responseString);
                if (statusCode == 0) {
                    startRefreshStatusTimer(true);
                } else {
                    processStatusError(statusCode, responseString);
                }
            }

            @Override
            public void onSuccess(String responseString) {
                LiveStatus liveStatus = GSONUtil.getResponse(responseString, LiveStatus.class);
                if (liveStatus != null) {
                    if (isBeginStatus) {
                        verifyBeginStatus(liveStatus.getStatus());
                    } else {
                        verifyLiveStatus(liveStatus.getStatus());
                    }
                }
            }
        });
    }

    /**
     * Acts on three error keys only: an invalid password goes to afterPlayPwdError, an expired
     * service or a missing room sends the viewer to the login screen. Any other key or status code
     * leaves the screen unchanged, and a running poll keeps going.
     */
    private void processStatusError(int statusCode, String responseString) {
        if (statusCode == 400) {
            ApiErrorMessage errorMessage = GSONUtil.getResponse(responseString, ApiErrorMessage.class);
            if (errorMessage != null && errorMessage.getError() != null) {
                if (errorMessage.getError().getKey().equals("global.invalid.pwd")) {
                    ToastUtil.makeText(LivePullActivity.this, getString(R.string.sdk_live_pull_login_pwd_invalid), Toast.LENGTH_LONG).show();
                    afterPlayPwdError();
                } else if (errorMessage.getError().getKey().equals("apis.zhibo.orgadmin.validation.service.expired")) {
                    ToastUtil.makeText(LivePullActivity.this, getString(R.string.live_pull_live_room_service_invalid), Toast.LENGTH_LONG).show();
                    intentLogin();
                }
            }
        } else if (statusCode == 404) {
            ApiErrorMessage errorMessage = GSONUtil.getResponse(responseString, ApiErrorMessage.class);
            if (errorMessage != null && errorMessage.getError() != null) {
                if (errorMessage.getError().getKey().equals("apis.zhibo.room.validation.notExisted")) {
                    ToastUtil.makeText(LivePullActivity.this, getString(R.string.sdk_live_pull_login_room_invalid), Toast.LENGTH_LONG).show();
                    intentLogin();
                }
            }
        }
    }

    /**
     * Only status 2 stops polling and requests the chat token; any other value keeps begin-mode
     * polling every 5 seconds.
     */
    private void verifyBeginStatus(int status) {
        if (status == 2) {
            stopTimer();
            getRongCloudToken();
        } else {
            startRefreshStatusTimer(true);
        }
    }

    /**
     * Status 2 rejoins through the token request, 1 or 3 show the paused overlay and keep polling,
     * and 0 stops both timers and shows the end overlay. Other values do nothing, and a running
     * poll continues.
     */
    private void verifyLiveStatus(int status) {
        if (status == 2) {
            stopTimer();
            getRongCloudToken();
        } else if (status == 1 || status == 3) {
            showLivePausedView();
            startRefreshStatusTimer(false);
        } else if (status == 0) {
            stopTimer();
            stopHeartBeatTimer();
            liveComplete();
        }
    }

    /**
     * The paused overlay appears and its animation starts only on the change from hidden to
     * visible, so repeated polls do not restart it; in landscape the close button is shown with
     * it.
     */
    private void showLivePausedView() {
        if (rlLivePlayLoading != null && rlLivePlayLoading.getVisibility() == View.VISIBLE) {
            rlLivePlayLoading.setVisibility(View.GONE);
        }
        if (rlLivePlayPausing != null && rlLivePlayPausing.getVisibility() != View.VISIBLE) {
            rlLivePlayPausing.setVisibility(View.VISIBLE);

            if (animationPausing != null) {
                animationPausing.start();
            }

            if (!isPortraitView) {
                imgLandscapeClose.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Polls every 5000 ms, first run at once. Because it returns early while a timer exists, the
     * first caller's mode stays: a begin-mode timer from launch is not switched to normal mode by
     * a later player failure.
     */
    private void startRefreshStatusTimer(boolean isBeginStatus) {
        if (refreshStatusTimer == null) {
            refreshStatusTimer = new Timer();
            timerTask = new RefreshLiveStatusTimerTask(isBeginStatus);
            refreshStatusTimer.scheduleAtFixedRate(timerTask, 0, 5000);
        }
    }

    /**
     * First heart beat after 180000 ms (3 minutes), then every 3 minutes; the room and attendee
     * are fixed in the task when it is made.
     */
    private void startHeartBeatTimer(String roomId, String attendeeId) {
        if (heartBeatTimer == null) {
            heartBeatTimer = new Timer();
            heartBeatTimerTask = new HeartBeatTimerTask(roomId, attendeeId);
            heartBeatTimer.scheduleAtFixedRate(heartBeatTimerTask, 180000, 180000);
        }
    }

    /**
     * Timer.cancel also drops the scheduled task; timerTask stays set but is replaced on the next
     * start.
     */
    private void stopTimer() {
        if (refreshStatusTimer != null) {
            refreshStatusTimer.cancel();
            refreshStatusTimer = null;
        }
    }

    private void stopHeartBeatTimer() {
        if (heartBeatTimer != null) {
            heartBeatTimer.cancel();
            heartBeatTimer = null;
        }
        currentAttendeeId = "";
    }

    /**
     * Called by LiveChatStatusPresent when another client takes over: it dismisses the tip and
     * answer panel, pauses the stream, sets isOfflineByOther, stops the heart beat, shows the
     * re-enter notice and leaves the chat room of the visible UI, then notifies any listener set
     * on LivePullManager. The refresh timer is left running.
     */
    @Override
    public void offlineByOtherClient(String type) {
        if (slideTipDialogFragment != null) {
            slideTipDialogFragment.dismissDialog();
        }
        if (answerManager != null) {
            answerManager.hideAnswerView();
        }
        hideLoading();
        livePlayerView.onPausePlay();
        isOfflineByOther = true;
        revertBottomView();
        stopHeartBeatTimer();
        initOfflineView(type);

        if (!isPortraitView) {
            if (livePullLandscapeView != null) {
                livePullLandscapeView.quiteChatRoom();
            }
        } else {
            if (liveUIFragment != null) {
                liveUIFragment.quiteChatRoom();
            }
        }

        if (LivePullManager.getOtherClientEnterLiveListener() != null) {
            LivePullManager.getOtherClientEnterLiveListener().onOtherClientEnter(this);
        }
    }

    /**
     * Runs on the Timer thread, so it only posts a message; the status request and the UI changes
     * happen in uiHandler on the main thread.
     */
    private class RefreshLiveStatusTimerTask extends TimerTask {

        private boolean isBeginStatus;

        public RefreshLiveStatusTimerTask(boolean isBeginStatus) {
            this.isBeginStatus = isBeginStatus;
        }

        @Override
        public void run() {
            if (isBeginStatus) {
                uiHandler.sendEmptyMessage(UI_EVENT_REFRESH_BEGIN);
            } else {
                uiHandler.sendEmptyMessage(UI_EVENT_REFRESH);
            }
        }
    }

    /**
     * Packs its room and attendee into a Bundle on the message; the heart beat request itself is
     * made from uiHandler.
     */
    private class HeartBeatTimerTask extends TimerTask {
        private String roomCode;
        private String attendeeId;

        public HeartBeatTimerTask(String roomCode, String attendeeId) {
            this.roomCode = roomCode;
            this.attendeeId = attendeeId;
        }

        @Override
        public void run() {
            Message msg = uiHandler.obtainMessage(UI_EVENT_HEART_BEAT);
            Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_ROOM_CODE, roomCode);
            bundle.putString(BUNDLE_ATTENDEE_ID, attendeeId);
            msg.obj = bundle;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper;
     * every Timer task and the sign runnable go through it.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UI_EVENT_REFRESH_BEGIN:
                    getLiveStatus(roomId, true);
                    break;
                case UI_EVENT_REFRESH:
                    getLiveStatus(roomId, false);
                    break;
                case UI_EVENT_HEART_BEAT:
                    Bundle data = (Bundle) msg.obj;
                    String roomCode = data.getString(BUNDLE_ROOM_CODE);
                    String attendeeId = data.getString(BUNDLE_ATTENDEE_ID);
                    sendHeartBeat(roomCode, attendeeId);
                    break;
                // Each tick lowers the counter and, while it is 0 or more, shows it and queues the
                // next tick a second later. From 15 the display runs 14 down to 0; the tick after
                // that makes it -1, which resets it to 15 and closes the prompt.
                case UI_EVENT_SIGN_COUNTDOWN:
                    currentSignCountdown--;
                    if (currentSignCountdown >= 0) {
                        setSignCountdown(currentSignCountdown);
                        startSignHandler();
                    } else {
                        currentSignCountdown = SIGN_COUNTDOWN_TOTAL;
                        cancelSign();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the waiting overlay with the waiting text and a close button but no centre button;
     * used at launch and when the viewer taps re-enter.
     */
    private void initWaitingView() {

        if (livePlayWaitingView != null && livePlayWaitingView.getVisibility() != View.VISIBLE) {
            livePlayWaitingView.setLivePlayWaitingViewVisibility(View.VISIBLE);
        }
        livePlayWaitingView.setAlertText(getString(R.string.sdk_live_pull_play_waiting));
        livePlayWaitingView.setCenterButtonVisibility(View.GONE);
        livePlayWaitingView.onCloseClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(getString(R.string.sdk_live_pull_close_alert));
            }
        });
    }

    /**
     * Turns the waiting overlay into the takeover notice with type filled into the text. Its
     * centre button restores the waiting text and runs a begin-mode status check, which leads to a
     * new join and chat reconnect.
     */
    private void initOfflineView(String type) {
        if (livePlayWaitingView != null && livePlayWaitingView.getVisibility() != View.VISIBLE) {
            livePlayWaitingView.setLivePlayWaitingViewVisibility(View.VISIBLE);
        }

        livePlayWaitingView.setAlertText(String.format(getString(R.string.live_pull_other_device_alert), type));
        livePlayWaitingView.initCenterButtonClicked(getString(R.string.live_pull_other_device_reenter), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initWaitingView();
                getLiveStatus(roomId, true);
            }
        });

        livePlayWaitingView.onCloseClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(getString(R.string.sdk_live_pull_close_alert));
            }
        });
    }


    /**
     * No callback is passed, so heart beat results and failures are ignored.
     */
    private void sendHeartBeat(String roomCode, String attendeeId) {
        HttpAPI.getInstance().sendHeartBeat(roomCode, attendeeId, null);
    }

    /**
     * Only posts the countdown message, so stopSignHandler can cancel a pending tick whether it is
     * still a queued runnable or already a message.
     */
    private Runnable signInCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            uiHandler.sendEmptyMessage(UI_EVENT_SIGN_COUNTDOWN);
        }
    };

    /**
     * Formats the countdown into the sign timer text and colours the first match of the number.
     * Example: countdown 12 gives countdownStr "12"; if indexOf finds it at position 5, the span
     * covers characters 5 up to 7, end excluded.
     */
    private void setSignCountdown(int countdown) {
        String countdownStr = String.valueOf(countdown);
        String countdownString = String.format(getString(R.string.sdk_live_pull_sign_timer), countdownStr);
        int color = ContextCompat.getColor(this, R.color.bg_btn_sign_timer);
        ForegroundColorSpan colorSpanSchoolTip1 = new ForegroundColorSpan(color);
        SpannableStringBuilder builder = new SpannableStringBuilder(countdownString);

        int indexStart = countdownString.indexOf(String.valueOf(countdown));
        int indexEnd = indexStart + countdownStr.length();

        builder.setSpan(colorSpanSchoolTip1, indexStart, indexEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvSignCountdown.setText(builder);
    }

    /**
     * Clears chat event handlers and keyboard listeners before the chosen UI registers its own, so
     * handlers from an earlier join or orientation are dropped; the keyboard listener is only
     * started for landscape.
     */
    private void afterGetViewOrientation() {
        LiveKit.clearEventHandler();
        KeyBoardManager.getInstance().clearListener();
        KeyBoardManager.getInstance().stopListener();
        if (isPortraitView) {
            initPortraitView();
        } else {
            initLandscapeView();
            initLandscapeListener();

            KeyBoardManager.getInstance().startListener(this);
        }
    }

    /**
     * 初始化竖屏视图
     */
    private void initPortraitView() {
        // Sets up the portrait UI after joinLive; if the device is not yet in portrait, the theme
        // is reset and the player leaves full screen first.
        if (!ConfigurationUtil.isPortrait(this)) {
            setTheme(R.style.AppTheme);
            if (livePlayerView != null) {
                livePlayerView.quitFullScreen();
            }
        }

        // Wires the fragment with the room detail: the title prefers the session name over the
        // room name, the rate menu opens on currentVideoRate, and the sign, mode change and
        // scantron listeners plus this activity's chat status listener are registered. Nothing is
        // wired if the pager has not created the fragment yet.
        if (liveUIFragment != null) {
            liveUIFragment.registerChatHandler();
            if (!TextUtils.isEmpty(liveRoomDetail.getSessionName())) {
                liveUIFragment.setSessionName(liveRoomDetail.getSessionName());
            } else {
                liveUIFragment.setSessionName(liveRoomDetail.getRoomName());
            }
            liveUIFragment.initLivePullPortraitChat();
            liveUIFragment.initRateMenu(liveRoomDetail.getAvatarStreamDetail().getPlay().getRtmpUrls(), currentVideoRate);

            liveUIFragment.registerRCNotificationListener(rcSignNotificationListener);
            liveUIFragment.registerChangeModeNotificationListener(changeModeNotificationListener);
            liveUIFragment.registerScantronNotificationListener(scantronNotificationListener);
            liveUIFragment.registerLiveChatStatusChangedListener(this);


            liveUIFragment.initRoomInfo(roomId, liveRoomDetail.getAttendeeId());

            liveUIFragment.initGiftView(userName, userPoint);
        }

        if (landscapePlayOverlayView != null) {
            landscapePlayOverlayView.setVisibility(View.GONE);
        }
        if (rlLandscapeContainer != null) {
            rlLandscapeContainer.setVisibility(View.GONE);
        }

        // The player stops orientation tracking and its container fills the parent; requestLayout
        // is posted so it runs after the current main-thread work and the new size takes effect.
        livePlayerView.onStopChangeOrientation();
        if (rlPlayerViewContainer != null) {
            rlPlayerViewContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            rlPlayerViewContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    rootLayout.requestLayout();
                }
            });
        }
    }

    /**
     * 初始化礼物选择界面
     */
    private void initGiftBoard() {
        // Resets the gift board with both bind options shown and bind data 0, 0, then loads the
        // gift list and attaches send and bind listeners. A failed or empty gift list keeps the
        // board's earlier data.
        GiftBoardManager.getInstance().setShowWechat(true);
        GiftBoardManager.getInstance().setShowPhone(true);
        GiftBoardManager.getInstance().setBindData(0, 0);
        HttpAPI.getInstance().getGiftList(new AsyncCallback() {
            @Override
            public void onFailure(int statusCode, String responseString) {
            }

            @Override
            public void onSuccess(String responseString) {
                GiftEntity giftEntity = GSONUtil.getResponse(responseString, GiftEntity.class);
                if (giftEntity != null && giftEntity.getDatas() != null) {
                    List<GiftModel> giftModels = giftEntity.getDatas();
                    if (giftModels != null && !giftModels.isEmpty()) {
                        GiftBoardManager.getInstance().setData(giftModels);
                    }
                }
            }
        });
        GiftBoardManager.getInstance().setOnStateListener(new GiftBoardContract.OnStateListener() {
            @Override
            public void onSendBegin(String giftId) {
                GiftPointManager.getInstance().setGiftId(giftId);
            }

            // Waits 500 ms before asking GiftPointManager for the real count of this gift, then
            // posts only when it is above zero, so a count of 0 sends nothing.
            @Override
            public void onSendComplete(final String giftId, final int giftPoint, final int giftCount) {
                UiThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int realGiftCount = GiftPointManager.getInstance().getRealCount(giftId, giftCount);
                        if (realGiftCount > 0) {
                            postGift(giftId, giftPoint, realGiftCount);
                        }
                    }
                }, 500);
            }
        });
        GiftBoardManager.getInstance().setOnBindClickListener(new GiftBoardContract.OnBindClickListener() {
            @Override
            public void onBindClick(int bindType) {
                // 2: phone binding, 1: WeChat binding
                if (bindType == 2) {
                    onPhoneBind();
                } else if (bindType == 1) {
                    onWechatBind();
                }
            }
        });
    }

    /**
     * Opens the register screen in mode 1 with request code 1000; onActivityResult adds any points
     * it returns.
     */
    private void onPhoneBind() {
        Intent intent = ActivityRouter.createRegister(LivePullActivity.this);
        intent.putExtra("KEY_MODE", 1);
        startActivityForResult(intent, 1000);
    }

    /**
     * Loading shows while WeChat login runs; a granted login with info is stored in
     * LiveInfoManager and its union ID bound to userId, a refusal or missing info shows an error
     * toast, and a missing WeChat app shows its own toast.
     */
    private void onWechatBind() {
        showLoading();
        WXLoginManager.login(new WXLoginManager.WXLoginManagerListener() {
            @Override
            public void onGotWXLoginInfo(boolean allowed, WXLoginInfo loginInfo) {
                hideLoading();
                if (allowed && loginInfo != null) {
                    LiveInfoManager.getInstance().setWxLoginInfo(loginInfo);
                    bindWechat(loginInfo.getUnionId());
                } else {
                    ToastUtil.makeText(LivePullActivity.this, getString(R.string.live_pull_wx_login_errcode), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onGotWXUninstalled() {
                hideLoading();
                ToastUtil.makeText(LivePullActivity.this, getString(R.string.live_pull_wx_uninstalled), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Loading spans onStart to onFinish. A 400 whose key reports an existing binding gets its own
     * tip and every other failure the generic bind error. On success the reward comes from the
     * response, or from the gift board's given point when the response cannot be parsed.
     */
    private void bindWechat(final String wechatUnionId) {
        HttpAPI.getInstance().postBindWechat(userId, wechatUnionId, new AsyncCallback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                Log.d("test", "doPhoneBindWechat: " + responseString);
                if (statusCode == 400) {
                    ApiErrorMessage errorMessage = GSONUtil.getResponse(responseString, ApiErrorMessage.class);
                    if (errorMessage != null && errorMessage.getError() != null) {
                        String errorKey = errorMessage.getError().getKey();
                        if ("apis.zhibo.binding.weixin.exist".equals(errorKey)) {
                            showConfirmDialog(getString(R.string.live_pull_bind_wechat_exist_tip));
                            return;
                        }
                    }
                }
                showConfirmDialog(getString(R.string.live_pull_bind_wechat_error_tip));
            }

            @Override
            public void onSuccess(String responseString) {
                Toast.makeText(LivePullActivity.this, R.string.live_pull_bind_wechat_success_tip, Toast.LENGTH_SHORT).show();
                int givenPoint;
                BindResponse response = GSONUtil.getResponse(responseString, BindResponse.class);
                if (response != null) {
                    givenPoint = response.getLargessPoint();
                } else {
                    givenPoint = GiftBoardManager.getInstance().getGivenPoint();
                }
                onBindSuccess(givenPoint);
            }
        });
    }

    /**
     * Posts the gift for the session and host, and changes the local balance only on success.
     * Example: 3 gifts at 10 points from a balance of 100 leave 100 - 30 = 70. On failure the
     * unchanged balance is pushed to the board again.
     */
    private void postGift(final String giftId, final int giftPoint, final int giftCount) {
        HttpAPI.getInstance().postGift(liveRoomDetail.getSessionId(), userId, liveRoomDetail.getHostId(),
                giftId, giftCount, new AsyncCallback() {
                    @Override
                    public void onFailure(int statusCode, String responseString) {
                        Toast.makeText(LivePullActivity.this, R.string.live_pull_gift_send_failure_tip, Toast.LENGTH_SHORT).show();
                        GiftBoardManager.getInstance().updatePoints(userPoint);
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        userPoint -= (giftPoint * giftCount);
                        GiftBoardManager.getInstance().updatePoints(userPoint);
                    }
                });
    }


    /**
     * Closes open panels, moves the sign overlay to the top, sizes it with getMiniWidth and runs a
     * 15-second countdown. Tapping the prompt resets the counter, closes it and sends the sign
     * request for notifyId.
     */
    private void afterSignNotificationReceived(final String notifyId) {
        revertBottomView();

        reAddView(signAnimatorLayout);

        rlSignAnimatorView.getLayoutParams().width = getMiniWidth();
        // The first tick is queued before the view shows. Any countdown still running is stopped
        // and the counter restarts from the full count.
        stopSignHandler();
        currentSignCountdown = SIGN_COUNTDOWN_TOTAL;
        startSignHandler();

        signInManager.showSignView(signAnimatorLayout);

        setSignCountdown(SIGN_COUNTDOWN_TOTAL);

        rlSignAnimatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentSignCountdown = SIGN_COUNTDOWN_TOTAL;
                cancelSign();
                startSign(notifyId);
            }
        });

    }

    /**
     * Closes open panels, moves the answer layout to the top and shows the question; the items the
     * viewer picks are submitted with this scantronInfo.
     */
    private void afterScantronNotificationReceived(final ScantronInfo scantronInfo) {
        revertBottomView();
        reAddView(answerLayout);
        answerManager.showAnswerView(scantronInfo, new AnswerManager.OnAnswerListener() {
            @Override
            public void onAnswer(String[] answerItems) {
                submitAnswer(scantronInfo, answerItems);
            }
        });

    }

    private void reAddView(View view) {
        rootLayout.removeView(view);
        rootLayout.addView(view);
    }

    /**
     * Failure tells the layout and keeps the question open; success hides the answer view before
     * the layout shows its success state.
     */
    private void submitAnswer(ScantronInfo scantronInfo, String[] answerItems) {
        HttpAPI.getInstance().postScantronAnswer(scantronInfo.getNotifyId(), userId, userName, scantronInfo.getQuestionType(), answerItems, new AsyncCallback() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                answerLayout.onSubmitFailure();
                ToastUtil.makeText(LivePullActivity.this, getString(R.string.live_pull_answer_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String responseString) {
                answerManager.hideAnswerView();
                answerLayout.onSubmitSuccess();
                Log.d("test", "submitAnswer: onSuccess");
                ToastUtil.makeText(LivePullActivity.this, getString(R.string.live_pull_answer_success), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Called after each orientation or screen-size switch so the answer layout can re-fit.
     */
    private void updateAnswerView(){
        if(answerLayout != null){
            answerLayout.updateAnswerView();
        }
    }
    /**
     * Closes open input panels in the visible UI; in landscape the bottom bar is then shown for
     * the small view and hidden in full screen.
     */
    private void revertBottomView() {
        if (isPortraitView) {
            if (liveUIFragment != null) {
                liveUIFragment.onBackAction();
            }
        }
        else {
            if (livePullLandscapeView != null) {
                livePullLandscapeView.onBackAction();
                if (landscapePlayOverlayView.isFullScreen()) {
                    livePullLandscapeView.setLandBottomBarVisibility(View.GONE);
                } else {
                    livePullLandscapeView.setLandBottomBarVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Sends the sign-in for notifyId and only toasts the result; the prompt is already closed by
     * the caller.
     */
    private void startSign(String notifyId) {
        HttpAPI.getInstance().startSign(notifyId, userId, userName, new AsyncCallback() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                ToastUtil.makeText(LivePullActivity.this, getString(R.string.sdk_live_pull_sign_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String responseString) {
                ToastUtil.makeText(LivePullActivity.this, getString(R.string.sdk_live_pull_sign_success), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Used for both timeout and tap: hides the sign view and stops any pending tick, while callers
     * reset the counter.
     */
    private void cancelSign() {
        signInManager.closeSignView();
        signAnimatorLayout.setVisibility(View.GONE);
        stopSignHandler();
    }

    private RCSignNotificationListener rcSignNotificationListener = new RCSignNotificationListener() {
        @Override
        public void onStartSignNotificationReceived(final String notifyId) {
            afterSignNotificationReceived(notifyId);
        }
    };

    /**
     * Handles a room mode change: it acts when a guest enters, or when the session ID and
     * landscape value are both non-empty and the ID matches this room. It pauses the stream,
     * returns to portrait, closes the gift board, shows a loading dialog back cannot close and,
     * 200 ms later, runs a begin-mode status check that rejoins and rebuilds the UI from the new
     * room detail. A landscape value of "2" also stops the player's orientation tracking.
     */
    private ChangeModeNotificationListener changeModeNotificationListener = new ChangeModeNotificationListener() {
        @Override
        public void onModeInfoGot(String sessionID, String landscape, boolean isGuestEnter) {
            if (isGuestEnter || !TextUtils.isEmpty(sessionID) && !TextUtils.isEmpty(landscape)) {
                if (liveRoomDetail.getSessionId().equals(sessionID) || isGuestEnter) {
                    hideLoading();
                    if (slideTipDialogFragment != null) {
                        slideTipDialogFragment.dismissDialog();
                    }
                    if (livePlayerView != null && "2".equals(landscape)) {
                        livePlayerView.onStopChangeOrientation();
                    }
                    changeToPortrait();
                    if (livePlayerView != null) {
                        livePlayerView.onPausePlay();
                    }

                    if (GiftBoardManager.getInstance().isBoardVisible()) {
                        GiftBoardManager.getInstance().closeBoard();
                    }
                    if (loadingCustomDialog != null && loadingCustomDialog.isShowing()) {
                        loadingCustomDialog.dismiss();
                    }
                    // The dialog stays until livePrepared or livePaused dismisses it, or the next
                    // mode change replaces it.
                    loadingCustomDialog = LoadingCustomDialog.getInstance(LivePullActivity.this);
                    loadingCustomDialog.showConfirm(getString(R.string.live_pull_guest_mode_changed), false, false, new CallBackListener() {
                        @Override
                        public boolean isCanKeyBack() {
                            return false;
                        }
                    });
                    // The TimerTask is only used as a Runnable here; a new Handler runs it on the
                    // main thread after 200 ms.
                    new Handler().postDelayed(new TimerTask() {
                        @Override
                        public void run() {
                            getLiveStatus(roomId, true);
                        }
                    }, 200);
                }
            }
        }
    };

    /**
     * Start shows the answer panel; stop hides it for the given notify ID through AnswerManager.
     */
    private ScantronNotificationListener scantronNotificationListener = new ScantronNotificationListener() {
        @Override
        public void onStartScantron(ScantronInfo scantronInfo) {
            afterScantronNotificationReceived(scantronInfo);
        }

        @Override
        public void onStopScanTron(String notifyId) {
            answerManager.hideAnswerView(notifyId);
        }
    };

    /**
     * Wires the landscape chat view and overlay after initLandscapeView: chat and notification
     * listeners, the gift view with the current balance, the title, the rate menu, the close
     * button, the full and small screen switch and the bullet toggle, then starts the player's
     * orientation tracking.
     */
    private void initLandscapeListener() {
        livePullLandscapeView.registerChatHandler();
        livePullLandscapeView.registerRCSignNotificationListener(rcSignNotificationListener);
        livePullLandscapeView.registerChangeModeNotificationListener(changeModeNotificationListener);
        livePullLandscapeView.registerScantronNotificationListener(scantronNotificationListener);
        livePullLandscapeView.registerLiveChatStatusChangedListener(this);

        livePullLandscapeView.initLandGiftView(userName, userPoint);

        if (!TextUtils.isEmpty(liveRoomDetail.getSessionName())) {
            landscapePlayOverlayView.setLiveName(liveRoomDetail.getSessionName());
        } else {
            landscapePlayOverlayView.setLiveName(liveRoomDetail.getRoomName());
        }

        landscapePlayOverlayView.initRateMenu(liveRoomDetail.getAvatarStreamDetail().getPlay().getRtmpUrls(), currentVideoRate);
        landscapePlayOverlayView.registerRateChangedStatusListener(livePullUIListener);
        landscapePlayOverlayView.setOnCloseBtnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(getString(R.string.sdk_live_pull_close_alert));
            }
        });
        // Full screen sets the window's full-screen flag and forces landscape; small screen clears
        // the flag, resets the theme and forces portrait. Both let the answer panel re-fit.
        landscapePlayOverlayView.setChangeScreenClickedListener(new LandscapePlayOverlayView.ChangeScreenClickedListener() {
            @Override
            public void onFullScreenClicked() {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (livePlayerView != null) {
                    livePlayerView.setFullScreen();
                }
                updateAnswerView();
            }

            @Override
            public void onSmallScreenClicked() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setTheme(R.style.AppTheme);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (livePlayerView != null) {
                    livePlayerView.setQuitFullScreen();
                }
                imgLandscapeBg.setVisibility(View.VISIBLE);
                updateAnswerView();
            }
        });
        // The bullet toggle shows or hides the whole chat overlay together with its background
        // image.
        landscapePlayOverlayView.setBulletCheckedListener(new LandscapePlayOverlayView.BulletCheckedListener() {
            @Override
            public void onBulletChecked() {
                livePullLandscapeView.setVisibility(View.VISIBLE);
                imgLandscapeBg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBulletUnchecked() {
                livePullLandscapeView.setVisibility(View.GONE);
                imgLandscapeBg.setVisibility(View.GONE);
            }
        });
        livePlayerView.onStartChangeOrientation();

        livePullLandscapeView.setSessionNameChangedListener(new SessionNameChangedListener() {
            @Override
            public void onSessionNameChanged(String sessionName) {
                if (landscapePlayOverlayView != null) {
                    landscapePlayOverlayView.setLiveName(sessionName);
                }
            }
        });
    }

    /**
     * Shared by the portrait fragment and the landscape overlay: rate 0 maps to L2, 1 to L1 and 3
     * to L0, each switch is logged and the stream reloaded. An unknown rate keeps the old URL.
     * While another client holds the session, currentPlayUrl changes but the rate and the player
     * do not.
     */
    private RateChangedStatusListener livePullUIListener = new RateChangedStatusListener() {
        @Override
        public void changeVideoRate(int videoRate) {
            if (videoRate == 0) {
                currentPlayUrl = liveRoomDetail.getAvatarStreamDetail().getPlay().getRtmpUrls().getL2();
                LogUploader.logInfoUp(LogTypeEnum.YXTLogTypeAction, "liveRoom", "switchRate", "127", "直播室-切换至流畅");
            } else if (videoRate == 1) {
                currentPlayUrl = liveRoomDetail.getAvatarStreamDetail().getPlay().getRtmpUrls().getL1();
                LogUploader.logInfoUp(LogTypeEnum.YXTLogTypeAction, "liveRoom", "switchRate", "128", "直播室-切换至标清");
            } else if (videoRate == 3) {
                currentPlayUrl = liveRoomDetail.getAvatarStreamDetail().getPlay().getRtmpUrls().getL0();
                LogUploader.logInfoUp(LogTypeEnum.YXTLogTypeAction, "liveRoom", "switchRate", "129", "直播室-切换至高清");
            }
            if (!isOfflineByOther) {
                currentVideoRate = videoRate;
                livePlayerView.changeUrl(currentPlayUrl);
            }
        }
    };

    /**
     * Removes both a queued countdown message and a pending runnable, so no stale tick fires after
     * a restart or cancel.
     */
    private void stopSignHandler() {
        if (uiHandler != null) {
            uiHandler.removeMessages(UI_EVENT_SIGN_COUNTDOWN);
            uiHandler.removeCallbacks(signInCountdownRunnable);
        }

    }

    /**
     * One second per tick; uiHandler re-arms it on every tick while the counter is 0 or more.
     */
    private void startSignHandler() {
        uiHandler.postDelayed(signInCountdownRunnable, 1000);
    }


    /**
     * Registers the viewer in the room with password, identity, device details, points and code.
     * Known error keys get a specific dialog, with a wrong password first going through
     * afterPlayPwdError; anything else shows the generic error dialog, which finishes the
     * activity.
     */
    private void joinLive(final String rongYunToken, final String roomId, boolean isAnonymous) {
        StringBuilder clientDeviceBuilder = new StringBuilder();
        clientDeviceBuilder.append(DeviceUtil.getPhoneBrand()).append(" ").append(DeviceUtil.getPhoneModel());
        HttpAPI.getInstance().joinLive(roomId, playPwd, userId, userName, isAnonymous, clientDeviceBuilder.toString(), DeviceUtil.getBuildVersion(), DeviceUtil.getVersionName(LivePullActivity.this), intentUserPoint, intentLjCode, new AsyncCallback() {

            @Override
            public void onFailure(int statusCode, String responseString) {
                if (statusCode == 400) {
                    ApiErrorMessage errorMessage = GSONUtil.getResponse(responseString, ApiErrorMessage.class);
                    if (errorMessage != null && errorMessage.getError() != null) {
                        if (errorMessage.getError().getKey().equals("global.invalid.pwd")) {
                            ToastUtil.makeText(LivePullActivity.this, getString(R.string.sdk_live_pull_login_pwd_invalid), Toast.LENGTH_LONG).show();
                            afterPlayPwdError();
                        } else if (errorMessage.getError().getKey().equals("apis.zhibo.orgadmin.validation.service.expired")) {
                            showDialog(getString(R.string.sdk_live_pull_room_service_invalid));
                        } else {
                            showErrorDialog();
                        }
                    } else {
                        showErrorDialog();
                    }
                } else if (statusCode == 404) {
                    ApiErrorMessage errorMessage = GSONUtil.getResponse(responseString, ApiErrorMessage.class);
                    if (errorMessage != null && errorMessage.getError() != null) {
                        if (errorMessage.getError().getKey().equals("apis.zhibo.room.validation.notExisted")) {
                            showDialog(getString(R.string.sdk_live_pull_login_room_invalid));
                        } else {
                            showErrorDialog();
                        }
                    } else {
                        showErrorDialog();
                    }
                } else {
                    showErrorDialog();
                }
            }

            @Override
            public void onSuccess(String responseString) {
                // The room detail replaces the stored one and drives setup in order: balance,
                // orientation, chat connection, chat room views, chat status listener, playback,
                // orientation UI, anchor header, heart beat and log init. afterGetViewOrientation
                // relies on isPortraitView being set first.
                liveRoomDetail = GSONUtil.getResponse(responseString, LiveRoomDetail.class);
                if (liveRoomDetail != null) {
                    userPoint = liveRoomDetail.getUserPoint();
                    if (liveRoomDetail.getLandscape() == 1) {
                        isPortraitView = false;
                    } else if (liveRoomDetail.getLandscape() == 2) {
                        isPortraitView = true;
                    }
                    // Connects the chat service only when a new non-null chat room ID arrives or
                    // after a takeover; rejoining the same room while online skips it. && binds
                    // tighter than ||, so the takeover case connects even with a null ID.
                    if (liveRoomDetail.getChatroomId() != null && !liveRoomDetail.getChatroomId().equals(chatRoomId) || isOfflineByOther) {
                        chatRoomId = liveRoomDetail.getChatroomId();
                        connectRongCloud(rongYunToken, liveRoomDetail.getSessionId());
                    }

                    // Runs here whether or not a reconnect happens, and again when joinChatRoom
                    // succeeds, so the notice and top info are set up either way.
                    afterJoinChatRoom(liveRoomDetail.getSessionId());
                    if (LiveKit.getCurrentUser() != null) {
                        liveChatStatusPresent.registerLiveChatStatusListener(liveRoomDetail.getSessionId(), LiveKit.getCurrentUser().getUserId());
                    }
                    startPlay();
                    afterGetViewOrientation();
                    initAnchorView(liveRoomDetail.getHostId());

                    // A new attendee ID starts a heart beat, but startHeartBeatTimer has no effect
                    // while a timer already runs.
                    if (liveRoomDetail.getAttendeeId() != null && !liveRoomDetail.getAttendeeId().equals(currentAttendeeId)) {
                        currentAttendeeId = liveRoomDetail.getAttendeeId();
                        startHeartBeatTimer(roomId, liveRoomDetail.getAttendeeId());
                    }
                    initLogUploader();
                }

            }
        });
    }

    /**
     * Fetches basic room info without the password; on success it stores the session name and room
     * ID and opens the login screen, ending this activity. Failures map to the same dialogs as
     * joinLive.
     */
    private void afterPlayPwdError() {
        HttpAPI.getInstance().getLiveLessInfo(roomId, new AsyncCallback() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                if (statusCode == 400) {
                    ApiErrorMessage errorMessage = GSONUtil.getResponse(responseString, ApiErrorMessage.class);
                    if (errorMessage != null && errorMessage.getError() != null) {
                        if (errorMessage.getError().getKey().equals("global.invalid.pwd")) {
                            showDialog(getString(R.string.sdk_live_pull_login_pwd_invalid));
                        } else if (errorMessage.getError().getKey().equals("apis.zhibo.orgadmin.validation.service.expired")) {
                            showDialog(getString(R.string.sdk_live_pull_room_service_invalid));
                        } else {
                            showErrorDialog();
                        }
                    } else {
                        showErrorDialog();
                    }
                } else if (statusCode == 404) {
                    ApiErrorMessage errorMessage = GSONUtil.getResponse(responseString, ApiErrorMessage.class);
                    if (errorMessage != null && errorMessage.getError() != null) {
                        if (errorMessage.getError().getKey().equals("apis.zhibo.room.validation.notExisted")) {
                            showDialog(getString(R.string.sdk_live_pull_login_room_invalid));
                        } else {
                            showErrorDialog();
                        }
                    } else {
                        showErrorDialog();
                    }
                } else {
                    showErrorDialog();
                }
            }

            @Override
            public void onSuccess(String responseString) {
                liveRoomDetail = GSONUtil.getResponse(responseString, LiveRoomDetail.class);
                if (liveRoomDetail != null) {
                    intentLogin(liveRoomDetail.getSessionName(), roomId);
                }
            }
        });

    }

    /**
     * Reports the org ID, an empty second value, the user ID and name, and only when a room detail
     * exists and a listener is set.
     */
    private void initLogUploader() {
        if (liveRoomDetail != null && LogUploader.getInitListener() != null) {
            LogUploader.getInitListener().onInit(liveRoomDetail.getOrgId(), "", userId, userName);
        }
    }

    /**
     * Stores a LiveRoom holding only the session name and room ID for the login screen, starts it
     * and finishes this activity; the no-argument form stores empty strings.
     */
    private void intentLogin(String sessionName, String roomCode) {
        Intent intentLogin = ActivityRouter.createLogin(LivePullActivity.this);
        LiveRoom liveRoom = new LiveRoom();
        liveRoom.setSessionName(sessionName);
        liveRoom.setRoomId(roomCode);
        LiveInfoManager.getInstance().setLiveRoom(liveRoom);
        startActivity(intentLogin);
        finish();
    }

    private void intentLogin() {
        intentLogin("", "");
    }

    private void showErrorDialog() {
        showErrorDialog(getString(R.string.sdk_live_pull_room_login_error));
    }

    /**
     * Requests profiles for a one-item list holding the host ID and shows the first non-null
     * entry; a failure leaves the header unchanged.
     */
    public void initAnchorView(String anchorId) {
        List<String> userIdList = new ArrayList<>();
        userIdList.add(anchorId);
        HttpAPI.getInstance().getLiveUserAvatarList(userIdList, new AsyncCallback() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                super.onFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(String responseString) {
                UserInfoList userInfoList = GSONUtil.getResponse(responseString, UserInfoList.class);
                if (userInfoList != null && userInfoList.getDatas() != null && !userInfoList.getDatas().isEmpty()) {
                    Iterator<com.zalterix.sdk.live.pull.bean.UserInfo> iterator = userInfoList.getDatas().iterator();
                    // use the first non-null entry
                    while (iterator.hasNext()) {
                        com.zalterix.sdk.live.pull.bean.UserInfo userInfo = iterator.next();
                        if (userInfo != null) {
                            updateAnchor(userInfo.getUserName(), userInfo.getAvatar());
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates the player in code and adds it to the video container; initView calls it before any
     * listener touches livePlayerView.
     */
    private void initVideoPlayerView() {
        livePlayerView = new LivePlayerView(LivePullActivity.this);
        RelativeLayout llVideoContainer = (RelativeLayout) findViewById(R.id.ll_video_container);
        llVideoContainer.addView(livePlayerView);
    }

    /**
     * Starts the top info refresh for chatRoomId and loads the session's silent status in the
     * visible UI.
     */
    private void initChatRoom(String sessionId) {
        if (isPortraitView) {
            if (liveUIFragment != null) {
                liveUIFragment.startRefreshTopInfoTimer(chatRoomId);
                liveUIFragment.initSessionSilentStatus(sessionId);
            }
        } else {
            if (livePullLandscapeView != null) {
                livePullLandscapeView.initSilentStatus(sessionId);
                livePullLandscapeView.startRefreshTopInfoTimer(chatRoomId);
            }
        }
    }

    private void afterJoinChatRoom(String sessionId) {
        initChatRoom(sessionId);
        if (isPortraitView) {
            if (liveUIFragment != null) {
                liveUIFragment.setNoticeView(sessionId);
            }
        } else {
            if (livePullLandscapeView != null) {
                livePullLandscapeView.setNoticeView(sessionId);
            }
        }
    }


    /**
     * Joins chatRoomId; on success it sends a join notice with the JSON extra {"joinStatus":0},
     * refreshes the chat room views and clears isOfflineByOther. Errors are ignored, so the flag
     * stays set after a failed rejoin.
     */
    private void joinChatRoom(final String sessionId) {
        LiveKit.joinChatRoom(chatRoomId, -1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                InformationNotificationMessage informationNotificationMessage = InformationNotificationMessage.obtain(getString(R.string.sdk_live_pull_join_room));
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("joinStatus", 0);
                informationNotificationMessage.setExtra(jsonObject.toString());
                LiveKit.sendMessage(informationNotificationMessage);
                afterJoinChatRoom(sessionId);
                isOfflineByOther = false;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Loads room and user from LiveInfoManager when there are no extras or dataFromLocal is true;
     * otherwise from the intent extras, which are then stored back into LiveInfoManager.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            isFromLogin = getIntent().getBooleanExtra("fromLogin", false);
            boolean isDataFromLocal = getIntent().getBooleanExtra("dataFromLocal", false);
            if (isDataFromLocal) {
                initDataFromLocal();
            } else {
                initDataFromIntent(intent);
            }

        } else {
            initDataFromLocal();
        }
    }

    /**
     * Each group is read only when stored; a missing room or user leaves the field defaults.
     */
    private void initDataFromLocal() {
        LiveRoom liveRoom = LiveInfoManager.getInstance().getLiveRoom();
        if (liveRoom != null) {
            roomId = liveRoom.getRoomId();
            playPwd = liveRoom.getPlayPwd();
            intentLjCode = liveRoom.getLjCode();
        }
        LiveUser liveUser = LiveInfoManager.getInstance().getLiveUser();
        if (liveUser != null) {
            userId = liveUser.getUserId();
            userName = liveUser.getUserName();
            loginName = liveUser.getUserLoginName();
            userAvatar = liveUser.getUserAvatar();
            intentUserPoint = liveUser.getUserPoints();
        }
    }

    /**
     * getStringExtra returns null for a missing key, which replaces the empty-string defaults;
     * points default to 0.
     */
    private void initDataFromIntent(Intent intent) {
        roomId = intent.getStringExtra("roomCode");
        playPwd = intent.getStringExtra("roomPlayPwd");
        intentLjCode = intent.getStringExtra("userLjCode");

        userId = intent.getStringExtra("userId");
        userName = intent.getStringExtra("userName");
        loginName = intent.getStringExtra("loginName");
        userAvatar = intent.getStringExtra("userAvatar");
        intentUserPoint = intent.getIntExtra("userPoint", 0);

        initLiveInfoFromIntent();
    }

    /**
     * Replaces the stored room and user with new objects built from the intent values, which
     * initDataFromLocal and the profile listener later read.
     */
    private void initLiveInfoFromIntent() {
        LiveRoom liveRoom = new LiveRoom();
        liveRoom.setRoomId(roomId);
        liveRoom.setPlayPwd(playPwd);
        liveRoom.setLjCode(intentLjCode);
        LiveInfoManager.getInstance().setLiveRoom(liveRoom);
        LiveUser liveUser = new LiveUser();
        liveUser.setUserId(userId);
        liveUser.setUserName(userName);
        liveUser.setUserLoginName(loginName);
        liveUser.setUserAvatar(userAvatar);
        liveUser.setUserPoints(intentUserPoint);
        LiveInfoManager.getInstance().setLiveUser(liveUser);
    }

    /**
     * Acts only while the device is not in portrait: resets the theme, takes the player out of
     * full screen and shows the landscape background; the rebuild comes from the status check that
     * follows.
     */
    private void changeToPortrait() {
        if (!ConfigurationUtil.isPortrait(this)) {
            setTheme(R.style.AppTheme);
            if (livePlayerView != null) {
                livePlayerView.setQuitFullScreen();
            }
            imgLandscapeBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the views this activity drives, creates AnswerManager, the waiting state, the pause
     * animation and the player, and creates the landscape chat view once so later joins reuse it.
     */
    private void initView() {
        rootLayout = (ViewGroup) findViewById(R.id.root_layout);
        tvSignCountdown = (TextView) findViewById(R.id.tv_sign_timer);
        signAnimatorLayout = (RelativeLayout) findViewById(R.id.sign_animator_layout);
        rlSignAnimatorView = (RelativeLayout) findViewById(R.id.rl_sign_animator_view);

        answerLayout = (AnswerLayout) findViewById(R.id.answer_layout);
        answerManager = new AnswerManager(this, answerLayout);
        imgLandscapeClose = (ImageView) findViewById(R.id.img_landscape_status_close);

        rlLivePlayLoading = (RelativeLayout) findViewById(R.id.rl_live_play_loading);
        rlLivePlayPausing = (RelativeLayout) findViewById(R.id.rl_live_play_paused);
        rlLivePlayComplete = (RelativeLayout) findViewById(R.id.rl_live_play_complete);

        // A null click listener still marks these overlays clickable, so taps on them are consumed
        // instead of reaching the views beneath.
        rlLivePlayPausing.setOnClickListener(null);
        rlLivePlayComplete.setOnClickListener(null);
        imgLivePlayEnd = (ImageView) findViewById(R.id.img_play_end);
        tvPlayEndSlogan = (TextView) findViewById(R.id.tv_play_end_slogan);
        viewPager = (ViewPager) findViewById(R.id.viewpager_ui_show);
        rlLandscapeContainer = (RelativeLayout) findViewById(R.id.rl_live_landscape_container);
        imgLandscapeBg = (ImageView) findViewById(R.id.img_landscape_bg);

        livePlayWaitingView = (LivePlayWaitingView) findViewById(R.id.view_play_waiting);
        initWaitingView();

        imgAnimationPausing = (ImageView) findViewById(R.id.img_live_status_pausing);
        // The pausing image's drawable must be an AnimationDrawable; showLivePausedView starts it
        // and the prepare and complete paths stop it.
        animationPausing = (AnimationDrawable) imgAnimationPausing.getDrawable();

        initVideoPlayerView();

        if (livePullLandscapeView == null) {
            livePullLandscapeView = new LivePullLandscapeView(this);
        }
    }

    /**
     * Returns the decor view's measured height in landscape and its measured width otherwise, used
     * as the sign overlay width; it reads measured sizes, so it depends on the window having been
     * laid out.
     */
    private int getMiniWidth() {
        View parent = getWindow().getDecorView();
        Configuration mConfiguration = getResources().getConfiguration(); //获取横竖屏状态
        int width;
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = parent.getMeasuredHeight();
        } else {
            width = parent.getMeasuredWidth();
        }
        return width;
    }

    /**
     * Starts in the portrait pager with the landscape views hidden; page 1, the UI fragment, shows
     * first and swiping reaches the empty page 0. Any page scroll hides the keyboard.
     */
    private void initLiveUI() {
        rlLandscapeContainer.setVisibility(View.GONE);
        imgLandscapeBg.setVisibility(View.GONE);

        liveUIAdapter = new LiveUIAdapter(getSupportFragmentManager());
        viewPager.setAdapter(liveUIAdapter);
        viewPager.setCurrentItem(1);
        viewPager.setVisibility(View.VISIBLE);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                hideKeyboard();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(viewPager.getWindowToken(), 0);
    }

    /**
     * Back closes the gift board first; otherwise it asks to close only when the player allows it.
     * super is not called, so back never finishes the activity by itself.
     */
    @Override
    public void onBackPressed() {
        if (GiftBoardManager.getInstance().isBoardVisible()) {
            GiftBoardManager.getInstance().closeBoard();
        } else if (livePlayerView.canPlayBack()) {
            showDialog(getString(R.string.sdk_live_pull_close_alert));
        }
    }

    /**
     * onPause always pauses the player, while onResume resumes it only when no takeover has
     * happened.
     */
    @Override
    protected void onPause() {
        super.onPause();

        livePlayerView.onPausePlay();

    }

    /**
     * Stops playback; in landscape the player's orientation tracking stops too, and onStart
     * restarts it.
     */
    @Override
    protected void onStop() {
        livePlayerView.onStopPlay();
        super.onStop();
        if (!isPortraitView) {
            livePlayerView.onStopChangeOrientation();
        }
    }

    /**
     * Tears down in order: chat status and network listeners, polling, the waiting animation, the
     * player listener before the player is destroyed, the heart beat, and the landscape chat room.
     * The shared managers are reset after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (liveChatStatusPresent != null) {
            liveChatStatusPresent.unregisterLiveChatStatusListener();
        }
        NetworkManager.getInstance(getApplicationContext()).unregisterNetworkManagerListener();
        stopTimer();
        if (livePlayWaitingView != null) {
            livePlayWaitingView.stopWaitingAnimation();
        }
        livePlayerView.registerLivePlayerStatusListener(null);
        livePlayerView.onDestroyPlay();
        PlaymoduleLogic.getIns().setDestroy(true);
        stopHeartBeatTimer();
        if (!isPortraitView) {
            if (livePullLandscapeView != null) {
                if (liveRoomDetail != null) {
                    livePullLandscapeView.destroyChatRoom(roomId, liveRoomDetail.getAttendeeId());
                } else {
                    livePullLandscapeView.destroyChatRoom();
                }
            }
        }
        super.onDestroy();
        LiveActivityManager.getInstance().setPlayerRunning(false);
        LiveMessageManager.getInstance().clearMessage();
        KeyBoardManager.getInstance().stopListener();
        ProfileManager.getInstance().clearListener();
        GiftBoardManager.getInstance().clear();
        answerManager = null;

    }


    /**
     * rotate screen to check screen orientation
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The player adjusts to the new configuration, and a portrait configuration also restores
        // the app theme.
        super.onConfigurationChanged(newConfig);

        livePlayerView.onViewConfigChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setTheme(R.style.AppTheme);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (!isPortraitView) {
            livePlayerView.onStartChangeOrientation();
        }

    }

    /**
     * 提示对话框
     *
     * @param msg       提示内容
     */
    @Override
    protected void showConfirmOperateDialog(String msg, CallBackListener callBackListener) {
        // Single-button confirm whose outcome comes entirely from the caller's listener.
        ConfirmDialogUtil.getInstance(LivePullActivity.this).showConfirm(getString(R.string.sdk_live_pull_alert), msg,
                new String[]{getString(R.string.sdk_live_pull_sure)}, false, callBackListener);

    }

    /**
     * Handles only the phone bind result, request 1000 with RESULT_OK; points come from
     * GIVEN_POINTS or the gift board's given point.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            int givenPoint;
            if (data != null && data.hasExtra("GIVEN_POINTS")) {
                givenPoint = data.getIntExtra("GIVEN_POINTS", 0);
            } else {
                givenPoint = GiftBoardManager.getInstance().getGivenPoint();
            }
            onBindSuccess(givenPoint);
        }
    }

    /**
     * Adds a positive reward to the balance, for example 70 + 50 = 120, and pushes it to the gift
     * board; the bind view is hidden either way.
     */
    private void onBindSuccess(int givenPoint) {
        if (givenPoint > 0) {
            userPoint += givenPoint;
            GiftBoardManager.getInstance().updatePoints(userPoint);
        }

        GiftBoardManager.getInstance().hideBindView();
    }

    /**
     * Two-page adapter: page 0 is an empty fragment and page 1 the live UI fragment.
     */
    private class LiveUIAdapter extends FragmentPagerAdapter {

        private LiveUIAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * super.instantiateItem returns the fragment the manager already holds when there is one,
         * so capturing it here keeps liveUIFragment on the instance actually shown, also after a
         * restore.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);   //显示界面
            if (object instanceof LivePullUIFragment)
                liveUIFragment = (LivePullUIFragment) object;
            else if (object instanceof LiveEmptyFragment) {
                liveEmptyFragment = (LiveEmptyFragment) object;
            }
            return object;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    LiveEmptyFragment emptyFragment = new LiveEmptyFragment();
                    return emptyFragment;
                case 1:
                    // Only the page-1 fragment gets the rate listener; with getCount at 2 the
                    // default branch is not reached.
                    LivePullUIFragment uiFragment = new LivePullUIFragment();
                    uiFragment.registerRateChangedStatusListener(livePullUIListener);
                    return uiFragment;
                default:
                    return new LivePullUIFragment();
            }

        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
