// Stand-in for the live-stream (RTMP) player engine that the live SDK's LivePlayerView wraps (the
// engine is not named by the code; not a real player). A plain engine: it "plays" the URL given by
// asking it once a second over HTTP whether the stream is on (2xx = on air) and reports prepared,
// playing, paused, completed (the stream went off air) or an error (never on air). It shows no
// video: its view is a dark panel.
package standin.liveplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.net.HttpURLConnection;
import java.net.URL;

public class LiveStreamPlayer {

    public interface Listener {
        void onPrepared();

        void onPlaying();

        void onPaused();

        void onCompleted();

        void onError(String reason);
    }

    public static final int STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PLAYING = 2, STATE_PAUSED = 3,
            STATE_COMPLETED = 4, STATE_ERROR = 5;
    private static final long CHECK_INTERVAL_MS = 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final View view;
    private Listener listener;
    private volatile String url;
    private volatile int state = STATE_IDLE;
    private volatile int generation;

    public LiveStreamPlayer(Context context) {
        view = new View(context);
        view.setBackgroundColor(Color.BLACK);
    }

    public View getView() {
        return view;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public int getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    /** Starts playing the URL (stopping whatever played before). */
    public void play(String newUrl) {
        final int gen = ++generation;
        url = newUrl;
        state = STATE_PREPARING;
        Thread t = new Thread(() -> watch(gen, newUrl), "live-stream-player");
        t.setDaemon(true);
        t.start();
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            state = STATE_PAUSED;
            post(generation, l -> l.onPaused());
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            state = STATE_PLAYING;
            post(generation, l -> l.onPlaying());
        }
    }

    public void stop() {
        generation++;
        state = STATE_IDLE;
    }

    public void release() {
        stop();
        listener = null;
    }

    private void watch(int gen, String streamUrl) {
        boolean prepared = false;
        while (gen == generation) {
            boolean onAir = onAir(streamUrl);
            if (gen != generation) return;
            if (!prepared) {
                if (!onAir) {
                    state = STATE_ERROR;
                    post(gen, l -> l.onError("stream not on air: " + streamUrl));
                    return;
                }
                prepared = true;
                state = STATE_PLAYING;
                post(gen, l -> {
                    l.onPrepared();
                    l.onPlaying();
                });
            } else if (!onAir) {
                state = STATE_COMPLETED;
                post(gen, l -> l.onCompleted());
                return;
            }
            try {
                Thread.sleep(CHECK_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static boolean onAir(String streamUrl) {
        if (streamUrl == null || !(streamUrl.startsWith("http://") || streamUrl.startsWith("https://"))) {
            return false;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(streamUrl).openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(3000);
            int code = c.getResponseCode();
            c.disconnect();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        }
    }

    private interface Event {
        void fire(Listener l);
    }

    private void post(final int gen, final Event e) {
        main.post(() -> {
            Listener l = listener;
            if (gen == generation && l != null) e.fire(l);
        });
    }
}
