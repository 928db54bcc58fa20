/*
 * Counts the pages being decoded, raised on each request and lowered on each result, and tells
 * DecodingProgressListeners the new count after every change.
 */
package com.dralaren.document.models;

import com.dralaren.document.events.DecodingProgressListener;

/**
 * How many pages are being decoded right now.
 */
public class DecodingProgressModel extends EventModel {

    private int currentlyDecoding = 0;

    public synchronized void increase() {
        currentlyDecoding++;
        dispatch();
    }

    public synchronized void decrease() {
        // The count never drops below zero, but listeners still hear it.
        if (currentlyDecoding > 0) {
            currentlyDecoding--;
        }
        dispatch();
    }

    /**
     * Runs inside the synchronized callers, on their thread, with the lock held.
     */
    private void dispatch() {
        for (Object l : listeners) {
            if (l instanceof DecodingProgressListener) {
                ((DecodingProgressListener) l).decodingProgressChanged(currentlyDecoding);
            }
        }
    }
}
