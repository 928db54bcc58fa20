package com.zalterix.sdk.course.bplayer.bean;

/**
 * What a play model resolves to.
 */
public enum PlayType {
    VIDEO, MP3, DOC;

    /**
     * By the address's ending: ".mp3" is audio, anything else video.
     */
    public static PlayType ofUrl(String url) {
        return url != null && url.toLowerCase().endsWith(".mp3") ? MP3 : VIDEO;
    }
}
