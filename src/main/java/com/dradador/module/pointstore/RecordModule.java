package com.dradador.module.pointstore;

/**
 * Remembers that a course bought in the point store has started playing (RC code 1), so the
 * store page closes when the user comes back to it.
 */
public class RecordModule {
    private static RecordModule module;

    private int rcCode;

    public static synchronized RecordModule getModule() {
        if (module == null) {
            module = new RecordModule();
        }
        return module;
    }

    public int getRCCode() {
        return rcCode;
    }

    public void setRCCode(int rcCode) {
        this.rcCode = rcCode;
    }

    public void clear() {
        rcCode = 0;
    }
}
