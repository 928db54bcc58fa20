/*
 * Builds a signed-in MainActivity and clicks each page of the home banner, whose ViewPager is the
 * first child of the banner view. The screens opened are compared with the ads the server holds
 * under "main". Type 3 ads are skipped in the loop because they start no screen at once; one is
 * clicked last and checked through the server's call log instead. Opened intents are kept by
 * target class name, so a later ad with the same target replaces an earlier one.
 */
package com.dradador.module.home;

import static com.dradador.module.ScreenTestSupport.className;
import static com.dradador.module.ScreenTestSupport.nextScreen;
import static com.dradador.module.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.dradador.elearning.zte.R;
import com.dradador.module.MainActivity;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.livecourse.LiveClassActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The home banner: each ad opens by its type (1 link page, 2 HTML page, 3 the knowledge, 4 the live classroom). */
@RunWith(RobolectricTestRunner.class)
public class HomeZTEFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        ScreenTestSupport.startServer();
    }

    @Test
    public void eachAdOpensByItsType() {
        ScreenTestSupport.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        JsonNode ads = ScreenTestSupport.server.data("main").path("ads");
        // The adapter is set only after the ads have loaded.
        waitFor(() -> pages.getAdapter() != null);
        // Raising the offscreen limit to the ad count makes the pager create a child for every
        // page. getChildAt(i) below relies on this to reach each ad by its index.
        pages.setOffscreenPageLimit(ads.size());
        waitFor(() -> pages.getChildCount() == ads.size());
        waitFor(() -> ScreenTestSupport.callsSince(0).contains("/files/img/ad1.png")); // the banner's images, from the stand-in

        Map<String, Intent> opened = new HashMap<>();
        int knowledgeAd = -1;
        // Each non-type-3 ad is clicked and its started intent recorded. knowledgeAd keeps the
        // index of the type 3 ad for the click after the loop.
        for (int i = 0; i < ads.size(); i++) {
            if ("3".equals(ads.get(i).path("AdType").asText())) {
                knowledgeAd = i;
                continue;
            }
            pages.getChildAt(i).performClick();
            Intent next = nextScreen(main);
            opened.put(className(next), next);
        }
        // the knowledge ad asks for the knowledge's files before playing it
        int before = ScreenTestSupport.server.calls.size();
        pages.getChildAt(knowledgeAd).performClick();
        waitFor(() -> ScreenTestSupport.callsSince(before).contains("GetKnowledgeInfo"));
        // The link ad's url must be the server base plus the article file path.
        assertEquals(ScreenTestSupport.server.base() + "/files/article/kng-article-0001.html",
                opened.get(AdLinkActivity.class.getName()).getStringExtra("url"));
        // Ad 1 is expected to be the HTML ad, and its AdBody must arrive unchanged as the body
        // extra.
        assertEquals(ads.get(1).path("AdBody").asText(), opened.get(AdHtmlActivity.class.getName()).getStringExtra("body"));
        // The live classroom ad's address must carry the meeting list page as its from parameter.
        assertTrue(opened.get(LiveClassActivity.class.getName()).getStringExtra("msgLiveUrl").contains("from=/mobilemeetinglist.htm"));
    }
}
