/*
 * Static registry of navigation menu entries, keyed by string resource id, together with a cache
 * of fragment instances. Each entry is a FragmentOption with a fragment class, an ActivityOption
 * with an activity class, or a DialogOption with neither. Callers look an entry up with getOption
 * and then load the fragment, start the activity or handle the dialog themselves. currentFragment
 * and currentOption are public static slots that logout resets along with the cache; helpers for
 * starting an activity and hiding the soft keyboard sit alongside.
 */
package com.dradador.module.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.inputmethod.InputMethodManager;

import com.dradador.elearning.zte.R;
import com.dradador.module.askbar.AskBarActivity;
import com.dradador.module.daren.PhilosopherActivity;
import com.dradador.module.download.MyDownloadFragment;
import com.dradador.module.exam.MyExamActivity;
import com.dradador.module.excellent.AllCoursesActivity;
import com.dradador.module.excellent.ExcellentActivity;
import com.dradador.module.excellent.HighStarActivity;
import com.dradador.module.excellent.HotCourseActivity;
import com.dradador.module.findknowledge.FindKnowledgeActivity;
import com.dradador.module.home.HomeZTEFragment;
import com.dradador.module.home.MyStudyFragment;
import com.dradador.module.home.TrainComplexActivity;
import com.dradador.module.livecourse.LiveClassActivity;
import com.dradador.module.main.domain.ActivityOption;
import com.dradador.module.main.domain.DialogOption;
import com.dradador.module.main.domain.FragmentOption;
import com.dradador.module.main.domain.Option;
import com.dradador.module.msg.JpushMessageFragment;
import com.dradador.module.pointstore.PointStoreActivity;
import com.dradador.module.setting.AboutFragment;
import com.dradador.module.setting.LearningCircleActivity;
import com.dradador.module.setting.MoreFragment;
import com.dradador.module.setting.NewSettingActivity;

import java.util.HashMap;
import java.util.Map;

public class OptionManager {
	/**
	 * One shared instance per fragment class for the whole process; entries stay until logout
	 * clears them.
	 */
	private static Map<Class<? extends Fragment>, Fragment> fragmentMap = new HashMap<Class<? extends Fragment>, Fragment>();
	/**
	 * Maps int keys without boxing; each key here is the same string id given to the option as its
	 * title.
	 */
	private static SparseArray<Option> optionMap = new SparseArray<Option>();
	public static Fragment currentFragment;
	public static Option currentOption;
	public static final int GROUP_COMMONS = 0;// 组一:常用
	public static final int GROUP_OPTIONS = 1;// 组二:

	static {
		// Filled once when the class is initialised; a repeated key would replace the earlier
		// entry.
		optionMap.put(R.string.nav_home, new FragmentOption(R.string.nav_home, R.drawable.radio_nav_home, HomeZTEFragment.class));
		optionMap.put(R.string.nav_wenku, new ActivityOption(R.string.nav_wenku, R.drawable.icon_wenku, FindKnowledgeActivity.class));
		optionMap.put(R.string.nav_download, new FragmentOption(R.string.nav_download, R.drawable.radio_nav_download, MyDownloadFragment.class));
		optionMap.put(R.string.nav_message, new FragmentOption(R.string.nav_message, R.drawable.radio_nav_message, JpushMessageFragment.class));
		optionMap.put(R.string.nav_more, new FragmentOption(R.string.nav_more, R.drawable.radio_nav_more, MoreFragment.class));

		optionMap.put(R.string.nav_allcourse, new ActivityOption(R.string.nav_allcourse, R.drawable.icon_allcourse, AllCoursesActivity.class));// 全部课程
		optionMap.put(R.string.nav_excellentcourse, new ActivityOption(R.string.nav_excellentcourse, R.drawable.nav_excellentcourse, ExcellentActivity.class));
		// 热门课程
		optionMap.put(R.string.nav_hotcourse, new ActivityOption(R.string.nav_hotcourse, R.drawable.nav_excellentcourse, HotCourseActivity.class));
		optionMap.put(R.string.nav_highestscore, new ActivityOption(R.string.nav_highestscore, R.drawable.nav_excellentcourse, HighStarActivity.class));
		optionMap.put(R.string.nav_livecourse, new ActivityOption(R.string.nav_livecourse, R.drawable.icon_livecourse, LiveClassActivity.class));
		optionMap.put(R.string.nav_mystudy, new FragmentOption(R.string.nav_mystudy, R.drawable.nav_studyhistory, MyStudyFragment.class));
		optionMap.put(R.string.nav_pointstore, new ActivityOption(R.string.nav_pointstore, R.drawable.nav_pointstore, PointStoreActivity.class));// 积分商城
		optionMap.put(R.string.learning_circle, new ActivityOption(R.string.learning_circle, R.drawable.more_learning_circle_icon, LearningCircleActivity.class));// 学习圈
		optionMap.put(R.string.nav_ranking, new ActivityOption(R.string.nav_ranking, R.drawable.nav_ranking, PhilosopherActivity.class));// 排行榜

		optionMap.put(R.string.nav_askbar, new ActivityOption(R.string.nav_askbar, R.drawable.icon_askbar, AskBarActivity.class));// 问答

		optionMap.put(R.string.nav_setting, new ActivityOption(R.string.nav_setting, R.drawable.desktop_setting, NewSettingActivity.class));// 设置
		// Dialog entries carry no target class, so the caller must act on them by id.
		optionMap.put(R.string.nav_checkupdate, new DialogOption(R.string.nav_checkupdate, R.drawable.more_update_icon));// 检查更新
		optionMap.put(R.string.nav_about, new FragmentOption(R.string.nav_about, R.drawable.desktop_about, AboutFragment.class));// 关于
		optionMap.put(R.string.nav_logout, new DialogOption(R.string.nav_logout, R.drawable.desktop_logout));// 注销
		optionMap.put(R.string.nav_exit, new DialogOption(R.string.nav_exit, R.drawable.desktop_exit));// 退出App

		optionMap.put(R.string.nav_myTrain, new ActivityOption(R.string.nav_myTrain, R.drawable.icon_traningjoin, TrainComplexActivity.class));//我的培训
		optionMap.put(R.string.nav_myExam, new ActivityOption(R.string.nav_myExam, R.drawable.icon_askbar, MyExamActivity.class));//我的考试
	}

	/**
	 * Empty, but calling it forces class initialisation, which runs the static block above.
	 */
	public static void init() {

	}

	/**
	 * Only the cached fragments and current selections are dropped; the option table stays, and
	 * the next loadFragment call builds fresh instances.
	 */
	public static void logout() {
		fragmentMap.clear();
		currentFragment = null;
		currentOption = null;
	}

	/**
	 * SparseArray.get returns null for an id with no registered option.
	 */
	public static Option getOption(int menuId) {
		return optionMap.get(menuId);
	}

	/**
	 * The first call for a class creates it through its no-argument constructor and caches it, and
	 * later calls return that same object. If creation fails, null is returned and nothing is
	 * cached, so the next call tries again.
	 */
	public static Fragment loadFragment(Class<? extends Fragment> cls) {
		Fragment result = null;
		if (fragmentMap.containsKey(cls)) {
			result = fragmentMap.get(cls);
		} else {
			try {
				result = cls.newInstance();
				fragmentMap.put(cls, result);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity.
	 */
	public static void startActivity(Context context, Class<?> c) {
		Intent intent = new Intent(context, c);
		context.startActivity(intent);
	}

	/**
	 * Call this only while a view in the activity has focus, since the window token comes from
	 * getCurrentFocus.
	 */
	public static void hideInputSoft(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
