package com.dradador.module;

/**
 * 模块接口：Framework 加载时调用 init()，销毁时调用 destroy()
 */
public interface Module {

	void init();

	void destroy();
}
