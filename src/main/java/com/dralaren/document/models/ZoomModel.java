package com.dralaren.document.models;

import com.dralaren.document.events.ZoomListener;

/**
 * Zoom factor of the document view, 1 (page width fits the view) to 4.
 */
public class ZoomModel extends EventModel {

    public static final float MIN_ZOOM = 1.0f;
    public static final float MAX_ZOOM = 4.0f;
    private float zoom = MIN_ZOOM;

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float newZoom) {
        newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        if (newZoom == zoom) {
            return;
        }
        float old = zoom;
        zoom = newZoom;
        for (Object l : listeners) {
            if (l instanceof ZoomListener) {
                ((ZoomListener) l).zoomChanged(newZoom, old);
            }
        }
    }
}
