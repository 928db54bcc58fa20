package com.dradador.module.play;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dradador.module.App;
import com.fasterxml.jackson.databind.JsonNode;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** What the play and download tests share: the stand-in server, the signed-in user, wifi, waiting. */
public final class PlayTestSupport {

    public static StandInServer server;

    private PlayTestSupport() {
    }

    /** Call from @BeforeClass: the run's shared server (URLUtil keeps the first base it reads), the app pointed at it. */
    public static void startServer() throws Exception {
        server = StandInServer.shared();
    }

    /** The seeded user's credentials in the app's preferences (the app signs in with them on its first call), on wifi. */
    public static void signIn() {
        // the tracker is process-wide: a screen left open by an earlier test would make start() only resume
        com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper.getHelper().stop();
        JsonNode user = server.list("core", "users").get(0);
        App.getPrefModule().setAccountPreferences(user.path("UserName").asText(), user.path("Password").asText());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds (requests run on their own threads). */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        java.util.List<String> calls;
        synchronized (server.calls) {
            calls = new java.util.ArrayList<>(server.calls.subList(Math.max(0, server.calls.size() - 12), server.calls.size()));
        }
        fail("timed out waiting for " + what + "; last calls " + calls);
    }

    /** A course knowledge as the server holds it. */
    public static JsonNode knowledge(String id) {
        for (JsonNode k : server.list("course", "knowledges")) {
            if (id.equals(k.path("ID").asText())) return k;
        }
        throw new AssertionError("no knowledge " + id);
    }

    /** The signed-in user's study record of a knowledge on the server (null before any). */
    public static JsonNode record(String id) {
        for (JsonNode h : server.list("course", "history")) {
            if (id.equals(h.path("KnowledgeID").asText()) && h.has("UserID")) return h;
        }
        return null;
    }
}
