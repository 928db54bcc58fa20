/*
 * Lists course player actions that are reported as action logs. Each constant carries a subTarget,
 * a numeric method code and a Chinese description. No constructor assigns target, so every
 * constant reports "course". Every constant uses the three-argument constructor.
 */
package com.zalterix.sdk.course.lib.utils;

public enum LogActionEnum{
    /* 切换流畅/标清/高清/超清......*/
    malver_definition_low("switchRate", "127", "课程-切换流畅"),
    malver_definition_standard("switchRate", "128", "课程-切换标清"),
    malver_definition_high("switchRate", "129", "课程-切换高清"),
    malver_definition_full_high("switchRate", "130", "课程-切换超清"),

    /* 下载视频/音频/文档*/
    downloadvideo("video", "23", "课程-下载视频-"),
    downloadmp3("audio", "23", "课程-下载音频-"),
    downloaddoc("document", "23", "课程-下载文档-"),

    /* 倍速播放*/
    multfast_10("speed", "131", "课程-倍速1.0"),
    multfast_13("speed", "132", "课程-倍速1.3"),
    multfast_15("speed", "133", "课程-倍速1.5"),

    /* 关闭广告 静音 */
    advermentClose("advertisement", "134", "课程-关闭广告"),
    advermentMute("advertisement", "135", "课程-广告静音");

    /* 对象 */
    public String target = "course";
    /* 次级对象 */
    public String subTarget = "";
    /* 操作类型 */
    public String method = "";
    /* 描述 */
    public String description = "";

    /**
     * This form leaves subTarget at its default empty string.
     */
    LogActionEnum(String method, String description) {
        this.method = method;
        this.description = description;
    }

    LogActionEnum(String subTarget, String method, String description) {
        this.subTarget = subTarget;
        this.method = method;
        this.description = description;
    }
}
