/*
 * Holds the app key as a constant and returns it through a static getter.
 */
package com.zalterix.sdk.live.chat.fakeserver;

public class FakeServer {
    public static final String APP_KEY = "YOUR_APP_KEY";

    public static String getAppKey() {
        return APP_KEY;
    }
}
