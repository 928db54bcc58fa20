package com.dradador.module.msg.bean;

/**
 * One message category with its number of unread messages.
 */
public class MsgSummary {
    public String title;
    public int type;
    public int newCount;
}
