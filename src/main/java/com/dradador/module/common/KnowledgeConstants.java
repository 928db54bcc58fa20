/*
 * Maps the numeric file type of a knowledge item to a display name and to a drawable; the two
 * switches are separate, so a new type needs a case in each.
 */
package com.dradador.module.common;

import com.dradador.elearning.zte.R;

/**
 * File types of knowledge items: their names and icons.
 */
public class KnowledgeConstants {

    /**
     * Returns a fixed Chinese label for types 1 to 17, with 13 and 14 sharing one; any other
     * value, including 0 or a negative, gets the fallback label.
     */
    public static String getFileTypeName(int fileType) {
        switch (fileType) {
        case 1:
            return "文章";
        case 2:
            return "Word";
        case 3:
            return "Excel";
        case 4:
            return "PDF";
        case 5:
            return "文本";
        case 6:
            return "PPT";
        case 7:
            return "图片";
        case 8:
            return "音频";
        case 9:
            return "视频";
        case 10:
            return "Flash";
        case 11:
            return "题库";
        case 12:
            return "课程包";
        case 13:
        case 14:
            return "互动课件";
        case 15:
            return "录屏课程";
        case 16:
            return "考试";
        case 17:
            return "在线课程";
        default:
            return "其他";
        }
    }

    /**
     * Several types share an icon here, and types with a name but no case below, such as 7 and 10,
     * get format_ufo like unknown values; for example type 3 gives format_xls.
     */
    public static int getFileTypeImageRes(int fileType) {
        switch (fileType) {
        case 1:
            return R.drawable.format_article;
        case 3:
            return R.drawable.format_xls;
        case 2:
        case 4:
            return R.drawable.format_pdf;
        case 5:
            return R.drawable.format_txt;
        case 6:
            return R.drawable.format_ppt;
        case 8:
            return R.drawable.format_audio;
        case 9:
            return R.drawable.format_video;
        case 11:
            return R.drawable.format_problem;
        case 12:
            return R.drawable.format_package;
        case 13:
        case 14:
            return R.drawable.format_interaction;
        case 15:
            return R.drawable.format_screen;
        case 16:
            return R.drawable.format_exam;
        case 17:
            return R.drawable.format_online;
        default:
            return R.drawable.format_ufo;
        }
    }
}
