/*
 * Builds the landscape live-pull screen. initView inflates the landscape layout, binds the chat,
 * anchor, info, avatar, notice and bottom-panel fields the class inherits, and forwards mute
 * notices to the bottom panel. initLandGiftView then points the gift animation and gift board
 * singletons at this view's widgets and hides the top bar while an animation plays.
 * initListViewAdapter registers landscape row views, seeds a new adapter with messages already
 * held by LiveMessageManager, and adds a keyboard listener that scrolls to the end. Live lifecycle
 * callbacks close the gift board and notify the bottom panel, and full-screen and small-screen
 * calls switch the top bar off and on.
 */
package com.zalterix.sdk.live.pull.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalterix.sdk.live.chat.LiveKit;
import com.zalterix.sdk.live.chat.controller.GiftAnimManager;
import com.zalterix.sdk.live.chat.controller.GiftBoardManager;
import com.zalterix.sdk.live.chat.ui.message.GiftMessage;
import com.zalterix.sdk.live.chat.ui.message.OfficialMessage;
import com.zalterix.sdk.live.chat.ui.message.QuestionMessage;
import com.zalterix.sdk.live.chat.ui.widget.ChatListView;
import com.zalterix.sdk.live.chat.ui.widget.GiftBoard;
import com.zalterix.sdk.live.chat.ui.widget.GiftLayout;
import com.zalterix.sdk.live.lib.ui.LiveAnchorView;
import com.zalterix.sdk.live.lib.ui.LiveAvatarView;
import com.zalterix.sdk.live.lib.ui.LiveInfoView;
import com.zalterix.sdk.live.lib.ui.LiveNoticeView;
import com.zalterix.sdk.live.pull.R;
import com.zalterix.sdk.live.pull.manager.KeyBoardManager;
import com.zalterix.sdk.live.pull.manager.LiveMessageManager;
import com.zalterix.sdk.live.pull.ui.RCMessageView.GiftMsgLandscapeView;
import com.zalterix.sdk.live.pull.ui.RCMessageView.InfoMsgLandscapeView;
import com.zalterix.sdk.live.pull.ui.RCMessageView.OfficialLandscapeView;
import com.zalterix.sdk.live.pull.ui.RCMessageView.QuestionLandscapeView;
import com.zalterix.sdk.live.pull.ui.RCMessageView.TextMsgLandscapeView;
import com.zalterix.sdk.live.pull.ui.adapter.ChatListLandscapeAdapter;
import com.zalterix.sdk.live.pull.ui.listener.RCSilentNotificationListener;
import com.zalterix.sdk.live.pull.ui.listener.SessionNameChangedListener;
import com.zalterix.sdk.live.lib.utils.ConfigurationUtil;

import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

/**
 * 横屏主界面
 */

public class LivePullLandscapeView extends BasePullView {

    /**
     * Root background layout, recolored only through setViewBackgroundColor.
     */
    private RelativeLayout rlLandscapeViewBg;

    /**
     * Top bar that is hidden in full screen and while a gift animation plays, and shown again by
     * onSmallScreen or onAnimStop.
     */
    private RelativeLayout rlTopView;

    /**
     * Bound by initGiftView during initView, so initLandGiftView and onSmallScreen depend on
     * initView having run first.
     */
    private GiftBoard landGiftBoard;
    private GiftLayout landGiftLayout;

    public LivePullLandscapeView(Context context) {
        super(context);
    }

    public LivePullLandscapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        // Clears earlier content so that a repeated initView does not stack a second copy of the
        // inflated layout.
        removeAllViewsInLayout();
        // With a null root, the layout_ attributes of the XML root are dropped, and addView then
        // gives the view default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.view_pull_landscape, null, false);
        addView(view);
        chatListView = (ChatListView) findViewById(R.id.chat_listview_landscape);
        liveAnchorView = (LiveAnchorView) findViewById(R.id.view_live_anchor_landscape);
        liveInfoView = (LiveInfoView) findViewById(R.id.view_live_info_landscape);
        liveAvatarView = (LiveAvatarView) findViewById(R.id.view_live_avatar_landscape);
        // The cast requires a LandBottomView under this id, or a ClassCastException is thrown at
        // runtime.
        bottomPanel = (LandBottomView) findViewById(R.id.bottom_bar_landscape);
        liveNoticeView = (LiveNoticeView) findViewById(R.id.view_live_landscape_notice);
        rlTopView = (RelativeLayout) findViewById(R.id.rl_top_bar_landscape);
        rlLandscapeViewBg = (RelativeLayout) findViewById(R.id.rl_landscape_view_bg);

        initGiftView();

        // Mute and unmute notices only switch the bottom panel's state, which is why bottomPanel
        // is bound above, before this listener exists.
        rcSilentNotificationListener = new RCSilentNotificationListener() {
            @Override
            public void onSilentNotificationReceived() {
                bottomPanel.onSilent();
            }

            @Override
            public void onRelieveSilentNotificationReceived() {
                bottomPanel.onRelieveSilent();
            }
        };
    }

    private void initGiftView() {
        landGiftBoard = (GiftBoard) findViewById(R.id.land_gift_board);
        landGiftLayout = (GiftLayout) findViewById(R.id.land_gift_layout);
    }

    /**
     * Both managers are reached through getInstance, so this call points them at the landscape
     * widgets. The portrait view calls the same managers with its own widgets. It needs initView
     * to have bound the board and layout first.
     */
    public void initLandGiftView(String accountName, int accountPoints) {
        //开启横屏礼物功能
        GiftAnimManager.getInstance().setGiftLayout(landGiftLayout, GiftAnimManager.VisibleStatus.GONE);
        // On start, the animation listener hides the top bar. On stop, it shows the bar only when
        // ConfigurationUtil reports a portrait configuration.
        GiftAnimManager.getInstance().setOnAnimStatusListener(new GiftAnimManager.OnAnimStatusListener() {
            @Override
            public void onAnimStart() {
                // Acts only when the bar is currently visible, so a bar that is already hidden is
                // left alone.
                if (rlTopView != null && rlTopView.getVisibility() == View.VISIBLE) {
                    rlTopView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimStop() {
                if (rlTopView != null && ConfigurationUtil.isPortrait(context)) {
                    rlTopView.setVisibility(View.VISIBLE);
                }
            }
        });
        // The same board is passed as both of the first two arguments, along with the viewer's
        // account name and points.
        GiftBoardManager.getInstance().init(landGiftBoard, landGiftBoard, accountName, accountPoints);
    }

    @Override
    public void setAvatarViewCount() {
        super.setAvatarViewCount();
        // Assigned after the super call so that 4 replaces whatever the base sets. The portrait
        // view uses 7.
        avatarViewCount = 4;
    }

    @Override
    public void afterTouchListView() {
        // One touch undoes one layer: an open gift board is closed first, and only when no board
        // is open does the touch reach onBackAction.
        super.afterTouchListView();
        //点击后隐藏礼物面板
        if (GiftBoardManager.getInstance().isBoardVisible()) {
            GiftBoardManager.getInstance().closeBoard();
        } else {
            onBackAction();
        }
    }

    @Override
    public void afterSendMessage() {
        super.afterSendMessage();
        // After a send, this runs the same inherited onBackAction that a list touch triggers when
        // no gift board is open.
        onBackAction();
    }

    @Override
    public void initListViewAdapter() {
        initLivePullLandscapeChat();
    }

    public void initLivePullLandscapeChat() {
        // Binds each of the five message classes to a landscape row view. The portrait view binds
        // the same classes to portrait rows.
        LiveKit.registerMessageView(TextMessage.class, TextMsgLandscapeView.class);
        LiveKit.registerMessageView(InformationNotificationMessage.class, InfoMsgLandscapeView.class);
        LiveKit.registerMessageView(QuestionMessage.class, QuestionLandscapeView.class);
        LiveKit.registerMessageView(OfficialMessage.class, OfficialLandscapeView.class);
        LiveKit.registerMessageView(GiftMessage.class, GiftMsgLandscapeView.class);
        // A new adapter is created on every call, so earlier messages reach it only through
        // LiveMessageManager.
        chatListAdapter = new ChatListLandscapeAdapter();
        //横竖屏切换需要同步消息列表
        if (LiveMessageManager.getInstance().hasMessage()) {
            chatListAdapter.addMessageList(LiveMessageManager.getInstance().getMessageList());
            // Posted so that the selection runs after the list has laid out the new data, not
            // before setAdapter below. With 30 stored messages it selects index 29.
            chatListView.post(new Runnable() {
                @Override
                public void run() {
                    chatListView.setSelection(chatListView.getCount() - 1);
                }
            });
        }
        chatListView.setAdapter(chatListAdapter);
        chatListAdapter.notifyDataSetChanged();
        //软键盘关闭后滚动到最后一条消息
        KeyBoardManager.getInstance().registerListener(new LandKeyBoardListener());

    }

    @Override
    public void setAnchorView(String anchorName, String anchorImage) {
        // The anchor name and avatar are skipped when the anchor view was not found in the layout.
        if (liveAnchorView != null) {
            liveAnchorView.setAnchorName(anchorName);
            liveAnchorView.setAnchorHeader(anchorImage);
        }
    }

    /**
     * Stores the listener in the inherited field. Unlike the portrait view, this view builds no
     * listener of its own.
     */
    public void setSessionNameChangedListener(SessionNameChangedListener sessionNameChangedListener) {
        this.sessionNameChangedListener = sessionNameChangedListener;
    }

    public void setViewBackgroundColor(int colorId) {
        // The argument reaches setBackgroundColor unchanged, so it must be a resolved ARGB color
        // value.
        rlLandscapeViewBg.setBackgroundColor(colorId);
    }

    /**
     * The int goes straight to setVisibility, so it must be VISIBLE, INVISIBLE or GONE.
     */
    public void setTopBarViewVisibility(int isVideo) {
        if (rlTopView != null) {
            rlTopView.setVisibility(isVideo);
        }
    }

    //BottomMenu 底部点击菜单布局
    public void setLandBottomBarVisibility(int visibility) {
        bottomPanel.setBottomMenuVisibility(visibility);
    }

    public void setLandGiftBoardVisibility(int visibility) {
        // 隐藏礼物面板会有特殊处理 其他控件不考虑
        if (landGiftBoard != null) {
            // GONE goes through closeBoard and VISIBLE sets visibility directly. INVISIBLE matches
            // neither branch and is ignored.
            if (visibility == View.GONE) {
                landGiftBoard.closeBoard();
            } else if (visibility == View.VISIBLE) {
                landGiftBoard.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLivePrepared() {
        bottomPanel.onLivePrepared();
    }

    @Override
    public void onLivePaused() {
        // Paused and completed states both close the gift board first and then let the bottom
        // panel adjust its buttons.
        GiftBoardManager.getInstance().closeBoard();
        bottomPanel.onLivePaused();
    }

    @Override
    public void onLiveCompleted() {
        GiftBoardManager.getInstance().closeBoard();
        bottomPanel.onLiveCompleted();
    }

    @Override
    public void onLiveFailed() {
        //do nothing
    }

    public void onFullScreen() {
        //全屏时隐藏顶部栏
        if (rlTopView != null) {
            rlTopView.setVisibility(View.GONE);
        }
    }

    public void onSmallScreen() {
        //非全屏且礼物动画未显示时显示顶部栏
        if (landGiftLayout.getVisibility() != View.VISIBLE) {
            if (rlTopView != null) {
                rlTopView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A new instance is registered each time the landscape chat is built. It scrolls to the newest
     * message when the keyboard closes.
     */
    private class LandKeyBoardListener implements KeyBoardManager.OnKeyBoardListener {

        /**
         * 软键盘打开过之后，关闭时才滚动列表
         */
        private boolean shouldSmooth = false;

        @Override
        public void onOpened() {
            shouldSmooth = true;
        }

        @Override
        public void onClosed() {
            // Close events with no open before them are ignored, and the flag is cleared
            // afterwards so the next scroll needs another open.
            if (shouldSmooth) {
                Log.i(KeyBoardManager.TAG, "land: getLastVisiblePosition: " + chatListView.getLastVisiblePosition());
                Log.i(KeyBoardManager.TAG, "land: getCount: " + chatListAdapter.getCount());
                // 最后一条消息不可见时滚动到列表末尾
                if (chatListView.getLastVisiblePosition() + 1 != chatListAdapter.getCount()) {
                    Log.i(KeyBoardManager.TAG, "land: go to last position");
                    chatListView.setSelection(chatListView.getCount() - 1);
                }
                shouldSmooth = false;
            }
        }
    }
}
