/*
 * Application-wide activity callbacks that send a page-access log each time an activity resumes
 * and trigger an immediate batch upload when the app enters or leaves the foreground. The static
 * isActive flag is shared by all instances. The first resume while it is false sets it and flushes
 * LogUploadService's queue, and a stop that finds the app no longer in the foreground clears it
 * and flushes again. The title, method and referrer sent with each log come from the constructor.
 */
package com.zalterix.sdk.log;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.zalterix.sdk.log.bean.ActivityTarget;
import com.zalterix.sdk.logger.Log;

import java.util.List;

public class ActivityLifeCycle implements Application.ActivityLifecycleCallbacks  {


    /**
     * Defaults used by the no-argument and URL-only constructors.
     */
    private String logtitle = "ACCESS";
    private String method = "123";
    private String refer1 ="";

    public ActivityLifeCycle(){
    }

    public ActivityLifeCycle(String url){
        this.refer1 = url;
    }

    public ActivityLifeCycle(String logtitle,String method,String url){
        this.logtitle = logtitle;
        this.method = method;
        this.refer1 = url;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d("test", "onActivityCreated--- : "+activity.getClass().toString());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d("test", "onActivityStarted");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The reported name is the ActivityTarget annotation's activityName when the annotation is
        // present, otherwise the class's simple name.
        String acName = activity.getClass().getSimpleName();
        Class  cls = activity.getClass();
        if (cls.isAnnotationPresent(ActivityTarget.class)) {
            ActivityTarget activityTarget = (ActivityTarget)cls.getAnnotation(ActivityTarget.class);
            acName = activityTarget.activityName();
        }
        // acName is sent as logcontent and "SimpleName ; acName" as description. This gives
        // "MainActivity ; Home" for an annotated class and "MainActivity ; MainActivity" without
        // the annotation. No response handler is passed.
        LogUtils.getInstance().logActivityInfoUp(logtitle,method, acName, cls.getSimpleName() +" ; "+acName,refer1, LogTypeEnum.YXTLogTypeAction, null);
        if(!isActive){
            isActive=true;
            LogUploadService.upIgnorCase(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d("test", "onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d("test", "onActivityStopped");
        // Checked on each stop because another activity of the app may still be in front; the
        // foreground session ends only when none is.
        if(!isAppOnForeground(activity)){
            isActive = false;
            LogUploadService.upIgnorCase(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Scans the running processes for one whose name equals the package name and whose importance
     * is foreground; a null process list counts as background.
     */
    public boolean isAppOnForeground(Activity activity) {
        // Returns a list of application processes that are running on the
        // device
        boolean isOnForeground = false;
        ActivityManager activityManager = (ActivityManager) activity
                .getApplicationContext().getSystemService(
                        Context.ACTIVITY_SERVICE);
        String packageName = activity.getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND/*100*/) {
                isOnForeground = true;
                break;
            }
        }
        return isOnForeground;
    }


    /**
     * Static so the session state spans all activities and instances. It starts false, which makes
     * the first resume flush.
     */
    public static boolean isActive;
}
