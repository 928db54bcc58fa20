/*
 * Checks the SDK's dialog helpers and navigation bar on a Robolectric activity. The first test
 * shows a ConfirmDialogUtil dialog, then an AlertDialogUtil one, and both report to the same
 * CallBackListener. The order of entries in answers therefore shows which button fired each
 * callback. The second test builds a NavigationView and checks that its back and more views report
 * through the listener held by NavigationLogic's shared instance.
 */
package com.zalterix.sdk.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zalterix.sdk.ui.NavigationView.NavigationLogic;
import com.zalterix.sdk.ui.NavigationView.NavigationView;
import com.zalterix.sdk.ui.R;
import com.zalterix.sdk.ui.pickerview.listener.CallBackListener;

import com.zalterix.sdk.SdkTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogUtilTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SdkTestSupport.server(); // App, created for each test, reaches the server at start
    }

    /** The confirm dialog shows its texts; cancel reports onFailure, confirm onSuccess. */
    @Test
    public void confirmDialogShowsAndCallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        // One listener is shared by both dialogs; the final list order proves cancel came first
        // from the confirm dialog and ok second from the alert.
        CallBackListener listener = new CallBackListener() {
            @Override
            public void onSuccess() { answers.add("ok"); }

            @Override
            public void onFailure() { answers.add("cancel"); }
        };
        // The button texts go cancel first and confirm second, as the check on confirm_btn shows.
        Dialog dialog = new ConfirmDialogUtil(activity).showConfirm("流量提醒", "当前为移动网络", new String[]{"取消", "继续"}, false, listener);
        assertTrue(dialog.isShowing());
        assertEquals("流量提醒", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("继续", ((TextView) dialog.findViewById(R.id.confirm_btn)).getText().toString());
        // Cancel both dismisses the dialog and calls onFailure.
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertFalse(dialog.isShowing());

        // An empty title hides the title view instead of showing a blank line.
        Dialog alert = new AlertDialogUtil(activity).showAlert("", "暂无下载内容", "确定", true, listener);
        assertEquals(View.GONE, alert.findViewById(R.id.title_tv).getVisibility());
        alert.findViewById(R.id.confirm_btn).performClick();
        assertEquals(List.of("cancel", "ok"), answers);
    }

    /** The navigation bar's back and more taps reach the page's listener. */
    @Test
    public void navigationViewCallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationView nav = new NavigationView(activity);
        activity.setContentView(nav);
        nav.setTitle("课程");
        final List<String> taps = new ArrayList<>();
        // The listener sits on NavigationLogic's shared instance rather than on the view, yet the
        // view's clicks still reach it even though it is set after the view is created.
        NavigationLogic.getIns().setOnNavigationListener(new NavigationLogic.OnNavigationListener() {
            public void onBack() { taps.add("back"); }
            public void onMore() { taps.add("more"); }
        });
        assertEquals("课程", ((TextView) nav.findViewById(R.id.nav_toolbar_title)).getText().toString());
        // Back is wired on the layout around the back icon, so that layout is the view clicked.
        nav.findViewById(R.id.nav_toolbar_back_img_layout).performClick();
        nav.findViewById(R.id.nav_toolbar_more_img).performClick();
        assertEquals(List.of("back", "more"), taps);
    }
}
