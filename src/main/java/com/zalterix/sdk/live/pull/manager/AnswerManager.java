/*
 * Shows a quiz card in an AnswerLayout and converts the submitted positions into option strings
 * for a callback. It tracks only the notifyId of the card now shown, so a stop message for an
 * older card leaves the current one up.
 */
package com.zalterix.sdk.live.pull.manager;

import android.app.Activity;

import com.zalterix.sdk.live.pull.bean.chatMessage.ScantronInfo;
import com.zalterix.sdk.live.pull.ui.widget.AnswerLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 答题卡：把主播发来的题目显示到 AnswerLayout，选中的位置换成选项交给回调
 */
public class AnswerManager {
    private final Activity activity;
    private final AnswerLayout answerLayout;
    /**
     * Null when no card is shown; cleared by hideAnswerView.
     */
    private String currentNotifyId;

    public AnswerManager(Activity activity, AnswerLayout answerLayout) {
        this.activity = activity;
        this.answerLayout = answerLayout;
    }

    public void showAnswerView(ScantronInfo scantronInfo, final OnAnswerListener listener) {
        // A null card or a finishing activity leaves the layout, the listener and the current id
        // unchanged.
        if (activity.isFinishing() || scantronInfo == null) {
            return;
        }
        currentNotifyId = scantronInfo.getNotifyId();
        // A null option list becomes empty, so the toArray call and the bounds check below still
        // work; any position then falls out of range.
        final List<String> options = scantronInfo.getOptions() != null ? scantronInfo.getOptions() : new ArrayList<String>();
        // Only the value "1" counts as single choice, so a null type gives multiple choice.
        boolean single = ScantronInfo.TYPE_SINGLE.equals(scantronInfo.getQuestionType());
        // The new listener captures this card's option list and callback.
        answerLayout.setSubmitClickListener(new AnswerLayout.OnSubmitClickListener() {
            @Override
            public void onSubmitClick(Set<Integer> positions) {
                List<String> answer = new ArrayList<>();
                // A TreeSet sorts the positions, so answers come out in option order whatever
                // order the Set had.
                for (int position : new TreeSet<>(positions)) {
                    // Positions out of range are dropped: with options A, B, C, D and positions
                    // {2, 0, 9}, the answer is A, C.
                    if (position >= 0 && position < options.size()) {
                        answer.add(options.get(position));
                    }
                }
                // With no listener, the answer is built but not delivered.
                if (listener != null) {
                    listener.onAnswer(answer.toArray(new String[0]));
                }
            }
        });
        answerLayout.show(single, scantronInfo.getTitle(), options.toArray(new String[0]), scantronInfo.getCountDown());
    }

    public void hideAnswerView() {
        // Clearing the id first means a later stop carrying the old id does nothing.
        currentNotifyId = null;
        answerLayout.hide();
    }

    /** Hides the card only when it is the one the host stopped. */
    public void hideAnswerView(String notifyId) {
        // A null id never matches, and neither does any id once the card has been hidden.
        if (notifyId != null && notifyId.equals(currentNotifyId)) {
            hideAnswerView();
        }
    }

    public interface OnAnswerListener {
        void onAnswer(String[] answerItems);
    }
}
