package com.dralaren.document.events;

public interface DecodingProgressListener {

    /** @param currentlyDecoding how many pages are being decoded now (0 = done) */
    void decodingProgressChanged(int currentlyDecoding);
}
