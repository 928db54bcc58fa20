/*
 * Runs the live room and replay screens against the server from LiveTestSupport. The server is
 * kept in a static field so the room test can compare URLs with its base. The room test passes
 * address and RID extras and waits for the main WebView's URL, which is built with the server's
 * time. The replay test calls the VideoView's prepared listener and checks that the loading view
 * hides and playback starts.
 */
package com.dradador.module.livecourse;

import static com.zalterix.sdk.live.LiveTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.VideoView;

import com.dradador.elearning.zte.R;
import com.tencent.smtt.sdk.WebView;
import com.zalterix.sdk.live.LiveTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HTMLVideoActivityTest {
    /**
     * Set once for the class; its base address prefixes the expected live room URL.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LiveTestSupport.server();
    }

    /** The live room page loads with a check string made from the server's time, the user list beside it. */
    @Test
    public void liveRoomPageLoads() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HTMLVideoActivity.class);
        intent.putExtra("address", "ROOM-77");
        intent.putExtra("RID", "77");
        HTMLVideoActivity a = Robolectric.buildActivity(HTMLVideoActivity.class, intent).setup().get();
        WebView page = a.findViewById(R.id.webview);
        // The URL is set only after the server's time arrives, so it starts out null.
        waitFor(() -> page.getUrl() != null);
        Uri url = Uri.parse(page.getUrl());
        assertTrue(page.getUrl().startsWith(server.base() + "/live/MCIntergrateLive.action"));
        // rid comes from the address extra, while the user list page uses the RID extra as roomID.
        assertEquals("ROOM-77", url.getQueryParameter("rid"));
        // The check string stands in the URL as it is (no raw + / =) and reads back as the DES block in Base64.
        assertTrue(url.getEncodedQuery().replaceFirst(".*validateStr=", "").matches("[A-Za-z0-9%._*-]+"));
        // 16 decoded bytes are two 8-byte DES blocks.
        assertEquals(16, Base64.decode(url.getQueryParameter("validateStr"), Base64.DEFAULT).length);
        WebView users = a.findViewById(R.id.slidewebview);
        assertTrue(users.getUrl().contains("/UserList.html?roomID=77"));
    }

    /** A replay plays the recording's address. */
    @Test
    public void replayPlays() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class);
        intent.putExtra("path", "http://files.corp.example/replay/77.mp4");
        PlayVideoActivity a = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        VideoView video = a.findViewById(R.id.live_replay_video);
        assertEquals("http://files.corp.example/replay/77.mp4", shadowOf(video).getVideoURIString());
        // Invoking the prepared listener directly plays the part of the player finishing its
        // preparation; null is passed as the player.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, a.findViewById(R.id.live_replay_loading).getVisibility());
        assertTrue(video.isPlaying());
    }
}
