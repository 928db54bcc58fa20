/*
 * Quiz card sent by the host. AnswerManager uses questionType to choose single or multiple choice,
 * and it shows options in list order.
 */
package com.zalterix.sdk.live.pull.bean.chatMessage;

import java.util.List;

/**
 * 答题卡：questionType "1" 单选、"2" 多选；options 为选项（如 A、B、C、D），countDown 为答题秒数
 */
public class ScantronInfo {
    /**
     * AnswerManager treats any other questionType, null included, as multiple choice.
     */
    public static final String TYPE_SINGLE = "1";

    private String notifyId;
    private String questionType;
    private String title;
    private List<String> options;
    private int countDown;

    public String getNotifyId() {
        return notifyId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getOptions() {
        return options;
    }

    public int getCountDown() {
        return countDown;
    }
}
