package com.dralaren.document;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The viewer's preferences: the recently opened documents with the time each was last opened.
 */
public class ViewerPreferences {

    private static final String RECENT_PREFIX = "recent:";
    private final SharedPreferences preferences;

    public ViewerPreferences(Context context) {
        preferences = context.getSharedPreferences("ViewerPreferences", Context.MODE_PRIVATE);
    }

    public void addRecent(Uri uri) {
        if (uri != null) {
            preferences.edit().putLong(RECENT_PREFIX + uri, System.currentTimeMillis()).apply();
        }
    }
}
