/*
 * Wraps RongIMClient behind static state: the current user and level, the joined room id, the
 * registered event Handlers, and the message-view registry. init must run first to set the app key
 * and the receive listener. After that, connect, joinChatRoom, sendMessage and quitChatRoom work
 * on the stored room id. Messages received, sent and failed are all routed through handleEvent,
 * which sends an android.os.Message to every registered Handler. The view registry is read by
 * ChatListAdapter.
 */
package com.zalterix.sdk.live.chat;

import android.content.Context;
import android.os.Handler;

import com.google.gson.JsonObject;
import com.zalterix.sdk.live.chat.fakeserver.FakeServer;
import com.zalterix.sdk.live.chat.ui.message.BaseMsgView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * 聊天室封装：连接、加入/退出聊天室、发消息，把收发结果分发给注册的Handler
 * (what 0 = received, obj Message; 1 = sent, obj MessageContent; -1 = send failed, obj MessageContent).
 */
public class LiveKit {
    public static final int MESSAGE_ARRIVED = 0;
    public static final int MESSAGE_SENT = 1;
    public static final int MESSAGE_SEND_ERROR = -1;

    /**
     * Guarded by its own monitor in every method that touches it.
     */
    private static final List<Handler> eventHandlers = new ArrayList<>();
    /**
     * ChatListAdapter copies this map when it is constructed, so views must be registered before
     * the adapter is created.
     */
    private static final Map<Class<? extends MessageContent>, Class<? extends BaseMsgView>> messageViews = new HashMap<>();
    /**
     * Attached to every outgoing message by sendMessage. It stays null until setCurrentUser is
     * called.
     */
    private static UserInfo currentUser;
    private static int userLevel;
    /**
     * Set by joinChatRoom and cleared by quitChatRoom. sendMessage and quitChatRoom use it as
     * their target.
     */
    private static String currentRoomId;

    public static void init(Context context) {
        // The app key comes from FakeServer.getAppKey().
        RongIMClient.init(context, FakeServer.getAppKey());
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                handleEvent(MESSAGE_ARRIVED, message);
                return false;
            }
        });
    }

    public static void setConnectionStatusListener(final LiveChatStatusListener listener) {
        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus status) {
                // The status listener is registered even when listener is null, and in that case
                // each status change is ignored.
                if (listener == null) {
                    return;
                }
                switch (status) {
                    case CONNECTED:
                        listener.connected();
                        break;
                    case CONNECTING:
                        listener.connecting();
                        break;
                    case DISCONNECTED:
                        listener.disconnected();
                        break;
                    case KICKED_OFFLINE_BY_OTHER_CLIENT:
                        listener.offlineByOtherClient();
                        break;
                    case TOKEN_INCORRECT:
                        listener.tokenIncorrect();
                        break;
                    case SERVER_INVALID:
                        listener.serverInvalid();
                        break;
                    case NETWORK_UNAVAILABLE:
                        listener.networkUnavailable();
                        break;
                }
            }
        });
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void joinChatRoom(String roomId, int defMessageCount, RongIMClient.OperationCallback callback) {
        // The room id is stored before the join call, so it is already set even if the join later
        // fails.
        currentRoomId = roomId;
        RongIMClient.getInstance().joinChatRoom(roomId, defMessageCount, callback);
    }

    public static void quitChatRoom(RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().quitChatRoom(currentRoomId, callback);
        currentRoomId = null;
    }

    public static void logout() {
        RongIMClient.getInstance().logout();
    }

    /**
     * Sends to the joined chat room as the current user; a text carries the user's level in extra.
     */
    public static void sendMessage(final MessageContent content) {
        // The same content object is passed on to handleEvent on both success and error, so
        // handlers receive a MessageContent, not a Message.
        content.setUserInfo(currentUser);
        if (content instanceof TextMessage) {
            JsonObject extra = new JsonObject();
            // The level sent is the last value given to setUserLevel, which is 0 if it was never
            // set.
            extra.addProperty("level", userLevel);
            ((TextMessage) content).setExtra(extra.toString());
        }
        RongIMClient.getInstance().sendMessage(currentRoomId, content, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                handleEvent(MESSAGE_SENT, content);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                handleEvent(MESSAGE_SEND_ERROR, content);
            }
        });
    }

    private static void handleEvent(int what, Object obj) {
        List<Handler> handlers;
        synchronized (eventHandlers) {
            // Dispatch uses a snapshot of the handler list, so handlers can be added or removed
            // during dispatch without disturbing the loop.
            handlers = new ArrayList<>(eventHandlers);
        }
        for (Handler handler : handlers) {
            // obtain sets the Handler as the target, so each event is handled on that Handler's
            // own looper thread.
            android.os.Message m = android.os.Message.obtain(handler, what, obj);
            handler.sendMessage(m);
        }
    }

    public static void addEventHandler(Handler handler) {
        synchronized (eventHandlers) {
            // Adding the same Handler twice has no effect, so it receives each event only once.
            if (!eventHandlers.contains(handler)) {
                eventHandlers.add(handler);
            }
        }
    }

    public static void removeEventHandler(Handler handler) {
        synchronized (eventHandlers) {
            eventHandlers.remove(handler);
        }
    }

    public static void clearEventHandler() {
        synchronized (eventHandlers) {
            eventHandlers.clear();
        }
    }

    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(UserInfo user) {
        currentUser = user;
    }

    public static void setUserLevel(int level) {
        userLevel = level;
    }

    public static void registerMessageView(Class<? extends MessageContent> contentClass, Class<? extends BaseMsgView> viewClass) {
        messageViews.put(contentClass, viewClass);
    }

    /** A copy of the row view registered for each message type, as registered so far. */
    public static Map<Class<? extends MessageContent>, Class<? extends BaseMsgView>> getRegisteredMessageViews() {
        // This returns a new map, so later registrations do not change an adapter that was already
        // built.
        return new HashMap<>(messageViews);
    }
}
