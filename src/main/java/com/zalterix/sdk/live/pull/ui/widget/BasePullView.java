/*
 * Implements a live-room player view that pairs a chat list and input panel with room information
 * such as the notice, member count, visitor avatars and host card. Subclasses create the child
 * views in initView and react to player state through the abstract lifecycle callbacks. Chat
 * traffic reaches the view through a Handler registered with LiveKit: received messages are shown,
 * stored or turned into listener callbacks, and messages sent from this client are echoed locally.
 * A Timer polls the chat room every 30 seconds for the member total and the avatar list. HTTP
 * calls through HttpAPI fetch the silent status and the newest notice, submit questions and report
 * leaving.
 */
package com.zalterix.sdk.live.pull.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalterix.sdk.live.chat.LiveKit;
import com.zalterix.sdk.live.chat.controller.ChatListAdapter;
import com.zalterix.sdk.live.chat.controller.GiftAnimManager;
import com.zalterix.sdk.live.chat.controller.GiftBoardManager;
import com.zalterix.sdk.live.chat.model.Gift;
import com.zalterix.sdk.live.chat.ui.message.GiftMessage;
import com.zalterix.sdk.live.chat.ui.message.OfficialMessage;
import com.zalterix.sdk.live.chat.ui.message.QuestionMessage;
import com.zalterix.sdk.live.chat.ui.widget.ChatListView;
import com.zalterix.sdk.live.chat.ui.widget.InputPanel;
import com.zalterix.sdk.live.lib.business.bean.UserProfile;
import com.zalterix.sdk.live.lib.business.manager.ProfileManager;
import com.zalterix.sdk.live.lib.business.ui.listener.OnProfileChangeListener;
import com.zalterix.sdk.live.lib.http.AsyncCallback;
import com.zalterix.sdk.live.lib.span.SimplifySpanBuild;
import com.zalterix.sdk.live.lib.span.other.OnClickableSpanListener;
import com.zalterix.sdk.live.lib.span.other.SpecialGravityEnum;
import com.zalterix.sdk.live.lib.span.unit.SpecialImageUnit;
import com.zalterix.sdk.live.lib.span.unit.SpecialTextUnit;
import com.zalterix.sdk.live.lib.ui.LiveAnchorView;
import com.zalterix.sdk.live.lib.ui.LiveAvatarView;
import com.zalterix.sdk.live.lib.ui.LiveInfoView;
import com.zalterix.sdk.live.lib.ui.LiveNoticeView;
import com.zalterix.sdk.live.lib.utils.DisplayUtils;
import com.zalterix.sdk.live.lib.utils.GSONUtil;
import com.zalterix.sdk.live.lib.utils.LogUploader;
import com.zalterix.sdk.live.pull.R;
import com.zalterix.sdk.live.pull.bean.OtherDeviceInfo;
import com.zalterix.sdk.live.pull.bean.UserInfo;
import com.zalterix.sdk.live.pull.bean.chatMessage.GuestChangeResult;
import com.zalterix.sdk.live.pull.bean.chatMessage.NoticeInfo;
import com.zalterix.sdk.live.pull.bean.chatMessage.ScantronInfo;
import com.zalterix.sdk.live.pull.bean.jsonBean.LiveSilentStatus;
import com.zalterix.sdk.live.pull.bean.jsonBean.NoticeInfoData;
import com.zalterix.sdk.live.pull.bean.jsonBean.UserInfoList;
import com.zalterix.sdk.live.pull.http.HttpAPI;
import com.zalterix.sdk.live.pull.manager.GiftPointManager;
import com.zalterix.sdk.live.pull.manager.LiveMessageManager;
import com.zalterix.sdk.live.pull.present.LiveChatStatusPresent;
import com.zalterix.sdk.live.pull.ui.ChangeModeNotificationListener;
import com.zalterix.sdk.live.pull.ui.listener.RCSignNotificationListener;
import com.zalterix.sdk.live.pull.ui.listener.RCSilentNotificationListener;
import com.zalterix.sdk.live.pull.ui.listener.ScantronNotificationListener;
import com.zalterix.sdk.live.pull.ui.listener.SessionNameChangedListener;
import com.zalterix.sdk.log.LogTypeEnum;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.ChatRoomInfo;
import io.rong.imlib.model.ChatRoomMemberInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * description : 自定义播放器View
 */

public abstract class BasePullView extends LinearLayout implements Handler.Callback {

    /**
     * Log tag for the message-parsing paths; some other paths pass literal tags instead.
     */
    private static final String TAG = BasePullView.class.getSimpleName();
    /**
     * Context passed to the constructor, kept for resources, starting activities from notice links
     * and showing toasts.
     */
    protected Context context;

    /* 聊天列表 */
    protected ChatListView chatListView;
    /* 聊天内容适配器 */
    protected ChatListAdapter chatListAdapter = new ChatListAdapter();
    /* 评论,礼物编辑栏 */
    protected BaseBottomView bottomPanel;
    /**
     * Single external listener that is told whenever the chat list is touched; null when none is
     * registered.
     */
    private ListViewTouchListener listViewTouchListener;
    protected SessionNameChangedListener sessionNameChangedListener;
    protected RCSilentNotificationListener rcSilentNotificationListener;

    protected LiveInfoView liveInfoView;
    protected LiveNoticeView liveNoticeView;
    protected LiveAvatarView liveAvatarView;
    protected LiveAnchorView liveAnchorView;
    /**
     * Upper bound used when trimming the visitor list after a known user re-enters;
     * refreshAvatarView uses the same value, 7, as a literal.
     */
    private static final int USER_AVATAR_COUNT = 7;
    /**
     * Number of avatar slots passed to LiveAvatarView on each refresh; subclasses can change it in
     * setAvatarViewCount, which runs before initView.
     */
    protected int avatarViewCount = 7;
    /* 刷新TopInfo计时Timer */
    private Timer timer;
    /* 刷新TopInfo计时TimerTask */
    private RefreshLiveInfoTimerTask timerTask;
    /**
     * Receives offlineByOtherClient when the current user's own entry arrives from the server,
     * meaning another client of the same user joined.
     */
    private LiveChatStatusPresent.LiveChatStatusChangedListener liveChatStatusChangedListener;
    /**
     * Told the notify id of a sign-in request; the gift board is closed only when this listener is
     * registered.
     */
    private RCSignNotificationListener rcSignNotificationListener;
    /**
     * Receives the session id, landscape flag and host-room flag from join notices and accepted
     * change results.
     */
    private ChangeModeNotificationListener changeModeNotificationListener;
    /**
     * Receives answer-sheet start and stop notifications.
     */
    private ScantronNotificationListener scantronNotificationListener;

    /**
     * Handler constructed with this view as its callback, so LiveKit events posted to it run
     * through handleMessage on the Looper of the constructing thread. It is registered by
     * registerChatHandler and removed when the chat room is quit.
     */
    private Handler handler = new Handler(this);

    /**
     * Most recent visitors, newest first. Join and exit notices edit it locally, and each
     * successful avatar poll replaces it with the server list.
     */
    private List<UserInfo> currentUserList = new ArrayList<UserInfo>();
    /**
     * Member total shown in the info view. Each poll sets it to the server total, and join and
     * exit notices adjust it between polls.
     */
    private int currentMemberCount = 0;

    /**
     * Session id stored by getSilentStatus and later used for question submission and other-client
     * lookups; it stays null until initSilentStatus has run.
     */
    private String sessionId;

    public BasePullView(Context context) {
        super(context);
        initBasePullView(context);
    }

    public BasePullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBasePullView(context);
    }

    /**
     * The order matters: the avatar-count hook runs first, then initView must assign bottomPanel
     * and chatListView, because initListener dereferences both. Because this runs inside the
     * superclass constructor, subclass field initializers have not yet executed when initView is
     * called.
     */
    private void initBasePullView(Context context) {
        this.context = context;
        setAvatarViewCount();
        initView();
        initListener();
    }

    public abstract void initView();

    public abstract void initListViewAdapter();


    /**
     * Saves the session id for later calls, then asks the server whether this viewer may speak. A
     * speak value of 1 lifts the mute and 0 applies it; any other value, a null parse result or a
     * failed request changes nothing.
     */
    private void getSilentStatus(String sessionId){
        this.sessionId = sessionId;
        HttpAPI.getInstance().getLiveSilentStatus(sessionId, new AsyncCallback() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                super.onFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(String responseString) {
                LiveSilentStatus liveSilentStatus = GSONUtil.getResponse(responseString, LiveSilentStatus.class);
                if (liveSilentStatus != null){
                    if (liveSilentStatus.getSpeak() == 1){
                        if (rcSilentNotificationListener != null){
                            rcSilentNotificationListener.onRelieveSilentNotificationReceived();
                        }
                    }else if(liveSilentStatus.getSpeak() == 0){
                        if (rcSilentNotificationListener != null){
                            rcSilentNotificationListener.onSilentNotificationReceived();
                        }
                    }
                }

            }
        });
    }

    /**
     * 直播完成
     */
    public abstract void onLiveCompleted();

    /**
     * 暂停直播
     */
    public abstract void onLivePaused();

    /**
     * 直播准备就绪
     */
    public abstract void onLivePrepared();

    /**
     * 直播失败
     */
    public abstract void onLiveFailed();

    /**
     * Hook that subclasses can override; it runs after a text or question message has been handed
     * to LiveKit.
     */
    public void afterSendMessage(){
    }

    /**
     * Hook that subclasses can override; it runs on every touch of the chat list, before the
     * registered touch listener is called.
     */
    public void afterTouchListView(){
    }

    /**
     * Connects the input panel's send actions to LiveKit and makes chat-list touches reach the
     * hooks. It must run after initView has created both views.
     */
    private void initListener() {
        bottomPanel.setInputPanelListener(new InputPanel.InputPanelListener() {
            @Override
            public void onSendClick(String content) {
                // Whitespace-only input is dropped, but the untrimmed text is what gets sent; for
                // example, input "  hi " is sent as "  hi ".
                String trimStr = content.trim();
                if (!TextUtils.isEmpty(trimStr) && !TextUtils.isEmpty(content)) {
                    TextMessage textMessage = TextMessage.obtain(content);
                    LiveKit.sendMessage(textMessage);
                    afterSendMessage();
                }
            }

            @Override
            public void onSendQuestionClick(String content) {
                String trimStr = content.trim();
                if (!TextUtils.isEmpty(trimStr) && !TextUtils.isEmpty(content)) {
                    QuestionMessage textMessage = QuestionMessage.obtain(content);
                    LiveKit.sendMessage(textMessage);
                    afterSendMessage();
                    // Besides being broadcast as a chat message, a question is submitted over HTTP
                    // with the stored session id and the current LiveKit user id; only a failed
                    // submission is reported, through a toast.
                    sendQuestion(sessionId, LiveKit.getCurrentUser().getUserId(), content);
                }
            }
        });

        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                afterTouchListView();
                if (listViewTouchListener != null) {
                    listViewTouchListener.onListViewTouched();
                }
                // Returning false leaves the event unconsumed, so the list still scrolls normally.
                return false;
            }
        });
    }

    /**
     * Fire-and-forget question submission; success is ignored and failure only shows a toast, so
     * the chat message already sent is not withdrawn.
     */
    private void sendQuestion(String sessionId, String userId, String question){
        HttpAPI.getInstance().sendQuestion(sessionId, userId, question, new AsyncCallback() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                Toast.makeText(context, getResources().getString(R.string.sdk_live_pull_send_question_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String responseString) {
            }
        });
    }

    /**
     * The handler must be registered before any chat event can reach handleMessage; quiteChatRoom
     * undoes this.
     */
    public void registerChatHandler() {
        LiveKit.addEventHandler(handler);
    }

    /**
     * Builds the notice line as a span sequence: a bell icon 14 dp plus one pixel square, the
     * notice title, the body if present, and a clickable "title>>" link when both the link title
     * and the URL are non-empty. The view is made visible first; a null notice or a missing view
     * leaves everything unchanged.
     */
    private void setNoticeView(final  NoticeInfo noticeInfo){
        if (noticeInfo != null) {
            if (liveNoticeView != null) {
                if (liveNoticeView.getVisibility() != View.VISIBLE)
                    liveNoticeView.setVisibility(View.VISIBLE);

                int wh = DisplayUtils.dip2px(getContext(), 14) + 1;
                SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild(getContext(), liveNoticeView.getNoticeTextView());
                simplifySpanBuild.appendSpecialUnit(new SpecialImageUnit(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_notice), wh, wh)
                        .setGravity(SpecialGravityEnum.BOTTOM)).appendSpecialUnit(
                        new SpecialTextUnit(getContext().getString(R.string.sdk_live_pull_notice_title)).setTextSize(14).setGravity(SpecialGravityEnum.CENTER)
                                .setSpecialTextColor(ContextCompat.getColor(getContext(), R.color.notice_title_color)));

                if (!TextUtils.isEmpty(noticeInfo.getContent())){
                    simplifySpanBuild.appendNormalText(noticeInfo.getContent());
                }
                if (!TextUtils.isEmpty(noticeInfo.getLinkTitle()) && !TextUtils.isEmpty(noticeInfo.getUrl())){
                    simplifySpanBuild.appendSpecialUnit(
                            new SpecialTextUnit("  " + noticeInfo.getLinkTitle() + ">>").setTextSize(12)
                                    .setOnClickListener(false, 0x00FFFFFF, new OnClickableSpanListener() {
                                        @Override
                                        public void onClick(TextView tv, String clickText) {
                                            // Only http and https URLs are opened in an external
                                            // viewer, and each click logs an action event; other
                                            // schemes are ignored on click.
                                            if (noticeInfo != null && (noticeInfo.getUrl().startsWith("http://") || noticeInfo.getUrl().startsWith("https://"))) {
                                                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(noticeInfo.getUrl()));
                                                context.startActivity(it);
                                                LogUploader.logInfoUp(LogTypeEnum.YXTLogTypeAction, "liveRoom", "notice", "124", "直播室-查看公告详情");
                                            }
                                        }
                                    }).setGravity(SpecialGravityEnum.CENTER)
                                    .setSpecialTextColor(ContextCompat.getColor(getContext(), R.color.notice_link_color))
                    );
                }

                liveNoticeView.setNoticeContent(simplifySpanBuild.build());
            }
        }

    }

    /**
     * Convenience form that passes empty ids, so the leave request is skipped and only the exit
     * notice and the room quit take place.
     */
    public void destroyChatRoom() {
        destroyChatRoom("", "");
    }

    /**
     * Broadcasts an exit notice whose extra is {"joinStatus":1}, so other clients remove this user
     * from their avatar list. It then reports leaving when both ids are non-empty and quits the
     * room. The notice is sent before the quit because both quit callbacks log out of LiveKit.
     */
    public void destroyChatRoom(String sessionId, String userId) {
        if (LiveKit.getCurrentUser() != null) {
            InformationNotificationMessage joinRoomMessage = InformationNotificationMessage.obtain(getContext().getString(R.string.sdk_live_pull_exit_room));
            JsonObject object = new JsonObject();
            object.addProperty("joinStatus", 1);
            joinRoomMessage.setExtra(object.toString());
            LiveKit.sendMessage(joinRoomMessage);
        }
        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(userId)){
            leaveLive(sessionId, userId);
        }
        // The quit is requested even when there is no current user and no exit notice was sent.
        quiteChatRoom();
    }

    /**
     * Quits the chat room and then, whether the quit succeeds or fails, detaches the handler and
     * logs out, so no further chat events reach this view.
     */
    public void quiteChatRoom() {
        LiveKit.quitChatRoom(new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                LiveKit.removeEventHandler(handler);
                LiveKit.logout();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LiveKit.removeEventHandler(handler);
                LiveKit.logout();
            }
        });
    }

    /**
     * Passes a null callback, so the outcome of the leave request is not observed.
     */
    private void leaveLive(String sessionId, String userId){
        HttpAPI.getInstance().leaveLive(sessionId, userId, null);
    }

    /**
     * Has no effect when the subclass did not create a host view.
     */
    public void setAnchorView(String anchorName, String anchorAvatar) {
        if (liveAnchorView != null) {
            liveAnchorView.setAnchorName(anchorName);
            liveAnchorView.setAnchorHeader(anchorAvatar);
        }
    }

    /**
     * An empty title is ignored, so the current name stays on screen.
     */
    public void setSessionName(String title) {
        if (liveInfoView != null && !TextUtils.isEmpty(title)) {
            liveInfoView.setLiveName(title);
        }
    }

    /**
     * Public entry point that both fetches the mute state and records the session id used later by
     * question sending.
     */
    public void initSilentStatus(String sessionId){
        getSilentStatus(sessionId);
    }

    /**
     * what 0 carries a received Message, 1 carries locally sent MessageContent and -1 carries
     * MessageContent whose send failed; other codes fall through. The adapter is refreshed after
     * every message, even when nothing was added.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                io.rong.imlib.model.Message message = (io.rong.imlib.model.Message) msg.obj;
                processArrivedMessage(message);
                break;
            case 1:
                processSendMessage(msg);
                break;
            case -1:
                processErrorMessage(msg);
                break;
        }

        chatListAdapter.notifyDataSetChanged();

        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    /**
     * Fetches the newest notices for the session and shows only the first entry; an empty list, a
     * null parse result or a failed request leaves the notice view as it is.
     */
    public void setNoticeView(String sessionId){
        HttpAPI.getInstance().getLiveNewestNotice(sessionId, new AsyncCallback() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                super.onFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(String responseString) {
                NoticeInfoData noticeInfoData = GSONUtil.getResponse(responseString, NoticeInfoData.class);
                if (noticeInfoData != null){
                   NoticeInfoData noticeInfoData1 = noticeInfoData;
                    List<NoticeInfo> noticeInfoList = noticeInfoData1.getDatas();
                    if (noticeInfoList != null && !noticeInfoList.isEmpty()){
                        final NoticeInfo noticeInfo = noticeInfoList.get(0);
                        setNoticeView(noticeInfo);
                    }
                }
            }
        });
    }

    /**
     * Runs on the Timer's background thread. It asks the RongIM client for the room info, with 10
     * as the member count and newest members first, then updates the count text and refetches the
     * avatars. Errors are ignored, so the previous values stay on screen.
     */
    private void getChatRoomInfo(final String chatRoomId) {
        RongIMClient.getInstance().getChatRoomInfo(chatRoomId, 10, ChatRoomInfo.ChatRoomMemberOrder.RC_CHAT_ROOM_MEMBER_DESC, new RongIMClient.ResultCallback<ChatRoomInfo>() {
            @Override
            public void onSuccess(ChatRoomInfo chatRoomInfo) {
                //获取群成员数量,刷新UI
                currentMemberCount = chatRoomInfo.getTotalMemberCount();
                // The server total replaces any count built up from join and exit notices since
                // the last poll.
                refreshCurrentMember();

                // The member entries returned by the room query are passed on to look up their
                // avatar details.
                List<ChatRoomMemberInfo> chatRoomMemberInfos = chatRoomInfo.getMemberInfo();
                getChatMemberHead(chatRoomMemberInfos);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Formats the count with a plural resource; any exception, including one caused by a missing
     * info view, is logged and the text is left unchanged.
     */
    private void refreshCurrentMember() {
        try {
            String result = getResources().getQuantityString(R.plurals.sdk_live_pull_chat_room_members, currentMemberCount,
                    currentMemberCount);
            liveInfoView.setLiveMembers(result);
        } catch (Exception e) {
            Log.e("BasePullView", "refreshCurrentMember-e:", e);
        }
    }

    /**
     * Applies an enter (joinStatus 0) or exit (1) notice to the visitor list and member count,
     * then redraws both. isSendMessage is true when the notice is this client's own echo, and
     * false when it arrived from the server.
     */
    private void processJoinChatRoom(int joinStatus, String sessionId, String landscape, InformationNotificationMessage informationNotificationMessage, boolean isSendMessage, boolean isHostRoom) {
        UserInfo userInfo = new UserInfo();
        if (informationNotificationMessage.getUserInfo() != null) {
            userInfo.setUserId(informationNotificationMessage.getUserInfo().getUserId());
            userInfo.setUserName(informationNotificationMessage.getUserInfo().getName());
            if (informationNotificationMessage.getUserInfo().getPortraitUri() != null)
                userInfo.setAvatar(informationNotificationMessage.getUserInfo().getPortraitUri().toString());
        }
        if (userInfo != null) {
            if (joinStatus == 0) {
                // The current user's own entry arriving from the server, rather than from a local
                // send, means another client of the same account joined, so the view looks up that
                // device and stops here without changing the list.
                if (userInfo.getUserId().equals(LiveKit.getCurrentUser().getUserId()) && !isSendMessage) {
                    getOtherClientInfo(this.sessionId, userInfo.getUserId());
                    return;
                }else{
                    // Every other enter notice forwards the session id, landscape flag and host
                    // flag; for locally echoed notices these are empty strings and false.
                    if (changeModeNotificationListener != null){
                        changeModeNotificationListener.onModeInfoGot(sessionId, landscape, isHostRoom);
                    }
                }
                // Linear search by user id; index stays -1 when the user is not in the list.
                int index = -1;
                for (int i = 0; i < currentUserList.size(); i++) {
                    UserInfo info = currentUserList.get(i);
                    if (info.getUserId().equals(userInfo.getUserId())) {
                        index = i;
                        break;
                    }
                }
                // A re-entering user is moved to the front and the count is left alone. For
                // example, with list [A,B,C] and count 3, when B enters again the list becomes
                // [B,A,C] and the count stays 3.
                if (index >= 0) {
                    currentUserList.remove(index);
                    currentUserList.add(0, userInfo);
                    // After a move the size does not grow, so this removal of index 7 runs only
                    // when the list is already longer than seven entries.
                    if (currentUserList.size() > USER_AVATAR_COUNT) {
                        currentUserList.remove(USER_AVATAR_COUNT);
                    }
                } else {
                    // A new user is put in front and counted, and this branch does not trim: with
                    // [A,B,C] and count 3, D entering gives [D,A,B,C] and count 4. Only the first
                    // seven avatars are drawn.
                    currentUserList.add(0, userInfo);
                    currentMemberCount++;
                }
            } else if (joinStatus == 1) {
                // An exit removes the user only if the user is in the list. The count is
                // decremented only in that case, and never below zero, so the exit of an unlisted
                // user leaves the count unchanged.
                int index = -1;
                for (int i = 0; i < currentUserList.size(); i++) {
                    UserInfo info = currentUserList.get(i);
                    if (info.getUserId().equals(userInfo.getUserId())) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0 && index < currentUserList.size()) {
                    if(currentMemberCount > 0){
                        currentMemberCount--;
                    }
                    currentUserList.remove(index);
                }
            }
            // Both views are redrawn for every join status, including values other than 0 and 1
            // that changed nothing.
            refreshAvatarView();
            refreshCurrentMember();
        }
    }

    /**
     * Builds the "signed in elsewhere" text passed to offlineByOtherClient. A failed request uses
     * the generic text; a parsed device name is wrapped between the left and right strings. An
     * empty successful response notifies nothing.
     */
    private void getOtherClientInfo(String sessionId, String userId){
        HttpAPI.getInstance().getOtherClientInfo(sessionId, userId, new AsyncCallback() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                if (liveChatStatusChangedListener != null){
                    liveChatStatusChangedListener.offlineByOtherClient(getResources().getString(R.string.live_pull_other_device));
                }
            }

            @Override
            public void onSuccess(String responseString) {
                if (!TextUtils.isEmpty(responseString)){
                    OtherDeviceInfo otherDeviceInfo = GSONUtil.getResponse(responseString, OtherDeviceInfo.class);
                    String offlineContent = getResources().getString(R.string.live_pull_other_device);
                    if (otherDeviceInfo != null){
                        offlineContent = getResources().getString(R.string.live_pull_other_device_left) +
                                otherDeviceInfo.getClientDevice() + getResources().getString(R.string.live_pull_other_device_right);
                    }
                    if (liveChatStatusChangedListener != null){
                        liveChatStatusChangedListener.offlineByOtherClient(offlineContent);
                    }
                }
            }
        });
    }

    /**
     * Echoes a message this client just sent into its own chat list, since sent messages do not
     * come back as received events. Enter and exit notices that carry joinStatus only update the
     * visitor list and are not shown.
     */
    private void processSendMessage(Message msg) {
        MessageContent content = (MessageContent) msg.obj;
        // isMyselfEnterOrExitMessage is called for every information notice and has a side effect:
        // it already applies the join or exit to the visitor list before this check decides
        // whether to show the notice.
        if (!(content instanceof InformationNotificationMessage) || !isMyselfEnterOrExitMessage((InformationNotificationMessage) content)) {
            io.rong.imlib.model.Message message = new io.rong.imlib.model.Message();
            // No received time comes with a local send, so the current time is used;
            // getTimeInMillis is epoch milliseconds whatever the locale.
            message.setReceivedTime(Calendar.getInstance(Locale.CHINA).getTimeInMillis());
            message.setContent(content);
            chatListAdapter.addMessage(message);
            LiveMessageManager.getInstance().addMessage(message);
            // Only locally sent gifts are reported to GiftPointManager as successes; received
            // gifts are only animated.
            if (content instanceof GiftMessage) {
                Gift gift = Gift.createGift((GiftMessage) content);
                GiftAnimManager.getInstance().enqueue(gift);
                GiftPointManager.getInstance().addSuccessMessage(((GiftMessage) content).getContent());
            }
        }
    }

    /**
     * Only failed gift sends are recorded; other failed message types are dropped silently.
     */
    private void processErrorMessage(Message msg) {
        MessageContent content = (MessageContent) msg.obj;
        if (content instanceof GiftMessage) {
            GiftPointManager.getInstance().addErrorMessage(((GiftMessage) content).getContent());
        }
    }

    /**
     * Returns true only when the extra parses as a JSON object with joinStatus 0 or 1, after
     * passing that status to processJoinChatRoom as a local echo. Other status values, a missing
     * key or a parse error return false, and the notice is then shown as chat.
     */
    private boolean isMyselfEnterOrExitMessage(InformationNotificationMessage msg) {
        String extra = msg.getExtra();
        if (!TextUtils.isEmpty(extra)) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonObject joinRoomObj = jsonParser.parse(extra).getAsJsonObject();

                if (joinRoomObj.has("joinStatus")){
                    int joinStatus = joinRoomObj.get("joinStatus").getAsInt();
                    processJoinChatRoom(joinStatus, "", "", msg, true, false);
                    if (joinStatus == 1){
                        return true;
                    }else if(joinStatus == 0){
                        return true;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return false;
    }

    /**
     * Sends information notices to the JSON command parser. Text, question, official and gift
     * messages go to both the on-screen adapter and LiveMessageManager. Any other content type is
     * ignored.
     */
    private void processArrivedMessage(io.rong.imlib.model.Message message) {
        MessageContent content = message.getContent();
        if (content instanceof InformationNotificationMessage) {
            processInformationNotificationMessage(message);
        } else if (content instanceof TextMessage) {
            chatListAdapter.addMessage(message);
            LiveMessageManager.getInstance().addMessage(message);
        } else if (content instanceof QuestionMessage) {
            chatListAdapter.addMessage(message);
            LiveMessageManager.getInstance().addMessage(message);
        } else if (content instanceof OfficialMessage) {
            chatListAdapter.addMessage(message);
            LiveMessageManager.getInstance().addMessage(message);
        } else if (content instanceof GiftMessage) {
            chatListAdapter.addMessage(message);
            LiveMessageManager.getInstance().addMessage(message);
            // Received gifts are queued for animation just like gifts sent locally.
            Gift gift = Gift.createGift((GiftMessage) content);
            GiftAnimManager.getInstance().enqueue(gift);
        }
    }

    /**
     * Reads the notice's extra as JSON to decide how to handle it. A joinStatus key makes it a
     * membership notice, which takes priority over any zhiboMessageType command. For commands, the
     * notice's message text carries that command's JSON payload.
     */
    private void processInformationNotificationMessage(io.rong.imlib.model.Message message) {
        InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) message.getContent();
        String extra = informationNotificationMessage.getExtra();
        String content = informationNotificationMessage.getMessage();
        if (!TextUtils.isEmpty(extra)) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonObject joinRoomObj = jsonParser.parse(extra).getAsJsonObject();
                // Enter and exit notices are applied to the visitor list and are never shown in
                // the chat list.
                if (joinRoomObj.has("joinStatus")) {
                    int joinStatus = joinRoomObj.get("joinStatus").getAsInt();
                    String sessionId = "";
                    String landscape = "";
                    String hostSessionId = "";
                    if (joinRoomObj.has("sessionId")){
                        sessionId = joinRoomObj.get("sessionId").getAsString();
                    }
                    if (joinRoomObj.has("landscape")){
                        landscape = joinRoomObj.get("landscape").getAsString();
                    }
                    if (joinRoomObj.has("hostSessionId")){
                        hostSessionId = joinRoomObj.get("hostSessionId").getAsString();
                    }
                    // A non-empty hostSessionId replaces sessionId and marks the notice as coming
                    // from a host room.
                    if (!TextUtils.isEmpty(hostSessionId)){
                        processJoinChatRoom(joinStatus, hostSessionId, landscape, informationNotificationMessage, false, true);
                    }else{
                        processJoinChatRoom(joinStatus, sessionId, landscape, informationNotificationMessage, false, false);
                    }
                }else if (joinRoomObj.has("zhiboMessageType")){
                    // Of these command types, only StartSign, NoSpeaking and AllowSpeaking also
                    // appear in the chat list; the others only update state or notify listeners,
                    // and unknown types are ignored.
                    String contentType = joinRoomObj.get("zhiboMessageType").getAsString();
                    if ("ZHIBO:RefreshSessionName".equals(contentType)){
                        processUpdateSessionName(content);
                    }else if("ZHIBO:StartSign".equals(contentType)){
                        chatListAdapter.addMessage(message);
                        LiveMessageManager.getInstance().addMessage(message);
                        processStartSign(content);
                    }else if ("ZHIBO:NoSpeaking".equals(contentType)){
                        chatListAdapter.addMessage(message);
                        LiveMessageManager.getInstance().addMessage(message);
                        if (rcSilentNotificationListener != null){
                            rcSilentNotificationListener.onSilentNotificationReceived();
                        }
                    }else if ("ZHIBO:AllowSpeaking".equals(contentType)){
                        chatListAdapter.addMessage(message);
                        LiveMessageManager.getInstance().addMessage(message);
                        if (rcSilentNotificationListener != null){
                            rcSilentNotificationListener.onRelieveSilentNotificationReceived();
                        }
                    }else if ("ZHIBO:Notice".equals(contentType)){
                        // The notice payload is parsed and shown right away, replacing the current
                        // notice line.
                        NoticeInfo noticeInfo = GSONUtil.getResponse(content, NoticeInfo.class);
                        setNoticeView(noticeInfo);
                    }else if ("ZHIBO:ChangeResult".equals(contentType)){
                        GuestChangeResult guestChangeResult = GSONUtil.getResponse(content, GuestChangeResult.class);
                        if (guestChangeResult != null){
                            // Only status "1" switches mode, and it always marks the target as a
                            // host room.
                            if (guestChangeResult.getStatus().equals("1")){
                                if (changeModeNotificationListener != null){
                                    changeModeNotificationListener.onModeInfoGot(guestChangeResult.getSessionId(), guestChangeResult.getLandscape(), true);
                                }
                            }
                        }
                    }else if ("ZHIBO:SendScantron".equals(contentType)){
                        // A payload that parses to null is only logged, so answer-sheet listeners
                        // never see a null ScantronInfo.
                        ScantronInfo scantronInfo = GSONUtil.getResponse(content, ScantronInfo.class);
                        if (scantronInfo == null){
                            Log.e(TAG, "scantronInfo is null");
                        }else{
                            if (scantronNotificationListener != null) {
                                scantronNotificationListener.onStartScantron(scantronInfo);
                            }
                        }
                    }else if ("ZHIBO:StopScantron".equals(contentType)){
                        // The stop payload is parsed only when a listener is registered, and a
                        // payload without notifyId is ignored.
                        if (scantronNotificationListener != null) {
                            JsonParser jsonParser2 = new JsonParser();
                            JsonObject jsonObject = jsonParser2.parse(content).getAsJsonObject();
                            if (jsonObject.has("notifyId")){
                                String notifyId = jsonObject.get("notifyId").getAsString();
                                scantronNotificationListener.onStopScanTron(notifyId);
                            }
                        }
                    }else if ("ZHIBO:UpdateHost".equals(contentType)){
                        // A host profile update is forwarded to ProfileManager's listener with the
                        // flag set to true.
                        UserProfile hostUserProfile = GSONUtil.getResponse(content, UserProfile.class);
                        if (hostUserProfile != null) {
                            OnProfileChangeListener listener = ProfileManager.getInstance().getProfileChangeListener();
                            if (listener != null) {
                                listener.onProfileChanged(hostUserProfile, true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any malformed extra or payload, or a missing field, is logged and the notice is
                // dropped without further effect.
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Reports a new non-empty sessionName from the payload to the registered listener; malformed
     * JSON is logged and ignored.
     */
    private void processUpdateSessionName(String content){
        if (!TextUtils.isEmpty(content)){
            try{
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(content).getAsJsonObject();

                if (jsonObject.has("sessionName")){
                    String sessionName = jsonObject.get("sessionName").getAsString();
                    if (!TextUtils.isEmpty(sessionName) && sessionNameChangedListener != null){
                        sessionNameChangedListener.onSessionNameChanged(sessionName);
                    }
                }
            }catch (Exception e){
                Log.e("BasePullView--", "processUpdateSessionName-e: ", e);
            }
        }
    }

    /**
     * Reads notifyId from a sign-in payload and passes it to the sign listener; with no listener
     * registered the gift board is left open. Malformed JSON is logged and ignored.
     */
    private void processStartSign(String content){
        if (!TextUtils.isEmpty(content)){
            try{
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(content).getAsJsonObject();

                if (jsonObject.has("notifyId")){
                    String signNotifyId = jsonObject.get("notifyId").getAsString();
                    if (rcSignNotificationListener != null){
                        rcSignNotificationListener.onStartSignNotificationReceived(signNotifyId);
                        onStartSign();
                    }
                }
            }catch (Exception e){
                Log.e("BasePullView--", "processUpdateSessionName-e: ", e);
            }
        }
    }

    /**
     * The gift board is closed when a sign-in request starts.
     */
    private void onStartSign(){
        GiftBoardManager.getInstance().closeBoard();
    }

    /**
     * Each listener has a single slot: registering replaces the previous listener, and the
     * matching unregister sets it back to null.
     */
    public void registerLiveChatStatusChangedListener(LiveChatStatusPresent.LiveChatStatusChangedListener liveChatStatusChangedListener){
        this.liveChatStatusChangedListener = liveChatStatusChangedListener;
    }

    public void unregisterLiveChatStatusChangedListener(){
        liveChatStatusChangedListener = null;
    }

    public void registerRCSignNotificationListener(RCSignNotificationListener rcSignNotificationListener){
        this.rcSignNotificationListener = rcSignNotificationListener;
    }

    public void unregisterRCSignNotificationListener(){
        rcSignNotificationListener = null;
    }

    public void registerChangeModeNotificationListener(ChangeModeNotificationListener changeModeNotificationListener){
        this.changeModeNotificationListener = changeModeNotificationListener;
    }

    public void unregisterChangeModeNotificationListener(){
        changeModeNotificationListener = null;
    }

    public void registerRCSilentNotificationListener(RCSilentNotificationListener listener){
        this.rcSilentNotificationListener = listener;
    }

    public void unregisterRCSilentNotificationListener(){
        this.rcSilentNotificationListener = null;
    }

    public void registerScantronNotificationListener(ScantronNotificationListener listener){
        this.scantronNotificationListener = listener;
    }

    public void unregisterScantronNotificationListener(){
        scantronNotificationListener = null;
    }

    /**
     * get chat member`s head info
     *
     * @param chatRoomMemberInfo
     */
    private void getChatMemberHead(List<ChatRoomMemberInfo> chatRoomMemberInfo) {
        List<String> userIdList = new ArrayList<>();
        if (chatRoomMemberInfo != null && !chatRoomMemberInfo.isEmpty()){
            for (int i = 0; i < chatRoomMemberInfo.size(); i++) {
                if (chatRoomMemberInfo.get(i) != null){
                    userIdList.add(chatRoomMemberInfo.get(i).getUserId());
                }
            }
        }
        HttpAPI.getInstance().getLiveUserAvatarList(userIdList, new AsyncCallback() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                super.onFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(String responseString) {
                UserInfoList userInfoList = GSONUtil.getResponse(responseString, UserInfoList.class);
                if (userInfoList != null && userInfoList.getDatas() != null && !userInfoList.getDatas().isEmpty()){
                    currentUserList.clear();
                    for (UserInfo userInfo : userInfoList.getDatas()) {
                        currentUserList.add(userInfo);
                    }
                    refreshAvatarView();
                }
            }
        });
    }

    /**
     * Passes at most the first seven avatar strings, newest first, together with the configured
     * slot count to the avatar view; without an avatar view nothing is drawn.
     */
    private void refreshAvatarView(){
        List<String> avatarList = new ArrayList<>();
        for (int i = 0; i < currentUserList.size(); i++) {
            if (i < 7){
                avatarList.add(currentUserList.get(i).getAvatar());
            }else{
                break;
            }
        }
        if (liveAvatarView != null) {
            liveAvatarView.refreshAvatar(avatarList, avatarViewCount);
        }
    }

    /**
     * Hook that subclasses can override to change avatarViewCount; it runs before initView, so the
     * value is set before any avatar refresh.
     */
    public void setAvatarViewCount(){
    }

    /**
     * 开启刷新直播信息Timer,每30秒刷新一次
     * @param chatRoomId String chatRoomId
     */
    public void startRefreshTopInfoTimer(String chatRoomId){
        // A cancelled Timer cannot be scheduled again, so any earlier timer is cancelled and a
        // fresh one is created. This keeps a single polling task active.
        if (timer != null){
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new RefreshLiveInfoTimerTask(chatRoomId);
        // A delay of 0 runs the first poll at once; after that it runs every 30000 ms, which is 30
        // seconds, on the Timer's own thread.
        timer.scheduleAtFixedRate(timerTask, 0, 30000);
    }

    /**
     * Task that is scheduled repeatedly and polls the given chat room on each run.
     */
    private class RefreshLiveInfoTimerTask extends TimerTask{

        private String chatRoomId;

        public RefreshLiveInfoTimerTask(String chatRoomId){
            this.chatRoomId = chatRoomId;
        }

        @Override
        public void run() {
            getChatRoomInfo(chatRoomId);
        }
    }

    /**
     * Cancels polling but keeps the reference; a later startRefreshTopInfoTimer call creates a new
     * timer.
     */
    public void stopTimer(){
        if (timer != null){
            timer.cancel();
        }
    }

    public void registerListViewTouchListener(ListViewTouchListener listener) {
        listViewTouchListener = listener;
    }

    /**
     * The argument is ignored; the slot is cleared whichever listener is passed.
     */
    public void unregisterListViewTouchListener(ListViewTouchListener listener) {
        listViewTouchListener = null;
    }

    public interface ListViewTouchListener {
        void onListViewTouched();
    }

    /**
     * Lets the bottom panel handle the back key first; its return value is passed on unchanged.
     */
    public boolean onBackAction(){
        return bottomPanel.onBackAction();
    }

}
