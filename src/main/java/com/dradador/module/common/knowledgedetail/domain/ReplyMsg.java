package com.dradador.module.common.knowledgedetail.domain;

/**
 * EventBus event: the course's average score and comment count arrived.
 */
public class ReplyMsg {
    public int score;
    public int count;

    public ReplyMsg(int score, int count) {
        this.score = score;
        this.count = count;
    }
}
