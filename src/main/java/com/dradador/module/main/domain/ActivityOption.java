/*
 * Holds the activity class a navigation entry starts, alongside the label id and icon kept by
 * Option.
 */
package com.dradador.module.main.domain;

import android.app.Activity;

/**
 * An entry that opens an activity.
 */
public class ActivityOption extends Option {
    public Class<? extends Activity> cls;

    public ActivityOption(int id, int image, Class<? extends Activity> cls) {
        super(id, image);
        this.cls = cls;
    }
}
