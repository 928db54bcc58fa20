package com.zalterix.sdk.photoviewer.model;

import java.io.Serializable;

/**
 * A picked photo: the path of its file (the cropped copy when cropping was asked for).
 */
public class PhotoInfo implements Serializable {
    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
