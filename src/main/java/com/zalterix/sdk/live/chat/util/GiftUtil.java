/*
 * Helpers for the gift panel: a ceiling division for page counts, image URLs built with a size
 * suffix unless the URL is a GIF, and display text chosen by the device locale. Localized text
 * comes from a LiveLanguage holder, either given directly or parsed from JSON. It falls back to a
 * supplied default when the entry for the current locale is empty.
 */
package com.zalterix.sdk.live.chat.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalterix.sdk.live.chat.R;
import com.zalterix.sdk.live.chat.model.LiveLanguage;
import com.zalterix.sdk.live.lib.utils.GSONUtil;

import java.util.Locale;

/**
 * Description : 礼物工具类
 */

public class GiftUtil {
    /**
     * Filled as url, width, height; for example "a.png", 100, 80 gives "a.png@w_100,h_80,f_png".
     */
    private static String REAL_PIC_URL = "%s@w_%d,h_%d,f_png"; //规定裁剪图片URL格式（类型默认为png）
    private static String GIF_SUFFIX = ".gif"; //gif后缀

    private GiftUtil() {
    }

    /**
     * 计算礼物总页数
     *
     * @param giftCount 礼物总数量
     * @param row       行数
     * @param col       列数
     * @return 总页数
     */
    public static int getPageCount(int giftCount, int row, int col) {
        int pageSize = row * col;
        // Ceiling division: 25 gifts on a 2x4 page give 3 full pages plus 1 for the remainder, so
        // 4; a row or col of 0 throws ArithmeticException.
        if (giftCount % pageSize == 0) {
            return giftCount / pageSize;
        } else {
            return giftCount / pageSize + 1;
        }
    }


    /**
     * 当返回url为gif动画类型则不裁剪,不设置宽高
     */
    public static String getRealPicUrl(String url, int width, int height){
        String realUrl;

            // A null url is not treated as a GIF, so it is formatted as the text "null" followed
            // by the suffix.
            if (!isGifPic(url)) {
                realUrl =  getCropPicUrl(url,width,height);
            } else {
                realUrl = url;
            }

        return realUrl;
    }


    /**
     * 图片URL裁剪操作
     *
     * @param left   裁剪图片到相应的宽度
     * @param height 裁剪图片到相应的高度
     * @param url    原始图片URL
     * @return 裁剪好的图片URL （类型默认为png）
     */
    public static String getCropPicUrl(String url, int left, int height) {
        return String.format(Locale.getDefault(), REAL_PIC_URL, url, left, height);
    }

    /**
     * Gif动态图片
     */
    private static boolean isGifPic(String url) {
        // Case-sensitive and checks only the very end, so ".GIF", or a query string after ".gif",
        // counts as not a GIF.
        return url != null && url.endsWith(GIF_SUFFIX);
    }


    //==============================================礼物数量单位======================================================

    /**
     * 选择默认礼物数量单位
     * @param context 上下文
     * @param obj 礼物默认数量单位
     */
    public static String getDefaultUnit(Context context, String obj){
        // The given unit is used only for zh-CN; any other locale, or a null obj, gets the string
        // resource.
        return (obj == null || !isChineseLocal(context)) ? context.getString(R.string.gift_default_unit) : obj;
    }

    /**
     * 根据语言环境选择相应的列表内容
     */
    public static String getStringByLang(Context context, String liveLanguageStr, String defaultString) {
        LiveLanguage liveLanguage = GSONUtil.getResponse(liveLanguageStr, LiveLanguage.class);
        return getStringByLang(context, liveLanguage, defaultString);
    }

    /**
     * 根据语言环境选择相应的列表内容
     *
     * @param liveLanguage 多语言类
     * @return 选择相应的多语言内容
     */
    public static String getStringByLang(Context context, LiveLanguage liveLanguage, String defaultString) {
        // Any en locale picks en, zh outside CN (for example zh-TW) picks tw, and every other
        // locale, zh-CN included, picks zh; a null holder returns defaultString untouched.
        if (liveLanguage != null) {
            if (isEnglishLocal(context)) {
                defaultString = getResult(liveLanguage.getEn(), defaultString);
            } else if(isTraditionalLocal(context)) {
                defaultString = getResult(liveLanguage.getTw(), defaultString);
            } else {
                defaultString = getResult(liveLanguage.getZh(), defaultString);
            }
        }
        return defaultString;
    }

    /**
     * 判断当前语言是不是英文
     */
    public static boolean isEnglishLocal(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage().equals("en");
    }

    /**
     * 判断当前语言是不是中文
     */
    public static boolean isChineseLocal(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return "zh".equals(language) && "CN".equals(country);
    }

    /**
     * 判断当前语言是不是繁体
     */
    public static boolean isTraditionalLocal(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return "zh".equals(language) && !"CN".equals(country);
    }

    private static String getResult(String result, String defaultStr) {
        // Null and empty both fall back to the default.
        return TextUtils.isEmpty(result) ? defaultStr : result;
    }
}
