/*
 * Helpers for the ask-bar tests that read what the lists show and what the test server holds. rows
 * and list walk a view tree to reach adapter views. fragment finds a fragment at most one level
 * below an activity's top-level fragments. titles, question, replies and points read the server's
 * ask data, so tests can compute expected values without relying on the screens.
 */
package com.dradador.module.askbar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.dradador.module.ScreenTestSupport;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/** Reading the ask-bar lists and the stand-in's questions in the ask-bar tests. */
public final class AskTestSupport {

    private AskTestSupport() {
    }

    /** The text of view id in each row of every list under root, as the lists' adapters build them. */
    public static List<String> rows(View root, int id) {
        // A null root yields an empty list, which lets callers pass a fragment's view before it
        // exists.
        List<String> out = new ArrayList<>();
        if (root == null) return out;
        // An adapter view without an adapter is not read here; it falls through and is walked as
        // an ordinary group.
        if (root instanceof AdapterView && ((AdapterView<?>) root).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) root;
            Adapter adapter = list.getAdapter();
            // Unwrapping the header adapter skips header and footer rows, so the result holds data
            // rows only.
            if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each row is inflated fresh with no recycled view, so its text is what the
                // adapter binds for that position, whether or not the row is on screen.
                View row = adapter.getView(i, null, list);
                View v = row.findViewById(id);
                // Rows with no TextView under the given id are skipped, so the result can be
                // shorter than the adapter's count.
                if (v instanceof TextView) out.add(((TextView) v).getText().toString());
            }
            return out;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            // The texts from child views are joined in child order, so several lists under one
            // root appear one after another.
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(rows(g.getChildAt(i), id));
        }
        return out;
    }

    /** The first list (adapter view) under root. */
    public static AdapterView<?> list(View root) {
        // Returns the first adapter view found depth-first, even one with no adapter yet, or null
        // if there is none.
        if (root instanceof AdapterView) return (AdapterView<?>) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                AdapterView<?> found = list(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // Checks each top-level fragment and then its direct children, returning the first
        // instance of the type in manager order. It returns null when none matches, which the
        // tests' wait lambdas check for.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c)) return (T) c;
        }
        return null;
    }

    /** Titles of the stand-in's questions that pass the test, newest first. */
    public static List<String> titles(Predicate<JsonNode> test) {
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode q : ScreenTestSupport.server.list("ask", "questions")) if (test.test(q)) found.add(q);
        // Sorts on the CreateDate text in descending order, so it follows time order only when
        // every date uses the same sortable format.
        found.sort(Comparator.comparing((JsonNode q) -> q.path("CreateDate").asText()).reversed());
        List<String> out = new ArrayList<>();
        for (JsonNode q : found) out.add(q.path("Title").asText());
        return out;
    }

    public static JsonNode question(String id) {
        // Returns the first question with this ID, or null when the server has none.
        for (JsonNode q : ScreenTestSupport.server.list("ask", "questions")) if (id.equals(q.path("ID").asText())) return q;
        return null;
    }

    public static List<JsonNode> replies(String questionId) {
        List<JsonNode> out = new ArrayList<>();
        // Keeps the server's order, so get(0) in the tests is the first reply stored for the
        // question.
        for (JsonNode r : ScreenTestSupport.server.list("ask", "replies")) if (questionId.equals(r.path("QuestionID").asText())) out.add(r);
        return out;
    }

    public static int points(String user) {
        // A user with no recorded balance reads as 100, so before-and-after comparisons work even
        // for users the server never touched.
        return ScreenTestSupport.server.data("ask").path("points").path(user).asInt(100);
    }
}
