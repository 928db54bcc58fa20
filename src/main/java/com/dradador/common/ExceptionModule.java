/*
 * init makes CrashHandler the process-wide default handler and remembers the handler it replaces.
 * On a crash, it logs the error, appends the time, the thread name and the stack trace to
 * CRASH_FILE through the FileModule, then passes the exception on. destroy puts the earlier
 * handler back, but only while this module's handler is still the installed one.
 */
package com.dradador.common;

import android.util.Log;

import com.dradador.module.ContextModule;
import com.dradador.module.Module;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获：未捕获的异常写入 crash.log（应用私有目录），再交给原来的处理器
 */
public class ExceptionModule implements Module {

	public static final String CRASH_FILE = "crash.log";
	private static final String TAG = "ExceptionModule";

	/**
	 * There is one handler per module instance; destroy compares by identity against this exact
	 * object.
	 */
	private final CrashHandler crashHandler = new CrashHandler();

	private static class CrashHandler implements Thread.UncaughtExceptionHandler {
		Thread.UncaughtExceptionHandler previous;

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			// Locale.US keeps the digits ASCII whatever the device's locale.
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			Log.e(TAG, "crash in " + thread.getName(), ex);
			// When no FileModule is available, the crash goes only to the log.
			FileModule fileModule = ContextModule.getFileModule();
			if (fileModule != null) {
				fileModule.saveTextAppend(CRASH_FILE, time + " [" + thread.getName() + "]\n" + sw + "\n");
			}
			if (previous != null) {
				// Passing the exception on lets the earlier handler, usually the platform's,
				// finish handling the crash.
				previous.uncaughtException(thread, ex);
			}
		}
	}

	@Override
	public void init() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 应用重建时不叠加：接在上一个 ExceptionModule 原来的处理器之后
		crashHandler.previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}

	@Override
	public void destroy() {
		// If another handler was installed after this one, it is left in place.
		if (Thread.getDefaultUncaughtExceptionHandler() == crashHandler) {
			Thread.setDefaultUncaughtExceptionHandler(crashHandler.previous);
		}
	}
}
