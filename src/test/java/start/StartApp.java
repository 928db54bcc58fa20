/*
 * Each step hands control back through follow, which polls for the next started activity, and
 * launch, which builds that activity, idles and prints it. The guide and login branches run only
 * if that screen is the one reached, so a run that skips them can still end on MainActivity. Typed
 * values come from the server's seeded core data, so the server must be up before start runs.
 * Timing is handled by idle, which mixes a short real sleep with a longer advance of the main
 * looper's clock.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.MainActivity;
import com.dradador.module.account.LoginActivity;
import com.dradador.module.guide.GuideActivity;
import com.dradador.module.guide.WelcomeActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test; left out of the test run): starts the stand-in server, launches the real App
 * and WelcomeActivity on Robolectric and follows the app's own navigation (Welcome, Guide, Login with
 * the seeded user, Main), printing what each screen shows. Run by scripts/start.sh.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Set once before start so the guide and login steps can read the seeded org and user records.
     */
    private static StandInServer server;

    @org.junit.BeforeClass
    public static void server() throws Exception {
        server = StandInServer.shared();
        System.out.println("stand-in server at " + server.base());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        grantAll(app);
        System.out.println("App started: " + app.getClass().getName());

        Activity welcome = launch(new Intent(app, WelcomeActivity.class));
        // Each following branch runs only when that screen appears, so the flow adapts to which
        // screens the app opens.
        Activity next = follow(welcome);
        if (next instanceof GuideActivity) {
            // The first org in the server's core data supplies the domain code typed on the guide
            // screen.
            JsonNode org = server.data("core").path("orgs").path(0);
            ((EditText) next.findViewById(R.id.edit_guide_domain)).setText(org.path("OrgCode").asText());
            next.findViewById(R.id.btn_guide_next).performClick();
            next = follow(next);
        }
        if (next instanceof LoginActivity) {
            // Username and password both come from the first user in the core data, so they match
            // a seeded account.
            JsonNode user = server.data("core").path("users").path(0);
            ((EditText) next.findViewById(com.dradador.R.id.edit_account)).setText(user.path("UserName").asText());
            ((EditText) next.findViewById(com.dradador.R.id.edit_password)).setText(user.path("Password").asText());
            next.findViewById(R.id.login_button).performClick();
            next = follow(next);
        }
        // Any screen other than MainActivity at the end fails the run, naming the activity found.
        if (!(next instanceof MainActivity)) throw new AssertionError("did not reach MainActivity: " + next);
    }

    /** Idles until the activity starts another one, launches that and prints it. */
    private Activity follow(Activity from) {
        // Up to 200 rounds of idle(0.1) are tried; each sleeps 20 ms and advances the looper 100
        // ms, giving about 20 s of looper time and 4 s of wall time before giving up.
        for (int i = 0; i < 200; i++) {
            Intent next = shadowOf(from).getNextStartedActivity();
            // Activities started from the application context are recorded on the application's
            // shadow rather than the activity's, so both are checked.
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return launch(next);
            idle(0.1);
        }
        throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
    }

    private Activity launch(Intent intent) {
        // setup takes the activity through create, start and resume before it is idled and
        // printed.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(intent), intent).setup();
        idle(1);
        print(c.get());
        return c.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void idle(double seconds) {
        try {
            // The real sleep is a fifth of the requested time, giving threads off the main looper
            // time to run, and then the looper's clock moves the full amount; idle(1) sleeps 200
            // ms and advances 1000 ms.
            Thread.sleep((long) (seconds * 200));
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it.
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    private static void grantAll(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Grants every permission the app's manifest requests, so permission checks do not stop
        // the flow.
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    /** Prints the screen's name and the texts it shows. */
    private static void print(Activity a) {
        List<String> texts = new ArrayList<>();
        collect(a.getWindow().getDecorView(), texts);
        System.out.println("== " + a.getClass().getSimpleName() + ": " + String.join(" | ", texts));
    }

    private static void collect(View v, List<String> out) {
        // A hidden view is skipped along with all its children, so only what the screen shows is
        // printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = v instanceof EditText ? ((EditText) v).getText() : ((TextView) v).getText();
            String s = t == null ? "" : t.toString().trim();
            // Buttons appear as [text], edit fields as <text> and other text views bare; blank
            // texts are dropped.
            if (!s.isEmpty()) out.add(v instanceof Button ? "[" + s + "]" : v instanceof EditText ? "<" + s + ">" : s);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
