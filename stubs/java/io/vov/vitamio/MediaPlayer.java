/*
 * Vitamio sends MEDIA_INFO_BUFFERING_START and MEDIA_INFO_DOWNLOAD_RATE_CHANGED while streaming,
 * but this stub never sends either, and its constructor ignores the Context.
 */
package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Stand-in for Vitamio's player (io.vov.vitamio.MediaPlayer), which needs native decoders no
 * registry serves. Plain engine: it decodes nothing; it keeps the player state (prepared, playing,
 * position advancing with the clock while playing, seeks) and calls the listeners as a player
 * would, on the main thread. The buffer is always complete (100).
 */
public class MediaPlayer {

    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private String path;
    private boolean prepared;
    private boolean playing;
    private long position;
    private long startedAt;
    private float speed = 1.0f;
    private OnPreparedListener preparedListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;
    private OnInfoListener infoListener;

    public MediaPlayer(Context context) {
    }

    public void setDataSource(String path) throws java.io.IOException {
        this.path = path;
        prepared = false;
        playing = false;
        position = 0;
    }

    /**
     * The body is empty, so the holder is ignored and nothing is drawn, whereas Vitamio renders
     * the video into this surface.
     */
    public void setDisplay(android.view.SurfaceHolder holder) {
    }

    public void prepareAsync() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (path == null || path.isEmpty()) {
                    if (errorListener != null) errorListener.onError(MediaPlayer.this, 1, 0);
                    return;
                }
                prepared = true;
                if (preparedListener != null) preparedListener.onPrepared(MediaPlayer.this);
                if (infoListener != null) infoListener.onInfo(MediaPlayer.this, MEDIA_INFO_BUFFERING_END, 0);
            }
        });
    }

    public void start() {
        if (prepared && !playing) {
            playing = true;
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
        }
    }

    public void stop() {
        pause();
        prepared = false;
    }

    public void release() {
        stop();
        path = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        if (!playing) return position;
        return position + (long) ((SystemClock.elapsedRealtime() - startedAt) * speed);
    }

    public void seekTo(long msec) {
        boolean wasPlaying = playing;
        playing = false;
        position = Math.max(0, msec);
        if (wasPlaying) start();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (seekCompleteListener != null) seekCompleteListener.onSeekComplete(MediaPlayer.this);
            }
        });
    }

    public int getBufferProgress() {
        return 100;
    }

    public void setPlaybackSpeed(float speed) {
        position = getCurrentPosition();
        startedAt = SystemClock.elapsedRealtime();
        this.speed = speed;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    /** Never called back: a plain engine has no media whose end it could reach. */
    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    /** Called back once when prepared: the (always complete) buffer has ended. */
    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }
}
