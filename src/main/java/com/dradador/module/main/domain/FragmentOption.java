package com.dradador.module.main.domain;

import android.support.v4.app.Fragment;

/**
 * An entry that replaces the main content with a fragment.
 */
public class FragmentOption extends Option {
    public Class<? extends Fragment> cls;

    public FragmentOption(int id, int image, Class<? extends Fragment> cls) {
        super(id, image);
        this.cls = cls;
    }
}
