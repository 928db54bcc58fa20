/*
 * Holds app-wide helpers for dialogs, dp conversion, status bar tinting, a one-entry task-id store
 * and the app language setting. The language state lives in the "plan" preferences: "isSystem"
 * (true when never set) means follow the device, and "language" holds 1 for Chinese or 2 for
 * English only while that flag is false. isEnglish reads the stored value and otherwise falls back
 * to the app's current resource locale. changeAndRecordAppLanguage rewrites the app Resources
 * locale and records the choice. checkUrl, getCommon and getFrom use isEnglish to add or strip the
 * "/en" URL markers.
 */
package com.dradador.module.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.zalterix.sdk.ui.pickerview.listener.CallBackListener;
import com.zalterix.sdk.ui.util.ConfirmDialogUtil;

import io.vov.vitamio.utils.Log;

import java.util.Locale;

/**
 * 用来获取一些通用的方法
 */
public class CommonUtil {
        /**
         * Shows a one-button dialog; the button's listener does nothing, so pressing it only
         * closes the dialog.
         */
        public static void showCommonDialog(Activity activity, String title, String msg) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
                mBuilder.setTitle(title);
                mBuilder.setMessage(msg);
                mBuilder.setPositiveButton(activity.getString(R.string.I_know), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                });
                AlertDialog dialog = mBuilder.create();
                dialog.show();
        }

        /**
         * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 10 dp at density 2.75
         * gives 27.5 + 0.5 = 28 px.
         */
        public static int dip2px(Activity activity, int dpValue) {
                final float scale = activity.getResources().getDisplayMetrics().density;
                return (int) (dpValue * scale + 0.5f);
        }

        /**
         * On API 19 and above, makes the status bar translucent and adds a coloured bar of
         * status-bar height to the decor view; below API 19 it does nothing. Each call adds
         * another bar view.
         */
        public static void setStatueColor(Activity activity, int StateColor, boolean isFit) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        View statusBarView = createStatusView(activity, StateColor);
                        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                        decorView.addView(statusBarView);
                        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
                        // Takes the first child of the content frame, so setContentView must
                        // already have run; otherwise rootView is null and the isFit branch
                        // throws.
                        ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);
                        if (isFit) {
                                // 设置fitsSystemWindow使布局内容紧贴状态栏，可以起到为状态栏着色的目的
                                rootView.setFitsSystemWindows(true);
                                // 设置clipToPadding使layout内容紧贴状态栏
                                rootView.setClipToPadding(true);

                        }
                }
        }

        /**
         * 生成一个和状态栏大小相同的颜色矩形条
         *
         * @param activity 需要设置的activity
         * @param color    状态栏颜色值
         * @return 状态栏矩形条
         */
        private static View createStatusView(Activity activity, int color) {
                // 获得状态栏高度
                int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                // If the platform has no "status_bar_height" dimen, resourceId is 0 and
                // getDimensionPixelSize throws Resources.NotFoundException.
                int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
                // 绘制一个和状态栏一样高的矩形
                View statusView = new View(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        statusBarHeight);
                statusView.setLayoutParams(params);
                statusView.setBackgroundColor(color);
                return statusView;
        }

        /**
         * 通过字符串来记录任务id
         */
        public static void setKngIdTaskId(Context mContext, String kngId, String taskId) {
                // Clears the whole "traincomplex" file before writing, so it only ever holds the
                // latest kngId-to-taskId pair; commit writes synchronously.
                SharedPreferences sp = mContext.getSharedPreferences("traincomplex", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.clear();
                edit.putString(kngId, taskId);
                edit.commit();
        }

        /**
         * 通过知识点id获取任务id
         *
         * @param kngId      知识点id
         * @return 任务id
         */
        public static String getTaskId(Context mContext, String kngId) {
                SharedPreferences sp = mContext.getSharedPreferences("traincomplex", Context.MODE_PRIVATE);
                // Returns "" when kngId was never stored, and also when a different kngId has been
                // stored since, because setKngIdTaskId clears the file.
                String taskId = sp.getString(kngId, "");
                return taskId;
        }

        /**
         * 是否是英语
         */
        public static boolean isEnglish() {
                Context mContext = App.getInstance();
                boolean isEn = false;
                // Stored 2 means English and 1 means Chinese; -1 (following the system or nothing
                // stored) falls through to the current locale. getHistoryLanguage may be read
                // twice here, and each read hits preferences.
                if (getHistoryLanguage(mContext) == 2) {
                        isEn = true;
                } else if (getHistoryLanguage(mContext) == 1) {
                        isEn = false;
                } else {
                        String lug;

                        // Uses the first entry of the locale list on API 24 and above, and the
                        // older single locale field below that. These read the app's own
                        // resources, so a locale set by changeAndRecordAppLanguage is what is
                        // seen.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                lug = App.instance.getResources().getConfiguration().getLocales().get(0).getLanguage();
                        } else {
                                lug = App.instance.getResources().getConfiguration().locale.getLanguage();
                        }

                        isEn = lug.equals("en");

                }

                return isEn;
        }

        /**
         * 判断当前系统是否是english
         */
        public static boolean isSystemEnglish() {
                // Same locale test as isEnglish's fallback, but it ignores the stored preference.
                // It reads the app resources rather than Resources.getSystem(), so it reflects any
                // locale the app has forced.
                boolean isEn = false;

                String lug;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        lug = App.instance.getResources().getConfiguration().getLocales().get(0).getLanguage();
                } else {
                        lug = App.instance.getResources().getConfiguration().locale.getLanguage();
                }

                isEn = lug.equals("en");


                return isEn;
        }


        /**
         * 获取历史语言记录,随系统
         */
        public static int getHistoryLanguage(Context mContext) {
                // Returns -1 whenever the follow-system flag is true, which is also the default;
                // otherwise it returns the stored value or -1.
                int lan = -1;
                if (!getIsSystemLanguage()) {
                        SharedPreferences sp = mContext.getSharedPreferences("plan", Context.MODE_PRIVATE);
                        lan = sp.getInt("language", -1);
                }
                return lan;
        }


        /**
         * 存储语言
         */
        public static void reCordLanguage(int record) {
                // In follow-system mode the value is removed instead of written, so a recorded
                // language exists only while that mode is off.
                if (getIsSystemLanguage()) {
                        clearLanguage();
                } else {
                        SharedPreferences sp = App.getInstance().getSharedPreferences("plan", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putInt("language", record);
                        edit.commit();
                }


        }

        /**
         * 清除当前语言
         */
        public static void clearLanguage() {
                // Removes only "language"; the "isSystem" flag is kept.
                SharedPreferences sp = App.getInstance().getSharedPreferences("plan", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.remove("language");
                edit.commit();
        }

        /**
         * 设置是否是随着系统语言
         */
        public static void setIsSystemLanguage(boolean isSys) {
                // Writes only the flag; the stored language is not cleared until reCordLanguage or
                // reSetLanguage runs while the flag is true.
                SharedPreferences sp = App.getInstance().getSharedPreferences("plan", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putBoolean("isSystem", isSys);
                edit.commit();
        }

        /**
         * 看选择的是否是随着系统
         */
        public static boolean getIsSystemLanguage() {
                SharedPreferences sp = App.getInstance().getSharedPreferences("plan", Context.MODE_PRIVATE);
                return sp.getBoolean("isSystem", true);
        }

        /**
         * 对加载的URL进行地址处理
         */
        public static String checkUrl(String url) {
                // Both replace calls act on every occurrence. For example, in English
                // "h/Common/x?from=a" becomes "h/en/Common/x?from=/ena". If either marker is
                // already present, nothing is rewritten, including the other marker.
                if (isEnglish()) {
                        if (!url.contains("/en/Common") && !url.contains("from=/en")) {
                                url = url.replace("/Common", CommonUtil.getCommon());
                                url = url.replace("from=", CommonUtil.getFrom());
                        }

                } else {
                        if (url.contains("/en/Common") || url.contains("from=/en")) {
                                // getCommon and getFrom re-check isEnglish, which is false here,
                                // so they return "/Common" and "from=" and strip the markers.
                                url = url.replace("/en/Common", CommonUtil.getCommon());
                                url = url.replace("from=/en", CommonUtil.getFrom());
                        }

                }
                return url;
        }


        /**
         * 检测语言设置
         */
        public static void reSetLanguage() {
                // Clears a stale recorded language only when following the system; otherwise it
                // changes nothing.
                if (getIsSystemLanguage()) {
                        clearLanguage();
                        Mylog.getIns().i("多语言: 随从系统, 清除记录");
                }
        }

        /**
         * 设置系统当前语言环境为英文
         */
        public static void setEnglishEv(Context mContext) {
                // Changes the Configuration object held by these resources and applies it. No
                // preference is recorded, so getHistoryLanguage is unaffected.
                Resources resources =  mContext.getResources();
                Configuration config = resources.getConfiguration();
                DisplayMetrics dm = resources.getDisplayMetrics();
                config.locale = Locale.ENGLISH;
                resources.updateConfiguration(config, dm);
        }

        /**
         * 获取from的值,现在英文再from后面拼接/en
         */
        public static String getFrom() {
                String from = "from=";
                if (isEnglish()) {
                        from = "from=/en";
                }
                return from;
        }

        /**
         * 获取Common,现在英文在Common前面拼接en
         */
        public static String getCommon() {
                String common ="/Common";
                if (isEnglish()) {
                        common = "/en/Common";
                }
                return common;
        }

        /**
         * Instance method, unlike the rest, so callers need a CommonUtil object. The title comes
         * from R.string.flowmonitor and the buttons are cancel then confirm. Both callbacks only
         * call super, so neither choice triggers any action here.
         */
        public void showDialog(Activity activity,String message) {
                ConfirmDialogUtil.getInstance(activity).showConfirm(message,activity.getString(R.string.flowmonitor), new String[]{activity.getString(com.dradador.R.string.cancel),activity.getString(com.dradador.R.string.confirm)}, true, new CallBackListener() {
                        @Override
                        public void onFailure() {
                                super.onFailure();
                        }

                        @Override
                        public void onSuccess() {
                                super.onSuccess();
                        }
                });
        }

        /**
         * Matches substrings: "HK_TW" gives Traditional Chinese, "zh_CN" gives Simplified, and
         * anything else, including "en" or "", gives English. Both Chinese choices record 1, so
         * setHistoryLanguage later restores Simplified for either.
         */
        public static void changeAndRecordAppLanguage(String language) {
                try {
                        Resources resources = App.getInstance().getResources();
                        Configuration configuration = resources.getConfiguration();
                        DisplayMetrics dm = resources.getDisplayMetrics();

                        if (language.contains("HK_TW")) {//繁体
                                configuration.locale = Locale.TRADITIONAL_CHINESE;
                                // The preference is recorded before updateConfiguration runs, so
                                // an exception there leaves the record changed while the locale is
                                // not.
                                reCordLanguage(1);
                                Mylog.getIns().i("多语言: change~zn-1");
                        } else if (language.contains("zh_CN")) {//中文
                                configuration.locale = Locale.SIMPLIFIED_CHINESE;
                                reCordLanguage(1);
                                Mylog.getIns().i("多语言: change~zn-2");
                        } else {
                                configuration.locale = Locale.ENGLISH;//英文
                                reCordLanguage(2);
                                Mylog.getIns().i("多语言: change~en");
                        }
                        resources.updateConfiguration(configuration, dm);
                } catch (Exception e) {
                        // A null language throws NullPointerException on contains; like any other
                        // exception, it is logged and swallowed.
                        Log.e("e", e.toString());
                }
        }


        public static String getSystemLanguage() {
                // Reads the device configuration, which the app's own updateConfiguration does not
                // change. Locale.toString gives strings such as "zh_CN" or "zh_TW_#Hant".
                Locale sysLocale = Resources.getSystem().getConfiguration().locale;
                String language = "";
                String lan = sysLocale.toString();
                // Hong Kong and Taiwan Chinese map to "en", so this method never yields a string
                // that reaches the HK_TW branch of changeAndRecordAppLanguage. For example,
                // "zh_CN" gives "zh_CN", "zh_TW" gives "en" and "fr_FR" gives "en".
                if (lan.contains("zh_HK")||lan.contains("zh_TW")) {//繁体
                        language = "en";
                } else if (lan.contains("zh_CN")) {//中文
                        language = "zh_CN";
                } else {
                        language = "en";//英文
                }
                return language;
        }

        /**
         * 设置语言使用本地的还是随着系统
         */
        public static void setHistoryLanguage(Context mContext) {
                // Re-applies a stored choice, where 2 is English and 1 is Simplified Chinese, or
                // otherwise the device language. Because changeAndRecordAppLanguage records again,
                // the stored value is rewritten, or cleared in follow-system mode.
                if (getHistoryLanguage(mContext) == 2) {
                        changeAndRecordAppLanguage("en");
                } else if (getHistoryLanguage(mContext) == 1) {
                        changeAndRecordAppLanguage("zh_CN");
                } else {
                        Mylog.getIns().i("多语言: 系统语言="+ getSystemLanguage());

                        changeAndRecordAppLanguage(getSystemLanguage());
                }
        }
}
