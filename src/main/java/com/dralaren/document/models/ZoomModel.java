package com.dralaren.document.models;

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
}
