/*
 * Exercises the settings screen and two screens it opens, against the shared server. The switches
 * are checked through the preference values they write. The English choice is checked through the
 * intent that restarts MainActivity and the texts of the rebuilt main screen. About is checked
 * through the texts in its window.
 */
package com.dradador.module.setting;

import static com.dradador.module.ScreenTestSupport.className;
import static com.dradador.module.ScreenTestSupport.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dradador.android.widget.Switch;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.MainActivity;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.util.CommonUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings: the two switches keep their choice, English restarts Main in English, About shows the version and org. */
@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        ScreenTestSupport.startServer();
    }

    @Test
    public void switchesKeepTheUsersChoice() {
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        // Auto update is expected to be on by default.
        assertTrue(App.getPrefModule().isUpdateAuto());
        ((Switch) settings.findViewById(R.id.switch1)).setChecked(false);
        ((Switch) settings.findViewById(R.id.switch2)).setChecked(false);
        // Both preferences are read straight after setChecked, so the switches must write them at
        // once, with no save step.
        assertFalse(App.getPrefModule().isUpdateAuto());
        assertFalse(App.getPrefModule().isShowMsg());
    }

    @Test
    public void choosingEnglishRestartsMainInEnglish() {
        ScreenTestSupport.signIn();
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        String before = ScreenTestSupport.texts(settings.getWindow().getDecorView());
        // The screen starts in Chinese. The whole window text is passed as the failure message, so
        // a failure shows what was actually displayed.
        assertTrue(before, before.contains("语言设置"));
        settings.findViewById(R.id.set_language).performClick();
        Intent toLanguage = nextScreen(settings);
        LanguageSettingActivity language = Robolectric.buildActivity(LanguageSettingActivity.class, toLanguage).setup().get();
        // Tapping the English row must switch the app's language and start MainActivity with
        // FLAG_ACTIVITY_CLEAR_TASK.
        language.findViewById(R.id.llt_en).performClick();
        Intent restart = nextScreen(language);
        assertEquals(MainActivity.class.getName(), className(restart));
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(CommonUtil.isEnglish());
        // Built from the restart intent: its labels must be English, and 首页 must be absent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        String shown = ScreenTestSupport.texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Home") && shown.contains("Study") && !shown.contains("首页"));
    }

    @Test
    public void aboutShowsTheVersionAndOrg() {
        // The org configuration supplies the OrgName that About must show.
        ScreenTestSupport.configureOrg();
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_about).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, nextScreen(settings)).setup().get();
        String shown = ScreenTestSupport.texts(about.getWindow().getDecorView());
        // The version line is the setting_currentVersion string followed directly by the local
        // version name, with no separator.
        assertTrue(shown, shown.contains(App.getInstance().getString(R.string.setting_currentVersion) + App.getLocalVersionName()));
        assertTrue(shown, shown.contains(ScreenTestSupport.org().path("OrgName").asText()));
    }
}
