/*
 * Receives the new and previous zoom factors; DocumentView re-lays out its pages in response.
 */
package com.dralaren.document.events;

public interface ZoomListener {

    void zoomChanged(float newZoom, float oldZoom);
}
