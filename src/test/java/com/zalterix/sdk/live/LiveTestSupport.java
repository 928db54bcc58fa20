/*
 * Shared helpers for the Robolectric live tests: a lazily created StandInServer, lookups and point
 * reads on its live data, raw JSON calls to it, the launch intent for LivePullActivity, and chat
 * members joined through RongIMClient. Most helpers go through server(), so every test class
 * reaches the same StandInServer instance. waitFor drives both the simulated main looper and real
 * time. member and send rely on it to see their callbacks, and they fail with an AssertionError
 * when no callback arrives within 20 s.
 */
package com.zalterix.sdk.live;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.zalterix.sdk.live.pull.LivePullIntentDataOptions;
import com.zalterix.sdk.live.pull.LivePullManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import standin.server.StandInServer;

/**
 * The stand-in server for the live tests, a launch of
 * the live room as the live list launches it, another chat member, and waiting for work on other
 * threads.
 */
public final class LiveTestSupport {
    /**
     * Cached by server(); it is static, so it lives for the whole JVM and test classes share its
     * data.
     */
    private static StandInServer server;

    private LiveTestSupport() {
    }

    /**
     * Synchronized so that two first callers can't each create an instance; after the first call
     * the cached instance is returned.
     */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) server = StandInServer.shared();
        return server;
    }

    /** The intent the live list sends for a room and a user, with the room's permissions granted. */
    public static Intent liveIntent(String roomId, String pwd, String userId, String userName, int points) {
        // Permissions are granted on the application's shadow before the launch, so the room's
        // permission checks pass without a prompt.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        LivePullIntentDataOptions o = new LivePullIntentDataOptions();
        o.setLiveRoomCode(roomId);
        o.setLivePlayPwd(pwd);
        o.setUserAvatar("");
        o.setUserId(userId);
        // The login name is set to the user id, not to the user name.
        o.setUserLoginName(userId);
        o.setUserPoint(points);
        o.setUserName(userName);
        // A plain, fully set-up activity acts as the caller, because the launch needs an Activity
        // to start from.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LivePullManager.intentToLjLive(caller, o);
        // Robolectric records the start instead of performing it; the recorded intent is returned,
        // or null if the launch started nothing.
        return shadowOf(caller).getNextStartedActivity();
    }

    public static ObjectNode room(String roomId) throws Exception {
        // Linear scan for the first entry whose roomId matches; tests put fields on the returned
        // node to set a room's state.
        for (JsonNode r : server().list("live", "rooms")) {
            if (r.path("roomId").asText().equals(roomId)) return (ObjectNode) r;
        }
        // An unknown id fails the test rather than returning null.
        throw new AssertionError("no room " + roomId);
    }

    public static ObjectNode user(String userId) throws Exception {
        for (JsonNode r : server().list("live", "users")) {
            if (r.path("userId").asText().equals(userId)) return (ObjectNode) r;
        }
        throw new AssertionError("no user " + userId);
    }

    /**
     * Checked exceptions are wrapped in an AssertionError so the method can be used inside
     * BooleanSupplier lambdas given to waitFor; a user without points reads as 0.
     */
    public static int userPoints(String userId) {
        try {
            return user(userId).path("points").asInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds, at most 20 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time; the condition is tested first, so one that is already
        // true returns without idling.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Each round advances the main looper's clock by 50 ms and runs what is due, then
            // sleeps 50 ms so work on other threads can move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** A JSON call to the stand-in server. */
    public static JsonNode call(String method, String path, String json) throws Exception {
        // A null json sends the request without a body.
        HttpURLConnection c = (HttpURLConnection) new URL(server().base() + path).openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Statuses of 400 and above read the error stream, so an error body is parsed and returned
        // rather than thrown.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return StandInServer.MAPPER.readTree(in);
        }
    }

    /** Another member of a chat room (e.g. the anchor), connected with a token the server issues. */
    public static RongIMClient member(String userId, String userName, String chatRoomId) throws Exception {
        // userId and userName go into the JSON unescaped, so they must not contain quotes or
        // backslashes.
        JsonNode token = call("POST", "/v1/zhibo/rctoken", "{\"userId\":\"" + userId + "\",\"userName\":\"" + userName + "\"}");
        RongIMClient client = new RongIMClient();
        // Stays null until a callback fires; it then holds token, joined or error.
        AtomicReference<String> state = new AtomicReference<>();
        client.open(token.path("token").asText(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                state.set("token");
            }

            @Override
            public void onSuccess(String id) {
                // The chat room is joined only after the connection succeeds, so joined means that
                // both steps worked.
                client.joinChatRoom(chatRoomId, -1, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        state.set("joined");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        state.set("error");
                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                state.set("error");
            }
        });
        // Any state other than joined fails the test and names the state that was reached.
        waitFor(() -> state.get() != null);
        if (!"joined".equals(state.get())) throw new AssertionError("member not joined: " + state.get());
        return client;
    }

    /** Sends as the member, with its user info, as a chat client does. */
    public static void send(RongIMClient member, String chatRoomId, MessageContent content) throws InterruptedException {
        // The member's current user is attached to the content before sending.
        content.setUserInfo(member.getCurrentUser());
        // Null until the send callback answers; true on success, false on error.
        AtomicReference<Boolean> done = new AtomicReference<>();
        member.sendMessage(chatRoomId, content, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                done.set(true);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                done.set(false);
            }
        });
        waitFor(() -> done.get() != null);
        if (!done.get()) throw new AssertionError("send failed");
    }
}
