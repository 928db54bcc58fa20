/*
 * Application base class that publishes the application context through a static getter and then
 * runs the subclass's init(); the static module getters look modules up in Framework.
 */
package com.dradador.module;

import android.app.Application;
import android.content.Context;

import com.dradador.common.FileModule;
import com.dradador.common.ImageModule;
import com.dradador.common.NetModule;
import com.dradador.common.PrefModule;

/**
 * 应用基类：先保存全局 Context，再调用 init() 加载模块
 */
public abstract class ContextModule extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before init() so modules loaded there can already call getContext(); it is null
		// before onCreate.
		context = getApplicationContext();
		init();
	}

	public abstract void init();

	public static Context getContext() {
		return context;
	}

	/**
	 * Each of these getters returns null if that module was never loaded.
	 */
	public static PrefModule getPrefModule() {
		return Framework.getModule(PrefModule.class);
	}

	public static ImageModule getImageModule() {
		return Framework.getModule(ImageModule.class);
	}

	public static NetModule getNetModule() {
		return Framework.getModule(NetModule.class);
	}

	public static FileModule getFileModule() {
		return Framework.getModule(FileModule.class);
	}
}
