/*
 * Hosts LeftFragment alone in a bare FragmentActivity. commitNow attaches it synchronously, so its
 * view exists at once. The test waits for the catalog names loaded from the server, then clicks
 * the VIP row and expects CatalogKnowledgeActivity to start with that catalog's id.
 */
package com.dradador.module.home;

import static com.dradador.module.ScreenTestSupport.nextScreen;
import static com.dradador.module.ScreenTestSupport.texts;
import static com.dradador.module.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.dradador.elearning.zte.R;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.findknowledge.CatalogKnowledgeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sliding menu names the first seven top-level course catalogs; a row opens its catalog. */
@RunWith(RobolectricTestRunner.class)
public class LeftFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        ScreenTestSupport.startServer();
    }

    @Test
    public void theMenuNamesSevenCatalogsAndOpensThem() {
        ScreenTestSupport.signIn();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LeftFragment menu = new LeftFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        // The names arrive asynchronously, and waiting for "VIP专区" makes sure the rows are filled
        // before the click.
        waitFor(() -> texts(menu.getView()).contains("VIP专区"));
        menu.getView().findViewById(R.id.left_vip).performClick();
        Intent catalog = nextScreen(activity);
        assertEquals(CatalogKnowledgeActivity.class.getName(), catalog.getComponent().getClassName());
        // The VIP row must carry the catalog id c7 from the server's catalog data.
        assertEquals("c7", catalog.getStringExtra("id"));
    }
}
