package com.zalterix.sdk.photoviewer;

/**
 * Told when an ImageLoader has shown an image, or could not.
 */
public interface PhotoLoadingListener {
    void onLoadingComplete(String path);

    void onLoadingFailed(String path);
}
