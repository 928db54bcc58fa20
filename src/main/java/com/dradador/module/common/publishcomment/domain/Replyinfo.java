package com.dradador.module.common.publishcomment.domain;

/**
 * One reply to a comment.
 */
public class Replyinfo {
    public String CnName;
    public String ReplyTimeStr;
    public String ReplyContent;

    public Replyinfo() {
    }
}
