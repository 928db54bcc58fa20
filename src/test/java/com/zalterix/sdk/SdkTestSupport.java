package com.zalterix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The stand-in server shared by the SDK's tests, and waiting for work done on other threads.
 */
public final class SdkTestSupport {
    private static StandInServer server;

    private SdkTestSupport() {
    }

    /** Starts the server once and points the setting elearning.server at it. */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = StandInServer.shared();
        }
        return server;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
