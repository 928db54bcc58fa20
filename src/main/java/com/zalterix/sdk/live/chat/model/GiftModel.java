/*
 * Holds one gift's id, name, image url, point value, unit, batch value and two language texts. All
 * eight fields are read through getters only, and nothing in this class sets them.
 */
package com.zalterix.sdk.live.chat.model;

/**
 * 礼物（礼物列表的一项，也是礼物消息的内容）
 * unitLanguage and nameLanguage hold LiveLanguage JSON as text.
 */
public class GiftModel {
    private String pid;
    private String name;
    private String imgUrl;
    private int point;
    private String unit;
    private String unitLanguage;
    private String nameLanguage;
    private int batchPresent;

    public String getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getPoint() {
        return point;
    }

    public String getUnit() {
        return unit;
    }

    public String getUnitLanguage() {
        return unitLanguage;
    }

    public String getNameLanguage() {
        return nameLanguage;
    }

    public int getBatchPresent() {
        return batchPresent;
    }
}
