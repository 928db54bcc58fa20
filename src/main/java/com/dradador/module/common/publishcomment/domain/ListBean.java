package com.dradador.module.common.publishcomment.domain;

import java.util.List;

/**
 * EventBus event: the replies of the comment at a list position changed.
 */
public class ListBean {
    private int position;
    private List<Replyinfo> replyinfos;

    public ListBean(int position, List<Replyinfo> replyinfos) {
        this.position = position;
        this.replyinfos = replyinfos;
    }

    public int getPosition() {
        return position;
    }

    public List<Replyinfo> getReplyinfos() {
        return replyinfos;
    }
}
