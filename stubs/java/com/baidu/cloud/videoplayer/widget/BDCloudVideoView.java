// Stand-in for the Baidu Cloud player SDK's video view com.baidu.cloud.videoplayer.widget.BDCloudVideoView
// (not served by any registry). A plain player: it decodes nothing and shows no picture. For the URL
// it is given it checks that the media can be opened (a local file, or an http(s) address answering
// 2xx), takes the media length in bytes as its duration in milliseconds at 16 bytes/ms, then moves the
// position with the main-thread clock at the chosen speed and reports its states to the listeners
// as a player does: preparing, prepared, playing, paused, completed, or error when it cannot open it.
package com.baidu.cloud.videoplayer.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.baidu.cloud.media.player.IMediaPlayer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Nothing is decoded here, unlike the real view. A worker thread only sizes the media, then the
 * main thread sets the state. A session count drops any open result that a later setVideoPath or
 * stopPlayback has overtaken. start before prepared only records the wish, and preparing then acts
 * on it. The position is computed as the stored position plus elapsed uptime times speed, and a
 * 250 ms tick ends playback at the duration.
 */
public class BDCloudVideoView extends FrameLayout implements IMediaPlayer {

    public enum PlayerState {
        STATE_ERROR, STATE_IDLE, STATE_PREPARING, STATE_PREPARED, STATE_PLAYING, STATE_PAUSED,
        STATE_PLAYBACK_COMPLETED
    }

    public interface OnPlayerStateListener {
        void onPlayerStateChanged(PlayerState nowState);
    }

    /** Bytes of media taken as one millisecond of playback. */
    private static final int BYTES_PER_MS = 16;
    private static final int TICK_MS = 250;
    private static String ak;

    private final Handler main = new Handler(Looper.getMainLooper());
    private PlayerState state = PlayerState.STATE_IDLE;
    private String path;
    private int session;
    private boolean startWanted;
    private int duration;
    private int position;
    private int initPosition;
    private long playedSince;
    private float speed = 1f;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnPlayerStateListener onPlayerStateListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != PlayerState.STATE_PLAYING) return;
            if (getCurrentPosition() >= duration) {
                position = duration;
                setState(PlayerState.STATE_PLAYBACK_COMPLETED);
                if (onCompletionListener != null) onCompletionListener.onCompletion(BDCloudVideoView.this);
            } else {
                main.postDelayed(this, TICK_MS);
            }
        }
    };

    public BDCloudVideoView(Context context) {
        super(context);
    }

    public BDCloudVideoView(Context context, boolean useTextureView) {
        super(context);
    }

    public static void setAK(String accessKey) {
        ak = accessKey;
    }

    public void setVideoPath(String videoPath) {
        setVideoPathWithToken(videoPath, null);
    }

    /** Opens the media on a worker thread; the token is only passed on by the real SDK's decoder. */
    public void setVideoPathWithToken(String videoPath, String token) {
        stopPlayback();
        path = videoPath;
        final int mySession = ++session;
        setState(PlayerState.STATE_PREPARING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long length = open(path);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mySession != session) return;
                        if (length < 0) {
                            setState(PlayerState.STATE_ERROR);
                            if (onErrorListener != null) onErrorListener.onError(BDCloudVideoView.this, -1, 0);
                            return;
                        }
                        // Duration is the byte count over 16, not the stream's own length as a
                        // real player reads it. A 1,600,000-byte file plays for 100,000 ms. An
                        // http answer with no length is read as 0 bytes and gives 1 ms.
                        duration = (int) Math.max(1, length / BYTES_PER_MS);
                        position = Math.min(initPosition, duration);
                        initPosition = 0;
                        setState(PlayerState.STATE_PREPARED);
                        if (onPreparedListener != null) onPreparedListener.onPrepared(BDCloudVideoView.this);
                        if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(BDCloudVideoView.this, 100);
                        if (startWanted) start();
                    }
                });
            }
        }, "bdcloud-standin-open").start();
    }

    /** Media length in bytes, or -1 when it cannot be opened. */
    private static long open(String p) {
        try {
            if (p == null || p.isEmpty()) return -1;
            if (p.startsWith("http://") || p.startsWith("https://")) {
                HttpURLConnection c = (HttpURLConnection) new URL(p).openConnection();
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                int code = c.getResponseCode();
                long len = c.getContentLengthLong();
                c.disconnect();
                return code >= 200 && code < 300 ? Math.max(len, 0) : -1;
            }
            File f = new File(p.startsWith("file://") ? p.substring(7) : p);
            return f.isFile() ? f.length() : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    private void setState(PlayerState s) {
        if (state == s) return;
        state = s;
        if (onPlayerStateListener != null) onPlayerStateListener.onPlayerStateChanged(s);
    }

    public void start() {
        if (state == PlayerState.STATE_PREPARED || state == PlayerState.STATE_PAUSED
                || state == PlayerState.STATE_PLAYBACK_COMPLETED) {
            if (state == PlayerState.STATE_PLAYBACK_COMPLETED) position = 0;
            playedSince = SystemClock.uptimeMillis();
            setState(PlayerState.STATE_PLAYING);
            main.removeCallbacks(tick);
            main.postDelayed(tick, TICK_MS);
        } else {
            startWanted = true;
        }
    }

    public void pause() {
        startWanted = false;
        if (state == PlayerState.STATE_PLAYING) {
            position = getCurrentPosition();
            main.removeCallbacks(tick);
            setState(PlayerState.STATE_PAUSED);
        }
    }

    public void stopPlayback() {
        session++;
        startWanted = false;
        main.removeCallbacks(tick);
        position = 0;
        duration = 0;
        setState(PlayerState.STATE_IDLE);
    }

    public void release() {
        stopPlayback();
    }

    public void reSetRender() {
        main.removeCallbacks(tick);
        if (state == PlayerState.STATE_PLAYING) main.postDelayed(tick, TICK_MS);
    }

    public void seekTo(int msec) {
        int to = Math.max(0, Math.min(msec, duration));
        if (state == PlayerState.STATE_PLAYING) playedSince = SystemClock.uptimeMillis();
        position = to;
    }

    public void setInitPlayPosition(long msec) {
        initPosition = (int) msec;
    }

    public void setSpeed(float speed) {
        if (state == PlayerState.STATE_PLAYING) {
            position = getCurrentPosition();
            playedSince = SystemClock.uptimeMillis();
        }
        this.speed = speed;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        if (state != PlayerState.STATE_PLAYING) return position;
        long p = position + (long) ((SystemClock.uptimeMillis() - playedSince) * speed);
        return (int) Math.min(p, duration);
    }

    @Override
    public boolean isPlaying() {
        return state == PlayerState.STATE_PLAYING;
    }

    public boolean canPause() {
        return state == PlayerState.STATE_PLAYING;
    }

    public PlayerState getCurrentPlayerState() {
        return state;
    }

    /** Scaling, decoding and cache size tune the real decoder; this player keeps them only. */
    public void setVideoScalingMode(int mode) {
        scalingMode = mode;
    }

    public void setDecodeMode(int mode) {
        decodeMode = mode;
    }

    public void setMaxCacheSizeInBytes(int bytes) {
        maxCacheSize = bytes;
    }

    int scalingMode;
    int decodeMode;
    int maxCacheSize;

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnPlayerStateListener(OnPlayerStateListener l) {
        onPlayerStateListener = l;
    }
}
