// Stand-in for RongCloud IMLib's io.rong.imlib.RongIMClient (not the real SDK): a small in-process
// chat-room service. A client connects with a token the live server issued for a user (signed with
// the app key), joins chat rooms and sends messages that every other member's receive listener
// gets; a second connection of the same user puts the first one offline, as the real service does.
// Callbacks arrive on the main thread.
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import io.rong.imlib.model.ChatRoomInfo;
import io.rong.imlib.model.ChatRoomMemberInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * The real SDK's connection status listener sees CONNECTING before CONNECTED and reports
 * NETWORK_UNAVAILABLE when the link drops; this stub reports neither, since open() never reports
 * CONNECTING or NETWORK_UNAVAILABLE.
 */
public class RongIMClient {

    public enum ErrorCode {
        RC_NET_UNAVAILABLE, RC_CONN_USER_OR_PASSWD_ERROR, NOT_IN_CHATROOM, RC_CHATROOM_NOT_EXIST, RC_NOT_CONNECTED
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, TOKEN_INCORRECT, SERVER_INVALID,
            NETWORK_UNAVAILABLE
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    private static class Member {
        final RongIMClient client;
        final long joinTime;

        Member(RongIMClient client, long joinTime) {
            this.client = client;
            this.joinTime = joinTime;
        }
    }

    /** The service's state: chat rooms with their members in join order, and connected clients. */
    private static final Map<String, List<Member>> ROOMS = new LinkedHashMap<>();
    private static final List<RongIMClient> CONNECTED = new ArrayList<>();
    private static String appKey;
    private static RongIMClient defaultClient;

    private final Handler main = new Handler(Looper.getMainLooper());
    private UserInfo user;
    private String chatRoomId;
    private OnReceiveMessageListener receiveListener;
    private ConnectionStatusListener statusListener;

    /** A client of its own (another member); the app's client is getInstance(). */
    public RongIMClient() {
    }

    /**
     * The Context is ignored and only the key is kept, so that verify() can check tokens locally,
     * whereas the real init uses the Context to set up the SDK.
     */
    public static void init(Context context, String key) {
        appKey = key;
    }

    public static synchronized RongIMClient getInstance() {
        if (defaultClient == null) defaultClient = new RongIMClient();
        return defaultClient;
    }

    public static RongIMClient connect(String token, ConnectCallback callback) {
        getInstance().open(token, callback);
        return getInstance();
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        getInstance().setReceiveListener(listener);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        getInstance().setStatusListener(listener);
    }

    public void setReceiveListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public void setStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public UserInfo getCurrentUser() {
        return user;
    }

    /** Connects with a token; a second connection of the same user puts the older one offline. */
    public void open(String token, final ConnectCallback callback) {
        final UserInfo u = verify(token);
        if (u == null) {
            status(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            main.post(callback::onTokenIncorrect);
            return;
        }
        List<RongIMClient> kicked = new ArrayList<>();
        synchronized (ROOMS) {
            for (RongIMClient c : CONNECTED) {
                if (c != this && c.user != null && c.user.getUserId().equals(u.getUserId())) kicked.add(c);
            }
            user = u;
            if (!CONNECTED.contains(this)) CONNECTED.add(this);
        }
        for (RongIMClient c : kicked) {
            c.close();
            c.status(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        }
        status(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        main.post(() -> callback.onSuccess(u.getUserId()));
    }

    /**
     * defMessageCount is ignored, so joining hands the receive listener no earlier messages of the
     * room, whereas the real SDK pulls up to that many recent room messages on join.
     */
    public void joinChatRoom(final String roomId, int defMessageCount, final OperationCallback callback) {
        synchronized (ROOMS) {
            if (user == null) {
                main.post(() -> callback.onError(ErrorCode.RC_NOT_CONNECTED));
                return;
            }
            leaveRoom();
            List<Member> members = ROOMS.get(roomId);
            if (members == null) {
                members = new ArrayList<>();
                ROOMS.put(roomId, members);
            }
            members.add(new Member(this, System.currentTimeMillis()));
            chatRoomId = roomId;
        }
        main.post(callback::onSuccess);
    }

    public void quitChatRoom(String roomId, final OperationCallback callback) {
        boolean wasIn;
        synchronized (ROOMS) {
            wasIn = roomId != null && roomId.equals(chatRoomId);
            if (wasIn) leaveRoom();
        }
        if (callback == null) return;
        if (wasIn) main.post(callback::onSuccess);
        else main.post(() -> callback.onError(ErrorCode.NOT_IN_CHATROOM));
    }

    /** Sends to the room the client is in; every other member's receive listener gets it. */
    public void sendMessage(String roomId, MessageContent content, final ResultCallback<Message> callback) {
        final Message sent = new Message();
        List<RongIMClient> to = new ArrayList<>();
        synchronized (ROOMS) {
            if (user == null || roomId == null || !roomId.equals(chatRoomId)) {
                main.post(() -> callback.onError(user == null ? ErrorCode.RC_NOT_CONNECTED : ErrorCode.NOT_IN_CHATROOM));
                return;
            }
            sent.setTargetId(roomId);
            sent.setSenderUserId(user.getUserId());
            sent.setContent(content);
            sent.setSentTime(System.currentTimeMillis());
            for (Member m : ROOMS.get(roomId)) {
                if (m.client != this) to.add(m.client);
            }
        }
        for (RongIMClient c : to) c.deliver(sent);
        main.post(() -> callback.onSuccess(sent));
    }

    public void getChatRoomInfo(final String roomId, int count, ChatRoomInfo.ChatRoomMemberOrder order,
                                final ResultCallback<ChatRoomInfo> callback) {
        final ChatRoomInfo info;
        synchronized (ROOMS) {
            List<Member> members = ROOMS.get(roomId);
            if (members == null) {
                main.post(() -> callback.onError(ErrorCode.RC_CHATROOM_NOT_EXIST));
                return;
            }
            List<ChatRoomMemberInfo> list = new ArrayList<>();
            for (Member m : members) list.add(new ChatRoomMemberInfo(m.client.user.getUserId()));
            if (order == ChatRoomInfo.ChatRoomMemberOrder.RC_CHAT_ROOM_MEMBER_DESC) Collections.reverse(list);
            info = new ChatRoomInfo(members.size(), new ArrayList<>(list.subList(0, Math.min(count, list.size()))));
        }
        main.post(() -> callback.onSuccess(info));
    }

    public void logout() {
        close();
        status(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    private void close() {
        synchronized (ROOMS) {
            leaveRoom();
            CONNECTED.remove(this);
            user = null;
        }
    }

    private void leaveRoom() {
        if (chatRoomId == null) return;
        List<Member> members = ROOMS.get(chatRoomId);
        if (members != null) {
            for (int i = members.size() - 1; i >= 0; i--) {
                if (members.get(i).client == this) members.remove(i);
            }
            if (members.isEmpty()) ROOMS.remove(chatRoomId);
        }
        chatRoomId = null;
    }

    private void deliver(Message sent) {
        final Message m = new Message();
        m.setTargetId(sent.getTargetId());
        m.setSenderUserId(sent.getSenderUserId());
        m.setContent(sent.getContent());
        m.setSentTime(sent.getSentTime());
        m.setReceivedTime(System.currentTimeMillis());
        main.post(() -> {
            // The left count is always 0 here, whereas the real SDK passes how many messages of
            // the current batch are still to come.
            if (receiveListener != null) receiveListener.onReceived(m, 0);
        });
    }

    private void status(final ConnectionStatusListener.ConnectionStatus s) {
        main.post(() -> {
            if (statusListener != null) statusListener.onChanged(s);
        });
    }

    /**
     * A token is base64url("userId\nname\nportrait") + "." + hex HMAC-SHA256 of that text keyed by
     * the app key (the live server signs it the same way).
     */
    private static UserInfo verify(String token) {
        if (token == null || appKey == null) return null;
        int dot = token.lastIndexOf('.');
        if (dot <= 0) return null;
        try {
            String payload = token.substring(0, dot);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(payload.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            if (!hex.toString().equals(token.substring(dot + 1))) return null;
            String[] f = new String(Base64.decode(payload, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING),
                    StandardCharsets.UTF_8).split("\n", -1);
            if (f.length < 3 || f[0].isEmpty()) return null;
            return new UserInfo(f[0], f[1], f[2].isEmpty() ? null : Uri.parse(f[2]));
        } catch (Exception e) {
            return null;
        }
    }
}
