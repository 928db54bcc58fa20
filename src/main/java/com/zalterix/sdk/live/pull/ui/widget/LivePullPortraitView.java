/*
 * Builds the portrait live-pull screen. initView inflates the portrait layout, binds the inherited
 * chat, anchor, info, avatar, notice and bottom-panel fields, and creates listeners that forward
 * mute notices to the bottom panel and write new session names into the info view. initGiftView
 * hands two stacked animation layouts and the portrait gift board to the gift singletons and
 * clears any animation status listener. A touch-down anywhere on the view closes an open gift
 * board. Live lifecycle callbacks close the board and notify the bottom panel.
 */
package com.zalterix.sdk.live.pull.ui.widget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.zalterix.sdk.live.chat.LiveKit;
import com.zalterix.sdk.live.chat.controller.ChatListAdapter;
import com.zalterix.sdk.live.chat.controller.GiftAnimManager;
import com.zalterix.sdk.live.chat.controller.GiftBoardManager;
import com.zalterix.sdk.live.chat.ui.message.GiftMessage;
import com.zalterix.sdk.live.chat.ui.message.GiftMsgView;
import com.zalterix.sdk.live.chat.ui.message.InfoMsgView;
import com.zalterix.sdk.live.chat.ui.message.OfficialMessage;
import com.zalterix.sdk.live.chat.ui.message.OfficialMessageView;
import com.zalterix.sdk.live.chat.ui.message.QuestionMessage;
import com.zalterix.sdk.live.chat.ui.message.QuestionMessageView;
import com.zalterix.sdk.live.chat.ui.message.TextMsgView;
import com.zalterix.sdk.live.chat.ui.widget.ChatListView;
import com.zalterix.sdk.live.chat.ui.widget.GiftBoard;
import com.zalterix.sdk.live.chat.ui.widget.GiftLayout;
import com.zalterix.sdk.live.lib.ui.LiveAnchorView;
import com.zalterix.sdk.live.lib.ui.LiveAvatarView;
import com.zalterix.sdk.live.lib.ui.LiveInfoView;
import com.zalterix.sdk.live.lib.ui.LiveNoticeView;
import com.zalterix.sdk.live.pull.R;
import com.zalterix.sdk.live.pull.manager.LiveMessageManager;
import com.zalterix.sdk.live.pull.ui.listener.RCSilentNotificationListener;
import com.zalterix.sdk.live.pull.ui.listener.SessionNameChangedListener;

import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

/**
 * 竖屏拉流播放器界面
 */

public class LivePullPortraitView extends BasePullView {

    /**
     * Bound by initGiftLayout inside initView, so initGiftView must run after initView.
     */
    private GiftBoard giftBoard;
    private GiftLayout upperLayout;
    private GiftLayout lowerLayout;

    public LivePullPortraitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This constructor accepts only a FragmentActivity, not any Context.
     */
    public LivePullPortraitView(FragmentActivity context) {
        super(context);
    }

    @Override
    public void initView() {
        removeAllViewsInLayout();
        // Because the root is null, the attach flag has no effect: the inflated root is returned
        // unattached and then added by addView.
        View view = LayoutInflater.from(context).inflate(R.layout.view_pull_portrait, null, true);
        addView(view);
        chatListView = (ChatListView) findViewById(R.id.chat_listview);
        liveAnchorView = (LiveAnchorView) findViewById(R.id.view_live_anchor);
        liveInfoView = (LiveInfoView) findViewById(R.id.view_live_info);
        liveAvatarView = (LiveAvatarView) findViewById(R.id.view_live_avatar);
        liveNoticeView = (LiveNoticeView) findViewById(R.id.view_live_notice);

        initGiftLayout();
        // The cast requires a PortraitBottomView under this id. The mute listener below calls
        // bottomPanel, so bottomPanel must be bound before any notice arrives.
        bottomPanel = (PortraitBottomView) findViewById(R.id.bottom_bar);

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

        //会话名字改变时更新直播名称
        sessionNameChangedListener = new SessionNameChangedListener() {
            @Override
            public void onSessionNameChanged(String sessionName) {
                // Null or empty names are ignored, so the current live name stays as it is.
                if (liveInfoView != null && !TextUtils.isEmpty(sessionName)) {
                    liveInfoView.setLiveName(sessionName);
                }
            }
        };
    }

    public void setBottomMenuVisibility(int visibility) {
        bottomPanel.setBottomMenuVisibility(visibility);
    }

    /**
     * 初始化竖屏礼物动画和礼物面板
     */
    public void initGiftView(String accountName, int accountPoints) {
        // Portrait uses two layouts with INVISIBLE, where landscape passes a single layout with
        // GONE.
        GiftAnimManager.getInstance().setGiftLayouts(upperLayout, lowerLayout, GiftAnimManager.VisibleStatus.INVISIBLE);
        // 竖屏不需要动画状态回调
        GiftAnimManager.getInstance().setOnAnimStatusListener(null);
        // The same board is passed as both of the first two arguments, along with the viewer's
        // account name and points.
        GiftBoardManager.getInstance().init(giftBoard, giftBoard, accountName, accountPoints);
    }

    private void initGiftLayout() {
        giftBoard = (GiftBoard) findViewById(R.id.gift_board);
        upperLayout = (GiftLayout) findViewById(R.id.upper_layout);
        lowerLayout = (GiftLayout) findViewById(R.id.lower_layout);
    }

    /**
     * 按下时若礼物面板可见则将其收起
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is inspected. Every event still goes to super, so closing the board
        // never changes the return value.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (GiftBoardManager.getInstance().isBoardVisible()) {
                    GiftBoardManager.getInstance().closeBoard();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setAvatarViewCount() {
        super.setAvatarViewCount();
        // Assigned after the super call so that 7 replaces the base value. The landscape view uses
        // 4.
        avatarViewCount = 7;
    }

    @Override
    public void afterTouchListView() {
        super.afterTouchListView();
        //点击列表后交给底部栏处理返回
        bottomPanel.onBackAction();
    }

    @Override
    public void initListViewAdapter() {
        initLivePullPortraitChat();
    }

    public void initLivePullPortraitChat() {
        // Binds the five message classes to portrait row views, the same classes the landscape
        // view binds to its own rows.
        LiveKit.registerMessageView(TextMessage.class, TextMsgView.class);
        LiveKit.registerMessageView(InformationNotificationMessage.class, InfoMsgView.class);
        LiveKit.registerMessageView(QuestionMessage.class, QuestionMessageView.class);
        LiveKit.registerMessageView(OfficialMessage.class, OfficialMessageView.class);
        LiveKit.registerMessageView(GiftMessage.class, GiftMsgView.class);
        // Unlike landscape, no keyboard listener is registered here, so closing the keyboard does
        // not scroll the list.
        chatListAdapter = new ChatListAdapter();
        if (LiveMessageManager.getInstance().hasMessage()) {
            chatListAdapter.addMessageList(LiveMessageManager.getInstance().getMessageList());
            // Posted so that the list is laid out with the new data first. With N stored messages
            // it selects index N-1.
            chatListView.post(new Runnable() {
                @Override
                public void run() {
                    chatListView.setSelection(chatListView.getCount() - 1);
                }
            });
        }
        chatListView.setAdapter(chatListAdapter);
        chatListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLivePrepared() {
        bottomPanel.onLivePrepared();
    }

    @Override
    public void onLivePaused() {
        GiftBoardManager.getInstance().closeBoard();
        bottomPanel.onLivePaused();
    }

    @Override
    public void onLiveCompleted() {
        GiftBoardManager.getInstance().closeBoard();
        // On completion this also runs onBackAction before the bottom panel switches to its ended
        // state. The landscape view only closes the board.
        onBackAction();
        bottomPanel.onLiveCompleted();
    }

    @Override
    public void onLiveFailed() {
        //do nothing
    }

    /**
     * 获取评星View
     */
    public View getRateView() {
        // Returns the rate button held by the bottom panel, so it is only valid after the panel's
        // initView has run.
        return bottomPanel.getRateView();
    }

}
