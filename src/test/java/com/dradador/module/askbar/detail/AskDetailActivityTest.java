/*
 * Drives the question-detail screen under Robolectric against a local test server that is started
 * once for the class, with a sign-in before every test. `open` builds the intent the detail reads.
 * Each test acts on the screen, polls with `waitFor` until the asynchronous replies show, then
 * checks both the screen and the server data that the screen changed. Child screens are built by
 * hand from the intent a tap produced, because Robolectric records started activities instead of
 * launching them.
 */
package com.dradador.module.askbar.detail;

import static com.dradador.module.ScreenTestSupport.className;
import static com.dradador.module.ScreenTestSupport.nextScreen;
import static com.dradador.module.ScreenTestSupport.waitFor;
import static com.dradador.module.askbar.AskTestSupport.fragment;
import static com.dradador.module.askbar.AskTestSupport.replies;
import static com.dradador.module.askbar.AskTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.askbar.AskTestSupport;
import com.dradador.module.askbar.PublishAnswerWithPicActivity;
import com.dradador.module.askbar.PublishAnswerWithPicFragment;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** A question's detail: its answers, answering with text and with pictures, and a supplement. */
@RunWith(RobolectricTestRunner.class)
public class AskDetailActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once per class, so answers, supplements and points written by one test stay in
        // the server data that later tests read.
        ScreenTestSupport.startServer();
    }

    @Before
    public void signIn() throws Exception {
        ScreenTestSupport.grantAll();
        // Every test therefore opens screens as the signed-in user, whose name is expected as the
        // author of new answers.
        ScreenTestSupport.signIn();
    }

    static Intent open(String id) {
        // The title comes from the server's copy of the question; Jackson's `path().asText()`
        // gives an empty string, not null, when `Title` is absent.
        JsonNode q = AskTestSupport.question(id);
        return new Intent(RuntimeEnvironment.getApplication(), AskDetailActivity.class)
                .putExtra("ID", id).putExtra("content", q.path("Title").asText());
    }

    @Test
    public void detailListsAnswersAndTakesNewOnes() throws Exception {
        // `setup()` runs create, start and resume, so the detail's first request is already sent
        // when this returns.
        ActivityController<AskDetailActivity> ctl = Robolectric.buildActivity(AskDetailActivity.class, open("q10")).setup();
        AskDetailActivity a = ctl.get();
        TextView name = a.findViewById(R.id.detail_user_name);
        // The asker's name appearing is the sign that the question itself has loaded; the status
        // is read only after that.
        waitFor(() -> "李四".equals(name.getText().toString()));
        assertEquals("待解决", ((TextView) a.findViewById(R.id.detail_status)).getText().toString());
        // The fragment is attached asynchronously, so the null check must come first or the second
        // call would throw.
        waitFor(() -> fragment(a, AskReplyFragment.class) != null
                && rows(fragment(a, AskReplyFragment.class).getView(), R.id.reply_content).contains("需要话务量、地形和现网站点数据。"));
        AskReplyFragment answers = fragment(a, AskReplyFragment.class);
        // The count comes from the server, so the header text is checked against real data: with 3
        // replies it must begin "已有3".
        int before = replies("q10").size();
        assertTrue(answers.tv_replyCount.getText().toString().startsWith("已有" + before));

        // A text answer goes to the top of the list.
        answers.edit_reply.setText("先做路测，再看话务模型。");
        // The posted answer must be row 0, the server's count must rise by exactly one, and its
        // author must be the signed-in user.
        answers.btn_submit.performClick();
        waitFor(() -> rows(answers.getView(), R.id.reply_content).get(0).equals("先做路测，再看话务模型。"));
        assertEquals(before + 1, replies("q10").size());
        assertEquals("张三", rows(answers.getView(), R.id.reply_user_name).get(0));

        // An answer with a picture, from the picture button.
        answers.edit_reply.setText("附上示意图");
        answers.img_pic.performClick();
        // The picture button carries over both the question id and the text already typed, which
        // the publish screen shows in its own edit box.
        Intent withPic = nextScreen(a);
        assertEquals(PublishAnswerWithPicActivity.class.getName(), className(withPic));
        assertEquals("q10", withPic.getStringExtra("ID"));
        PublishAnswerWithPicActivity publish = Robolectric.buildActivity(PublishAnswerWithPicActivity.class, withPic).setup().get();
        assertEquals("附上示意图", ((EditText) publish.findViewById(R.id.content)).getText().toString());
        // A real file is copied from the seed, so the upload reads actual image bytes.
        File photo = File.createTempFile("answer", ".png");
        Files.copy(Paths.get("stubs/server/seed/ask-media/seed2.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        PublishAnswerWithPicFragment pics = (PublishAnswerWithPicFragment) publish.getSupportFragmentManager()
                .findFragmentById(com.dradador.R.id.layout_content);
        // A path that does not exist goes first; the strip still ends with exactly one item, so
        // the missing file adds nothing.
        pics.clipsuccess(photo.getAbsolutePath() + ".gone");
        pics.clipsuccess(photo.getAbsolutePath());
        Adapter strip = ((AdapterView<?>) publish.findViewById(R.id.question_imglist)).getAdapter();
        // A URL under `/Media/ask/` shows that the picture was uploaded, not only listed.
        waitFor(() -> strip.getCount() == 1 && ((QuestionAttachBean) strip.getItem(0)).url.contains("/Media/ask/"));
        // Menu item 1 submits the answer, and the publish screen finishes once the server accepts
        // it.
        shadowOf(publish).clickMenuItem(1);
        waitFor(publish::isFinishing);
        JsonNode last = null;
        // The loop keeps the last reply with that text; if none matches, `last` stays null and the
        // next line fails the test.
        for (JsonNode r : replies("q10")) if ("附上示意图".equals(r.path("ReplyContent").asText())) last = r;
        assertEquals(1, last.path("Attachments").size());

        // Back on the detail, the list is read again with the picture answer on top.
        ctl.pause().stop().restart().resume();
        waitFor(() -> rows(answers.getView(), R.id.reply_content).indexOf("附上示意图") == 0);
    }

    @Test
    public void theQuestionAnsweredWhileTheDetailIsAwayShowsOnReturn() {
        ActivityController<AskDetailActivity> ctl, closed;
        // The stand-in reads its data under its own lock, so the replies wait until one detail is in the
        // background and the other closed.
        synchronized (ScreenTestSupport.server) {
            // The q10 detail is sent to the background with its state saved, as the framework does
            // before stop.
            ctl = Robolectric.buildActivity(AskDetailActivity.class, open("q10")).setup();
            ctl.pause().saveInstanceState(new Bundle()).stop();
            // A second detail, for q09, is opened and fully destroyed while its request is still
            // unanswered.
            closed = Robolectric.buildActivity(AskDetailActivity.class, open("q09")).setup();
            closed.get().finish();
            closed.pause().stop().destroy();
        }
        // Only the fragment is awaited here; the answers are checked after the return to the
        // foreground.
        waitFor(() -> fragment(ctl.get(), AskReplyFragment.class) != null);
        ctl.restart().resume();
        // The rows must be q10's answers even though a q09 detail was opened and closed in
        // between.
        waitFor(() -> rows(fragment(ctl.get(), AskReplyFragment.class).getView(), R.id.reply_content)
                .contains("需要话务量、地形和现网站点数据。"));
    }

    @Test
    public void askerAddsASupplement() {
        AskDetailActivity a = Robolectric.buildActivity(AskDetailActivity.class, open("q09")).setup().get();
        // `AskDetailHelper.getHelper()` holds the loaded detail; menu item 1 is used only once its
        // status is "Opened".
        waitFor(() -> "Opened".equals(AskDetailHelper.getHelper().getDetail().Status));
        shadowOf(a).clickMenuItem(1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's edit box is found by walking the dialog's views, since the test has no id
        // for it.
        EditText edit = findEdit(dialog.getWindow().getDecorView());
        edit.setText("客户在海外，时差较大");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView supply = a.findViewById(R.id.detail_supply);
        waitFor(() -> supply.getText().toString().contains("客户在海外，时差较大"));
        List<String> saved = new ArrayList<>();
        // The supplement must be stored in the question's `Supplys` array on the server, not only
        // shown on screen.
        for (JsonNode s : AskTestSupport.question("q09").path("Supplys")) saved.add(s.asText());
        assertTrue(saved.contains("客户在海外，时差较大"));
    }

    /**
     * Searches depth-first in child order and returns the first `EditText` found, the view itself
     * included; returns null if there is none.
     */
    static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
