/*
 * Covers asking a question and asking a rejected one again. The first test walks the ask form from
 * the hub: it picks a category, invites a person, uploads a photo, is refused a bad point value,
 * then submits and checks the stored question, the asker's point balance and the hub's newest
 * list. The second test opens a rejected question's detail, asks again from its menu, and checks
 * that the form is prefilled and that the same question reopens on the server. Results from child
 * screens are handed back with `receiveResult`, just as the framework would on return.
 */
package com.dradador.module.askbar.doask;

import static com.dradador.module.ScreenTestSupport.className;
import static com.dradador.module.ScreenTestSupport.nextScreen;
import static com.dradador.module.ScreenTestSupport.waitFor;
import static com.dradador.module.askbar.AskTestSupport.fragment;
import static com.dradador.module.askbar.AskTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dradador.elearning.zte.R;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.askbar.AskBarActivity;
import com.dradador.module.askbar.AskTestSupport;
import com.dradador.module.askbar.LeastAskFragment;
import com.dradador.module.askbar.detail.AskDetailActivity;
import com.dradador.module.askbar.detail.AskDetailHelper;
import com.dradador.module.askbar.bean.QuestionAttachBean;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

/** Asking (a category, an invitee, reward points and a photo, then the question in the newest list) and re-asking. */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionActivityTest {

    /**
     * Shared by both tests, so points spent in one test change the balance the other one reads.
     */
    @BeforeClass
    public static void server() throws Exception {
        ScreenTestSupport.startServer();
    }

    @Before
    public void signIn() throws Exception {
        ScreenTestSupport.grantAll();
        ScreenTestSupport.signIn();
    }

    @Test
    public void askedQuestionShowsInNewestList() throws Exception {
        // The signed-in user's id is the key to that user's point balance in the server's ask
        // data.
        String me = ScreenTestSupport.user().path("UserID").asText();
        ActivityController<AskBarActivity> hub = Robolectric.buildActivity(AskBarActivity.class).setup();
        // The hub's "ask" action starts the form with no extras.
        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class,
                new Intent(hub.get(), AskQuestionActivity.class)).setup().get();
        AskQuestionFragment form = fragment(ask, AskQuestionFragment.class);
        // If the user has no entry, 100 is used; the form's point hint must then end with ":100".
        int balance = ScreenTestSupport.server.data("ask").path("points").path(me).asInt(100);
        waitFor(() -> form.tv_point.getHint() != null && form.tv_point.getHint().toString().endsWith(":" + balance));

        // Category picker: the first top-level catalog.
        form.catagoryView.performClick();
        // `nextScreen` yields the intent the tap started, and the picker is then built from it.
        Intent pick = nextScreen(ask);
        assertEquals(AskCatagoryActivity.class.getName(), className(pick));
        AskCatagoryActivity picker = Robolectric.buildActivity(AskCatagoryActivity.class, pick).setup().get();
        ListView first = picker.findViewById(R.id.first);
        // Three top-level catalogs must load before a row is clicked.
        waitFor(() -> first.getAdapter() != null && first.getAdapter().getCount() == 3);
        // Position 1 must be the catalog shown as "管理"; its id is later asserted as `c2` on the
        // stored question.
        first.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        // The picker's own result code and intent are replayed into the form, which then shows the
        // chosen category.
        shadowOf(ask).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("管理", form.tv_part.getText().toString());

        // Invitee: the first person offered.
        form.tv_addBtn.performClick();
        Intent invite = nextScreen(ask);
        assertEquals(SearchPeopleActivity.class.getName(), className(invite));
        SearchPeopleActivity people = Robolectric.buildActivity(SearchPeopleActivity.class, invite).setup().get();
        SearchPeopleFragment list = fragment(people, SearchPeopleFragment.class);
        waitFor(() -> !rows(list.getView(), R.id.askbar_invite_name).isEmpty());
        // The signed-in user's own name is never offered as an invitee.
        assertFalse(rows(list.getView(), R.id.askbar_invite_name).contains(ScreenTestSupport.user().path("CnName").asText()));
        ListView rowsView = (ListView) AskTestSupport.list(list.getView());
        // The adapter of a list with headers counts the header rows first, so the first person is
        // at index `top`, not 0.
        int top = rowsView.getHeaderViewsCount();
        View row = rowsView.getAdapter().getView(top, null, rowsView);
        // The click handler is called directly. `invitePeople` is a static map keyed by user id,
        // which is why the form sees the choice without any result data.
        list.onItemClick(rowsView, row, top, 0);
        assertEquals(1, AskQuestionFragment.invitePeople.size());
        String invitedId = AskQuestionFragment.invitePeople.keySet().iterator().next();
        shadowOf(people).clickMenuItem(1);
        // Only `RESULT_OK` is returned, with no intent, because the form reads the invitees from
        // the shared static map.
        shadowOf(ask).receiveResult(invite, Activity.RESULT_OK, null);
        assertEquals(1, form.gv_invite.getAdapter().getCount());

        // A photo, uploaded at once.
        File photo = File.createTempFile("ask", ".png");
        Files.copy(Paths.get("stubs/server/seed/ask-media/seed1.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // A path that does not exist comes first; the list must still end with one item, the
        // uploaded photo.
        form.clipsuccess(photo.getAbsolutePath() + ".gone");
        form.clipsuccess(photo.getAbsolutePath());
        waitFor(() -> form.imgListView.getAdapter().getCount() == 1
                && ((QuestionAttachBean) form.imgListView.getAdapter().getItem(0)).url.contains("/Media/ask/"));

        // The `nanoTime` suffix makes the title unique among questions kept from earlier runs,
        // because the test later finds the question by its title.
        String title = "测试提问：基站天线怎么调？" + System.nanoTime();
        form.et_info.setText(title);
        // A non-numeric point value is refused with the `less_zero` toast, and the form stays
        // open.
        form.tv_point.setText("-");
        shadowOf(ask).clickMenuItem(0);
        assertEquals(ask.getString(R.string.less_zero), ShadowToast.getTextOfLatestToast());
        form.tv_point.setText("10");
        shadowOf(ask).clickMenuItem(0);
        waitFor(ask::isFinishing);
        // `SUBSUCC` is a static flag that is set on a successful submit; the hub reads it later.
        assertTrue(AskQuestionFragment.SUBSUCC);

        JsonNode asked = null;
        for (JsonNode q : ScreenTestSupport.server.list("ask", "questions")) if (title.equals(q.path("Title").asText())) asked = q;
        assertEquals("c2", asked.path("CatalogID").asText());
        assertEquals(10, asked.path("Score").asInt());
        assertEquals(Arrays.asList(invitedId), Arrays.asList(asked.path("InvitedUserIDs").get(0).asText()));
        assertEquals(1, asked.path("Attachments").size());
        // The score is taken from the balance, so 100 points become 90.
        assertEquals(balance - 10, ScreenTestSupport.server.data("ask").path("points").path(me).asInt());

        // Back on the hub, the newest list reloads with the question on top.
        hub.pause().resume();
        waitFor(() -> {
            List<String> newest = rows(fragment(hub.get(), LeastAskFragment.class).getView(), R.id.ask_title);
            return !newest.isEmpty() && newest.get(0).equals(title);
        });
        // The reload clears the flag, so a later resume does not reload again.
        assertFalse(AskQuestionFragment.SUBSUCC);
    }

    @Test
    public void rejectedQuestionIsAskedAgainFromItsDetail() {
        String me = ScreenTestSupport.user().path("UserID").asText();
        // Only the id is passed; the title and other fields come from the loaded detail.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AskDetailActivity.class).putExtra("ID", "q13");
        AskDetailActivity detail = Robolectric.buildActivity(AskDetailActivity.class, open).setup().get();
        waitFor(() -> "NoSatisfiedAnswer".equals(AskDetailHelper.getHelper().getDetail().Status));
        // Menu item 3 re-asks once the status is "NoSatisfiedAnswer"; `nextScreen` then gives the
        // form's intent.
        shadowOf(detail).clickMenuItem(3);
        Intent again = nextScreen(detail);
        assertEquals(AskQuestionActivity.class.getName(), className(again));

        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class, again).setup().get();
        AskQuestionFragment form = fragment(ask, AskQuestionFragment.class);
        // The form is prefilled from the rejected question: its title, category, one invitee and
        // one picture.
        assertEquals("周例会怎么开才高效？", form.et_info.getText().toString());
        assertEquals("项目管理", form.tv_part.getText().toString());
        assertEquals(1, form.gv_invite.getAdapter().getCount());
        assertEquals(1, form.imgListView.getAdapter().getCount());
        // The balance is read before submitting so that the 5-point cost can be checked
        // afterwards.
        int balance = AskTestSupport.points(me);
        // A hint is shown once the balance has loaded, and only then is the form submitted.
        waitFor(() -> form.tv_point.getHint() != null);
        form.tv_point.setText("5");
        shadowOf(ask).clickMenuItem(0);
        waitFor(ask::isFinishing);

        // Asking again updates q13 itself, not a new question: it is Opened again with the new
        // score, and its attachment and invitee are kept.
        JsonNode q = AskTestSupport.question("q13");
        assertEquals("Opened", q.path("Status").asText());
        assertEquals(5, q.path("Score").asInt());
        assertEquals("Media/ask/seed2.png", q.path("Attachments").get(0).asText());
        assertEquals("u-0002", q.path("InvitedUserIDs").get(0).asText());
        assertEquals(balance - 5, AskTestSupport.points(me));
    }
}
