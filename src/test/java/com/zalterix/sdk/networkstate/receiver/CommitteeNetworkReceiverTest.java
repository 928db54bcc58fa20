/*
 * Drives the network-state chain by hand under Robolectric. CommitteeNetworkReceiver gets a
 * connectivity broadcast, starts NetWorkStatueService, and the service passes the state to the
 * listeners registered on NetWorkUtils. Robolectric records a started service instead of running
 * it, so each test takes the recorded intent and calls onStartCommand on a service it built
 * itself. Connectivity is faked through the ConnectivityManager shadow before each broadcast, and
 * the second test advances the main looper's clock to reach a delayed recheck.
 */
package com.zalterix.sdk.networkstate.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.zalterix.sdk.networkstate.util.CommitteeNetworkStatus;
import com.zalterix.sdk.networkstate.util.NetWorkUtils;

import com.zalterix.sdk.SdkTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommitteeNetworkReceiverTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SdkTestSupport.server(); // App, created for each test, reaches the server at start
    }

    /**
     * Makes a connected network of the given type the active one, which the receiver and service
     * then read as the current state.
     */
    private static void connect(ConnectivityManager cm, int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** The connectivity broadcast starts the service, which tells every registered listener the new state once. */
    @Test
    public void connectivityChangeReachesListeners() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        final List<CommitteeNetworkStatus> first = new ArrayList<>();
        final List<CommitteeNetworkStatus> second = new ArrayList<>();
        // Two listeners are registered to show that each hears the same sequence.
        NetWorkUtils.getInstance(app).addNetworkListener(first::add);
        NetWorkUtils.getInstance(app).addNetworkListener(second::add);

        NetWorkStatueService service = Robolectric.buildService(NetWorkStatueService.class).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification()); // started as a foreground service on Android 8+
        // Without this, getNextStartedService would first return services the app started while
        // booting instead of the one the receiver starts.
        shadowOf(app).clearStartedServices(); // the app's own start-up services
        // Wi-Fi twice, then mobile: the second Wi-Fi broadcast carries no change, so three
        // broadcasts should give listeners two updates.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            connect(cm, type);
            new CommitteeNetworkReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(NetWorkStatueService.class.getName(), started.getComponent().getClassName());
            // Runs the service on the intent the receiver produced; this is the step that notifies
            // listeners.
            service.onStartCommand(started, 0, 1);
        }
        // the repeated Wi-Fi state is not sent again
        assertEquals(List.of(CommitteeNetworkStatus.WIFI, CommitteeNetworkStatus.MOBILE), first);
        assertEquals(first, second);
        assertEquals(CommitteeNetworkStatus.MOBILE, NetWorkUtils.getInstance(app).nowNetStatus(app));
    }

    /** An outage while mobile data still reports connected is checked again 4.2 s later, and the state then found is sent. */
    @Test
    public void outageIsRecheckedBeforeItIsSent() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        final List<CommitteeNetworkStatus> heard = new ArrayList<>();
        NetWorkUtils.getInstance(app).addNetworkListener(heard::add);
        NetWorkStatueService service = Robolectric.buildService(NetWorkStatueService.class).create().get();
        // No active network while the mobile entry still reports connected gives the outage case
        // that is held back for a recheck.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        service.onStartCommand(new Intent(ConnectivityManager.CONNECTIVITY_ACTION), 0, 1);
        assertEquals(List.of(), heard);
        // The network turns to Wi-Fi before the recheck runs, so the recheck must read the state
        // afresh rather than reuse the outage.
        connect(cm, ConnectivityManager.TYPE_WIFI);
        // 4300 ms is just past the 4.2 s delay, letting the queued recheck run on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4300));
        assertEquals(List.of(CommitteeNetworkStatus.WIFI), heard);
    }
}
