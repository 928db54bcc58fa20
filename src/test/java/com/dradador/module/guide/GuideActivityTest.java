/*
 * Drives the guide screen through the full Robolectric lifecycle, against the server that is
 * started once for the class. Each test types an enterprise domain and presses Next. The
 * known-domain case reads the expected org from ScreenTestSupport.org(), then checks the next
 * screen and the org ID and code the guide module stored. The unknown case waits for the refusal
 * toast, because the domain lookup finishes asynchronously.
 */
package com.dradador.module.guide;

import static com.dradador.module.ScreenTestSupport.className;
import static com.dradador.module.ScreenTestSupport.nextScreen;
import static com.dradador.module.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.account.LoginActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The enterprise domain check: a known domain saves the org and opens Login; an unknown one says so. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        ScreenTestSupport.startServer();
    }

    /**
     * Builds a fresh GuideActivity, fills the domain field and clicks Next. The click only starts
     * the lookup, so callers must wait for a toast or take the next started screen before
     * asserting.
     */
    private GuideActivity enter(String domain) {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ((EditText) guide.findViewById(R.id.edit_guide_domain)).setText(domain);
        guide.findViewById(R.id.btn_guide_next).performClick();
        return guide;
    }

    @Test
    public void aKnownDomainSavesTheOrgAndOpensLogin() {
        JsonNode org = ScreenTestSupport.org();
        // Entering the org's own OrgCode is what makes the lookup find it, so OrgID and OrgCode
        // are then expected in the guide module.
        GuideActivity guide = enter(org.path("OrgCode").asText());
        assertEquals(LoginActivity.class.getName(), className(nextScreen(guide)));
        assertEquals(org.path("OrgID").asText(), App.getGuideModule().getOrgID());
        assertEquals(org.path("OrgCode").asText(), App.getGuideModule().getOrgCode());
    }

    @Test
    public void anUnknownDomainIsRefused() {
        enter("no-such-org");
        // The toast appears only when the server reply arrives, so reading it at once could still
        // see null.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("企业大学网址不存在，如果您还没有企业大学请免费注册！", ShadowToast.getTextOfLatestToast());
        // An empty org ID shows that the refused domain stored nothing in the guide module.
        assertEquals("", App.getGuideModule().getOrgID());
    }
}
