package com.dralaren.document.events;

public interface LoadListener {

    /** Every page of the document has been decoded (seen) at least once. */
    void loadedAll();
}
