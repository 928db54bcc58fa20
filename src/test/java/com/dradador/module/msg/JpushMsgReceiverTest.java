/*
 * Sends JPush message intents straight into JpushMsgReceiver.onReceive. It then checks the counts
 * kept by JpushMessageModule, the order shown in NewMessageListActivity and the detail screen a
 * row opens. Each message carries its guid, type and title in the EXTRA_EXTRA JSON string. Opening
 * a message's detail page lowers the unread count by one. The detail WebView's client must send
 * off-site links out as a view intent while the message page stays loaded.
 */
package com.dradador.module.msg;

import static com.dradador.module.ScreenTestSupport.className;
import static com.dradador.module.ScreenTestSupport.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.msg.bean.MessageBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

/** Push messages: each one received is stored unread, the list shows the newest first, and opening one marks it read. */
@RunWith(RobolectricTestRunner.class)
public class JpushMsgReceiverTest {

    @BeforeClass
    public static void server() throws Exception {
        ScreenTestSupport.startServer();
    }

    /**
     * The values are concatenated into the JSON without escaping, so the titles here must hold no
     * quotes or backslashes.
     */
    private static void push(String guid, String type, String title) throws InterruptedException {
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, title)
                .putExtra(JPushInterface.EXTRA_EXTRA,
                        "{\"guid\":\"" + guid + "\",\"msgparamtype\":\"" + type + "\",\"title\":\"" + title + "\",\"headpic\":\"\"}");
        new JpushMsgReceiver().onReceive(App.getInstance(), intent);
        // The pause gives the two messages different receipt times, so the newest-first order is
        // decided.
        Thread.sleep(5);
    }

    @Test
    public void receivedMessagesAreStoredListedNewestFirstAndOpened() throws Exception {
        ScreenTestSupport.signIn();
        push("m-1", "300", "系统升级通知&System upgrade");
        push("m-2", "500", "年度培训公告|Annual training");
        JpushMessageModule messages = JpushMessageModule.getModule();
        // Both pushed messages count as new.
        assertEquals(2, messages.getnewAllCount());
        // Of the two types pushed, 300 and 500, exactly one is counted as Placard.
        assertEquals(1, messages.getnewCountForType(JpushMessageModule.MsgProperty.Placard));

        NewMessageListActivity list = Robolectric.buildActivity(NewMessageListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.msg_list);
        assertEquals(2, rows.getAdapter().getCount());
        // m-2 was pushed last, so it heads the list.
        assertEquals("m-2", ((MessageBean) rows.getAdapter().getItem(0)).getMsgID());
        assertTrue(ScreenTestSupport.texts(rows.getAdapter().getView(0, null, rows)).startsWith("年度培训公告"));

        // Clicking row 0 opens m-2.
        shadowOf(rows).performItemClick(0);
        Intent open = nextScreen(list);
        assertEquals(MessageDetailActivity.class.getName(), className(open));
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
        WebView page = detail.findViewById(com.dradador.R.id.webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("msgid=m-2"));
        // Opening m-2 marked it read, so the unread count drops from 2 to 1.
        assertEquals(1, messages.getnewAllCount());

        // A link to another site opens in the browser, not in the page that reaches the app.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example/x");
        // The started intent carries the off-site link as its data.
        assertEquals("http://other.example/x", shadowOf(detail).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("msgid=m-2"));
    }
}
