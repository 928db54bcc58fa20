/*
 * Stores the shown page index and notifies the registered CurrentPageListeners; listeners of other
 * types on the model are skipped.
 */
package com.dralaren.document.models;

import com.dralaren.document.events.CurrentPageListener;

/**
 * The page the document view shows (zero-based); listeners hear of each change.
 */
public class CurrentPageModel extends EventModel {

    private int currentPageIndex = 0;

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public void setCurrentPageIndex(int index) {
        // Setting the same index again notifies nobody.
        if (index == currentPageIndex) {
            return;
        }
        currentPageIndex = index;
        for (Object l : listeners) {
            if (l instanceof CurrentPageListener) {
                ((CurrentPageListener) l).currentPageChanged(index);
            }
        }
    }
}
