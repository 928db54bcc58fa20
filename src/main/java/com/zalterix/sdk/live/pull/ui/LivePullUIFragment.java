/*
 * Hosts the portrait overlay of the live-pull screen. It inflates the layout, adds a
 * LivePullPortraitView to the container, and passes nearly every public call on to that view. It
 * also owns a resolution popup created lazily by initRateMenu, and the rate listener may be
 * registered before or after the popup exists. The back key and touches on the background both go
 * to the view's onBackAction. On destroy it stops the view's timer and closes the chat room with
 * the ids saved by initRoomInfo. initGiftView, the live-state methods and onDestroy dereference
 * the view without a null check, so they need onCreateView to have run first.
 */
package com.zalterix.sdk.live.pull.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalterix.sdk.live.pull.R;
import com.zalterix.sdk.live.pull.bean.LivePullUrlInfo;
import com.zalterix.sdk.live.pull.present.LiveChatStatusPresent;
import com.zalterix.sdk.live.pull.ui.listener.RCSignNotificationListener;
import com.zalterix.sdk.live.pull.ui.listener.RateChangedStatusListener;
import com.zalterix.sdk.live.pull.ui.listener.ScantronNotificationListener;
import com.zalterix.sdk.live.pull.ui.widget.LivePullPortraitView;
import com.zalterix.sdk.live.pull.ui.widget.RatePopupWindow;

public class LivePullUIFragment extends Fragment {

    /**
     * 弹幕与聊天Container
     */
    private RelativeLayout rlPortraitContainer;

    private LivePullPortraitView livePullPortraitView;
    private ViewGroup background;
    private RatePopupWindow ratePopupWindow;
    /**
     * Kept so that initRateMenu can attach it when the popup is created after registration.
     */
    private RateChangedStatusListener rateChangedStatusListener;
    /**
     * Stored by initRoomInfo and read only in onDestroy. Until initRoomInfo is called, both are
     * null.
     */
    private String roomCode;
    private String attendeeId;

    public void registerRateChangedStatusListener(RateChangedStatusListener rateChangedStatusListener) {
        this.rateChangedStatusListener = rateChangedStatusListener;
        // If the popup does not exist yet, the listener is attached later in initRateMenu.
        if (ratePopupWindow != null) {
            ratePopupWindow.registerRateChangedStatusListener(rateChangedStatusListener);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View thisFragment = inflater.inflate(R.layout.fragment_live_pull_ui, null);

        rlPortraitContainer = thisFragment.findViewById(R.id.rl_live_portrait_container);

        // Built in code and added to the container, so every forwarding method depends on this
        // view existing.
        livePullPortraitView = new LivePullPortraitView(getActivity());
        rlPortraitContainer.addView(livePullPortraitView);

        initChatView(thisFragment);
        bindListener();
        return thisFragment;
    }

    public void setAnchorView(String name, String img) {
        if (livePullPortraitView != null) {
            livePullPortraitView.setAnchorView(name, img);
        }
    }


    public void initRoomInfo(String roomCode, String attendeeId) {
        this.roomCode = roomCode;
        this.attendeeId = attendeeId;
    }


    public void setSessionName(String title) {
        // Empty titles are ignored, so the view keeps its previous session name.
        if (livePullPortraitView != null && !TextUtils.isEmpty(title)) {
            livePullPortraitView.setSessionName(title);
        }
    }


    public void initSessionSilentStatus(String sessionId) {
        if (livePullPortraitView != null && !TextUtils.isEmpty(sessionId)) {
            livePullPortraitView.initSilentStatus(sessionId);
        }
    }

    public void setNoticeView(String noticeStr) {
        if (livePullPortraitView != null && !TextUtils.isEmpty(noticeStr)) {
            livePullPortraitView.setNoticeView(noticeStr);
        }
    }

    public void registerChatHandler() {
        if (livePullPortraitView != null) {
            livePullPortraitView.registerChatHandler();
        }
    }

    public void startRefreshTopInfoTimer(String chatRoomId) {
        if (livePullPortraitView != null) {
            livePullPortraitView.startRefreshTopInfoTimer(chatRoomId);
        }
    }

    public void initGiftView(String userName, int points) {
        // Has no null check, unlike the neighbouring forwarders, so it must not run before
        // onCreateView.
        livePullPortraitView.initGiftView(userName, points);
    }

    /**
     * 初始化弹幕与文字聊天界面
     */
    private void initChatView(View thisFragment) {
        background = (ViewGroup) thisFragment.findViewById(R.id.rl_background);
    }


    private void bindListener() {
        background.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returns false, so the touch is not consumed and continues to the view's normal
                // handling.
                if (livePullPortraitView != null) {
                    livePullPortraitView.onBackAction();
                }
                return false;
            }
        });

        livePullPortraitView.getRateView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rate button does nothing until initRateMenu has created the popup. The
                // selected state set here is cleared by the popup's dismiss listener.
                if (ratePopupWindow != null) {
                    livePullPortraitView.getRateView().setSelected(true);
                    ratePopupWindow.showRateMenu(livePullPortraitView.getRateView());
                }
            }
        });
    }

    public void registerRCNotificationListener(RCSignNotificationListener rcSignNotificationListener) {
        if (livePullPortraitView != null) {
            livePullPortraitView.registerRCSignNotificationListener(rcSignNotificationListener);
        }
    }

    public void unregisterRCNotificationListener() {
        if (livePullPortraitView != null) {
            livePullPortraitView.unregisterRCSignNotificationListener();

        }
    }

    public void registerChangeModeNotificationListener(ChangeModeNotificationListener changeModeNotificationListener) {
        if (livePullPortraitView != null) {
            livePullPortraitView.registerChangeModeNotificationListener(changeModeNotificationListener);
        }
    }

    public void unregisterChangeModeNotificationListener() {
        if (livePullPortraitView != null) {
            livePullPortraitView.unregisterChangeModeNotificationListener();
        }
    }


    public void registerScantronNotificationListener(ScantronNotificationListener listener) {
        if (livePullPortraitView != null) {
            livePullPortraitView.registerScantronNotificationListener(listener);
        }
    }


    public void unregisterScantronNotificationListener() {
        if (livePullPortraitView != null) {
            livePullPortraitView.unregisterScantronNotificationListener();
        }
    }

    /**
     * 注册聊天状态监听
     */
    public void registerLiveChatStatusChangedListener(LiveChatStatusPresent.LiveChatStatusChangedListener listener) {
        if (livePullPortraitView != null) {
            livePullPortraitView.registerLiveChatStatusChangedListener(listener);
        }
    }

    public void unregisterLiveChatStatusChangedListener() {
        if (livePullPortraitView != null) {
            livePullPortraitView.unregisterLiveChatStatusChangedListener();
        }
    }


    /**
     * 初始化清晰度菜单
     */
    public void initRateMenu(LivePullUrlInfo url, int rate) {
        boolean showStandard = false;
        boolean showHighly = false;
        boolean showSmooth = false;
        // L1 maps to standard, L0 to high and L2 to smooth. For example, a url with only L0 and L2
        // set gives initRateMenu(true, false, true, rate). Note the argument order: smooth,
        // standard, high.
        if (!TextUtils.isEmpty(url.getL1())) {
            showStandard = true;
        }
        if (!TextUtils.isEmpty(url.getL0())) {
            showHighly = true;
        }
        if (!TextUtils.isEmpty(url.getL2())) {
            showSmooth = true;
        }
        // Reused across calls, so calling this again reconfigures the existing popup instead of
        // creating a new one.
        if (ratePopupWindow == null) {
            ratePopupWindow = new RatePopupWindow(getActivity());
        }
        if (rateChangedStatusListener != null) {
            ratePopupWindow.registerRateChangedStatusListener(rateChangedStatusListener);
        }
        // Registered again on every call so the rate button's selected state is cleared when the
        // menu closes.
        ratePopupWindow.registerPopDismissListener(new RatePopupWindow.ThreeBtnPopDismissListener() {
            @Override
            public void onDismiss() {
                livePullPortraitView.getRateView().setSelected(false);
            }
        });
        ratePopupWindow.initRateMenu(showSmooth, showStandard, showHighly, rate);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        getFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    private void getFocus() {
        // Runs on each resume so the root view regains focus and receives key events again.
        getView().setFocusable(true);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    // The back key is consumed only when the portrait view reports that it handled
                    // it; otherwise it goes on to the activity.
                    if (livePullPortraitView != null && livePullPortraitView.onBackAction()) {
                        return true;
                    }
                }
                return false;
            }
        });
    }


    public void onBackAction() {
        if (livePullPortraitView != null){
            livePullPortraitView.onBackAction();
        }
    }


    public void onLivePrepared() {
        livePullPortraitView.onLivePrepared();
    }


    public void onLivePaused() {
        livePullPortraitView.onLivePaused();
    }



    public void onLiveCompleted() {
        // Passes empty ids, unlike onDestroy, which uses the stored room code and attendee id.
        onLiveCompleted("","");
    }

    public void onLiveCompleted(String cId,String attendeeId) {
        // The chat room is torn down before the view switches to its completed state.
        livePullPortraitView.destroyChatRoom(cId,attendeeId);
        livePullPortraitView.onLiveCompleted();
    }

    public void quiteChatRoom() {
        if (livePullPortraitView != null){
            livePullPortraitView.quiteChatRoom();
        }
    }

    public void initLivePullPortraitChat() {
        if (livePullPortraitView != null){
            livePullPortraitView.initLivePullPortraitChat();
        }
    }

    @Override
    public void onDestroy() {
        // The timer and chat room are cleaned up before super.onDestroy, using the ids set by
        // initRoomInfo.
        livePullPortraitView.stopTimer();
        livePullPortraitView.destroyChatRoom(roomCode, attendeeId);
        super.onDestroy();

    }
}
