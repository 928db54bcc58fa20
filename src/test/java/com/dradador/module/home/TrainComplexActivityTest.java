/*
 * Starts TrainComplexActivity with either a url_from or a url extra and checks the MobileLogin
 * address its WebView loads. That address is built from the h5 base and the signed-in account ID
 * and org code. The test then calls the page's "notic" JavaScript bridge by reflection, as the
 * page script would, and checks that the course's task id was recorded through CommonUtil.
 */
package com.dradador.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.Global;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.util.CommonUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My training: the mixed-training H5 page opens signed in, and the page's play call records the course's task. */
@RunWith(RobolectricTestRunner.class)
public class TrainComplexActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        ScreenTestSupport.startServer();
    }

    @Test
    public void theTrainingPageOpensSignedInAndPlaysWithItsTask() throws Exception {
        ScreenTestSupport.signIn();
        // Given url_from /h5/h5mixedtraining.htm, the expected from parameter is
        // /h5/h5mixedtraininglist.htm.
        Intent intent = new Intent(App.getInstance(), TrainComplexActivity.class).putExtra("url_from", "/h5/h5mixedtraining.htm");
        TrainComplexActivity train = Robolectric.buildActivity(TrainComplexActivity.class, intent).setup().get();
        WebView page = train.findViewById(R.id.exam_webview);
        assertEquals(Global.getProperty("h5") + "/Common/MobileLogin.ashx?name=" + App.getPrefModule().getAccountID()
                + "&orgcode=" + App.getPrefModule().getOrgCode() + "&from=/h5/h5mixedtraininglist.htm", shadowOf(page).getLastLoadedUrl());
        // a page path with a percent-encoded query opens as given
        Intent points = new Intent(App.getInstance(), TrainComplexActivity.class).putExtra("url", "h5/h5mypoints.htm?t=%E5%AD%A6");
        WebView pointsPage = Robolectric.buildActivity(TrainComplexActivity.class, points).setup().get().findViewById(R.id.exam_webview);
        assertTrue(shadowOf(pointsPage).getLastLoadedUrl().endsWith("&from=/h5/h5mypoints.htm?t=%E5%AD%A6"));

        // The bridge's class is not named here, so its ten-string method is found and called by
        // reflection.
        Object bridge = shadowOf(page).getJavascriptInterface("notic");
        // The first argument is the knowledge id and the last is the task id. getTaskId then reads
        // the task back by that knowledge id.
        bridge.getClass().getMethod("jsCallAndroid", String.class, String.class, String.class, String.class, String.class,
                String.class, String.class, String.class, String.class, String.class)
                .invoke(bridge, "kng-course-0001", "1", "9", "", "5G网络架构入门", "", "2017/05/10 09:00:00", "培训中心", "/kng/view/kng-course-0001.htm", "task-7");
        assertEquals("task-7", CommonUtil.getTaskId(train, "kng-course-0001"));
    }
}
