package io.vov.vitamio;

import android.content.Context;

/**
 * Stand-in for the Vitamio media library's entry point (io.vov.vitamio.Vitamio), which is not
 * served by any registry. Plain: there are no native decoders to unpack, so it is always ready.
 */
public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
