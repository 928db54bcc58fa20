/*
 * Base for one player per file type: it holds the Context and leaves play() to open the matching
 * screen.
 */
package com.dradador.module.play.excutor.excutorImpl;

import android.content.Context;

/**
 * 播放执行器基类：每种文件类型一个执行器，play()打开对应的界面
 */
public abstract class AbsPlayExcutor {

	protected Context context;

	public AbsPlayExcutor(Context context) {
		this.context = context;
	}

	public abstract void play();
}
