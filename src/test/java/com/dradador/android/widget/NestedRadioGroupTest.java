package com.dradador.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradador.module.ScreenTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The bottom navigation's rule: one checked button among buttons nested in their own layouts. */
@RunWith(RobolectricTestRunner.class)
public class NestedRadioGroupTest {

    @BeforeClass
    public static void pointAppAtStandInServer() throws Exception {
        ScreenTestSupport.startServer();
    }

    private static RadioButton nestedButton(Activity a, NestedRadioGroup group, int id) {
        LinearLayout cell = new LinearLayout(a);
        RadioButton button = new RadioButton(a);
        button.setId(id);
        cell.addView(button);
        cell.addView(new TextView(a)); // a badge beside the button
        group.addView(cell);
        return button;
    }

    @Test
    public void checkingOneNestedButtonUnchecksTheOthersAndReportsIt() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        NestedRadioGroup group = new NestedRadioGroup(a, null);
        RadioButton home = nestedButton(a, group, 101);
        RadioButton study = nestedButton(a, group, 102);
        RadioButton more = nestedButton(a, group, 103);
        a.setContentView(group);
        final List<Integer> reported = new ArrayList<>();
        group.setOnCheckedChangeListener(new NestedRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestedRadioGroup g, int checkedId) {
                reported.add(checkedId);
            }
        });

        group.check(101);
        assertTrue(home.isChecked());
        study.performClick();
        assertTrue(study.isChecked());
        assertFalse(home.isChecked());
        assertFalse(more.isChecked());
        group.check(101);
        group.check(101); // checking the checked button again reports nothing
        assertTrue(home.isChecked());
        assertFalse(study.isChecked());
        assertEquals(List.of(101, 102, 101), reported);
    }
}
