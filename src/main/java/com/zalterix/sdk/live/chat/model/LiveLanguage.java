/*
 * Holds one text in three language variants. Each variant is null unless it has been set.
 */
package com.zalterix.sdk.live.chat.model;

/**
 * 多语言文字 {en, tw, zh}
 */
public class LiveLanguage {
    private String en;
    private String tw;
    private String zh;

    public String getEn() {
        return en;
    }

    public String getTw() {
        return tw;
    }

    public String getZh() {
        return zh;
    }
}
