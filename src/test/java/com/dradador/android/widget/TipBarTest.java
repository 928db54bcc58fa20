package com.dradador.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.dradador.common.PrefModule;
import com.dradador.elearning.zte.R;
import com.dradador.module.Framework;
import com.dradador.module.ScreenTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A tip takes its look and text size from tipStyle; closing it hides it and stores, under the tip's key, that it is not to be shown again. */
@RunWith(RobolectricTestRunner.class)
public class TipBarTest {

    @BeforeClass
    public static void pointAppAtStandInServer() throws Exception {
        ScreenTestSupport.startServer();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void closingATipHidesItAndStoresThatItIsDismissed() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        TipBar tip = new TipBar(a, Robolectric.buildAttributeSet().build());
        tip.setTipText("第一次使用？");
        tip.setTipKeyListener(new TipBar.TipKeyListener() {
            @Override
            public String getKey() {
                return "plan_tip";
            }
        });
        a.setContentView(tip);
        PrefModule pref = Framework.getModule(PrefModule.class);
        assertTrue(pref.getTipDisplay("plan_tip"));
        // tipStyle's colour reaches the bar through the Tip attributes' indexes
        assertEquals(a.getResources().getColor(R.color.widgets_tip_background),
                ((ColorDrawable) tip.getChildAt(0).getBackground()).getColor());
        // and its text size, in pixels as the dimension gives them (14sp is 28px at xhdpi)
        assertEquals(28f, ((TextView) tip.findViewById(R.id.tiptext)).getTextSize(), 0.01f);

        tip.findViewById(R.id.closetip).performClick();

        assertFalse(tip.findViewById(R.id.tiptext).isShown());
        assertFalse(pref.getTipDisplay("plan_tip"));
        assertTrue(pref.getTipDisplay("other_tip"));
    }
}
