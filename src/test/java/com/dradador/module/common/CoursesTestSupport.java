package com.dradador.module.common;

import static com.dradador.module.ScreenTestSupport.texts;
import static com.dradador.module.ScreenTestSupport.waitFor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dradador.module.ScreenTestSupport;
import com.fasterxml.jackson.databind.JsonNode;

/** Shared by the course screens' tests: the course seed, waiting for texts, tapping a shown text. */
public final class CoursesTestSupport {

    private CoursesTestSupport() {
    }

    /** The course area's data (stubs/server/seed/course.json as changed so far). */
    public static JsonNode course() {
        return ScreenTestSupport.server.data("course");
    }

    public static String title(String knowledgeId) {
        for (JsonNode k : course().path("knowledges")) {
            if (knowledgeId.equals(k.path("ID").asText())) return k.path("Title").asText();
        }
        throw new AssertionError(knowledgeId);
    }

    /** Waits until the activity's window shows every text, and returns what it shows. */
    public static String waitForTexts(FragmentActivity a, String... shown) {
        View root = a.getWindow().getDecorView();
        waitFor(() -> {
            String t = rows(root);
            for (String s : shown) if (!t.contains(s)) return false;
            return true;
        });
        return rows(root);
    }

    /** The texts shown, with every row of a list (scrolled into view or not), joined by " | ". */
    public static String rows(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            android.widget.Adapter adapter = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, (ViewGroup) v);
                if (row != null) out.append(texts(row));
            }
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Whether a comes before b in what the view shows. */
    public static boolean before(String shown, String a, String b) {
        return shown.contains(a) && shown.contains(b) && shown.indexOf(a) < shown.indexOf(b);
    }

    /** Taps the visible row or view that shows the text, as a finger would. */
    public static void tapText(View root, String text) {
        TextView tv = find(root, text);
        if (tv == null) throw new AssertionError("not shown: " + text);
        View v = tv;
        while (true) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            ViewParent p = v.getParent();
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                break;
            }
            if (!(p instanceof View)) throw new AssertionError("nothing to tap: " + text);
            v = (View) p;
        }
        waitFor(() -> true);
    }

    /** The list row (the AdapterView's child) that shows the text. */
    public static View rowOf(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("not shown: " + text);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v;
    }

    static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The activity's fragment of that type. */
    public static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
