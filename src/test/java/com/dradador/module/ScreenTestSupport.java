package com.dradador.module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.module.account.AccountModule;
import com.dradador.module.play.studyprocess.GlobaPointSystemConfig;
import com.dradador.module.play.studyprocess.pointsystem.request.GetGlobalScoreConfigRequest;
import com.fasterxml.jackson.databind.JsonNode;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** Shared by the screen tests: the stand-in server, the seeded org and user, waiting for replies. */
public final class ScreenTestSupport {
    public static StandInServer server;

    private ScreenTestSupport() {
    }

    /** The JVM's shared server, with the app pointed at it; call from @BeforeClass. */
    public static StandInServer startServer() throws Exception {
        server = StandInServer.shared();
        return server;
    }

    public static JsonNode org() {
        return server.data("core").path("orgs").path(0);
    }

    public static JsonNode user() {
        return server.data("core").path("users").path(0);
    }

    /** Grants every permission the manifest asks for, as a user who accepted them all. */
    public static void grantAll() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    /** The org is chosen (as after the Guide screen). */
    public static void configureOrg() {
        JsonNode org = org();
        App.getPrefModule().setGuide(org.path("OrgID").asText(), org.path("OrgCode").asText(), org.path("OrgName").asText());
    }

    /** Signs the seeded user in through AccountModule, as the login screen does. */
    public static void signIn() {
        configureOrg();
        AccountModule accounts = App.getAccountModule();
        accounts.login(user().path("UserName").asText(), user().path("Password").asText(), "test-device");
        waitFor(accounts::isLogin);
    }

    /** Waits until a signed-in call (the score config MainActivity asks for) answers the app's session. */
    public static void waitForSignedInCall() {
        GlobaPointSystemConfig.getInstance().IsEnabledCredit = false;
        new GetGlobalScoreConfigRequest(new Handler(Looper.getMainLooper())).start();
        waitFor(() -> GlobaPointSystemConfig.getInstance().IsEnabledCredit);
    }

    /** Runs the main looper (and lets request threads work) until the condition holds. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out");
    }

    /** Waits until the activity (or the app) starts another screen and returns its intent. */
    public static Intent nextScreen(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            if (next[0] == null) next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next[0] != null && next[0].getComponent() == null) System.out.println("skipped " + next[0]);
            return next[0] != null && next[0].getComponent() != null;
        });
        return next[0];
    }

    /** The texts the view tree shows (visible TextViews), joined by " | ". */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Clicks a button of the dialog shown last (framework or support AlertDialog). */
    public static void clickDialogButton(int which) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.app.AlertDialog) ((android.app.AlertDialog) d).getButton(which).performClick();
        else ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        waitFor(() -> true);
    }

    /** The paths the server was asked for since the given count of calls. */
    public static String callsSince(int count) {
        synchronized (server.calls) {
            return server.calls.subList(count, server.calls.size()).toString();
        }
    }

    public static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }
}
