/*
 * Notified with the zero-based index each time CurrentPageModel's page changes.
 */
package com.dralaren.document.events;

public interface CurrentPageListener {

    void currentPageChanged(int pageIndex);
}
