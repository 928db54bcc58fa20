/*
 * Process-wide registry of Module instances keyed by class name, filled by loadModule and emptied
 * by destroyAllModules. The LinkedHashMap keeps load order, which is also the destroy order.
 */
package com.dradador.module;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 模块注册表：按类名保存已加载的模块
 */
public class Framework {

	private static final Map<String, Module> modules = new LinkedHashMap<String, Module>();

	/** 用无参构造创建模块，调用 init() 后注册 */
	public static void loadModule(Class<? extends Module> cls) {
		Module module;
		try {
			// Needs an accessible no-argument constructor; any failure is rethrown unchecked.
			module = cls.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot create module " + cls.getName(), e);
		}
		loadModule(module);
	}

	/** 注册已有的模块实例（如 MainActivity） */
	public static void loadModule(Module module) {
		synchronized (modules) {
			// Keyed by the runtime class, so a second instance of one class replaces the first
			// without destroying it, and a lookup by an interface or superclass finds nothing. The
			// module is registered before init() so init can already look itself up; init runs
			// outside the lock.
			modules.put(module.getClass().getName(), module);
		}
		module.init();
	}

	@SuppressWarnings("unchecked")
	public static <T> T getModule(Class<T> cls) {
		return (T) getModule(cls.getName());
	}

	public static Object getModule(String className) {
		synchronized (modules) {
			return modules.get(className);
		}
	}

	/** 依次销毁并移除所有模块 */
	public static void destroyAllModules() {
		List<Module> all;
		synchronized (modules) {
			// Copied and cleared under the lock, then destroyed outside it.
			all = new ArrayList<Module>(modules.values());
			modules.clear();
		}
		for (Module module : all) {
			module.destroy();
		}
	}
}
