/*
 * Keeps a synchronized list of registered activities so that finishAllActivity can close them all
 * at once; each activity must add and remove itself.
 */
package com.dradador.module.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开界面的记录，用于一次关闭全部界面（如切换语言后重启）
 */
public class AppManager {

	private static final AppManager instance = new AppManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public synchronized void finishAllActivity() {
		// Loops over a copy, so the list may change during the loop; activities already finishing
		// are skipped.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
