/*
 * Checks that the download settings screen writes the resume switch to preferences at once, and
 * that the offline courses screen puts MyDownloadFragment in its layout_content container.
 */
package com.dradador.module.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.download.MyDownloadFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Download settings keep the resume choice; the offline courses screen hosts My downloads. */
@RunWith(RobolectricTestRunner.class)
public class NewSettingActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        ScreenTestSupport.startServer();
    }

    @Test
    public void resumeChoiceIsKeptAndOfflineCoursesShowMyDownloads() {
        NewSettingActivity settings = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        CompoundButton resume = settings.findViewById(R.id.switch_autodownload);
        // Resuming unfinished downloads is on by default; unchecking the switch must turn the
        // preference off without any save step.
        assertTrue(resume.isChecked());
        resume.setChecked(false);
        assertFalse(App.getPrefModule().getAutodownloaduncompleted());

        DownloadActivity offline = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        assertTrue(offline.getSupportFragmentManager().findFragmentById(com.dradador.R.id.layout_content) instanceof MyDownloadFragment);
    }
}
