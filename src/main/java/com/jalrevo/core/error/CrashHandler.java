/*
 * Process-wide handler for uncaught exceptions: init installs the single instance as the default
 * handler and remembers the one it replaced, and each crash is logged and then passed to that
 * previous handler.
 */
package com.jalrevo.core.error;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：记录日志后交给系统默认处理（结束进程）
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		// A later init replaces the context but keeps the previous handler saved the first time.
		this.context = context;
		// init may run again (a second Application instance); never chain to ourselves
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			// Saved before replacing so crashes can be forwarded; null when no default had been
			// set.
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "crash in " + thread.getName() + " (" + context.getPackageName() + ")", ex);
		// the platform's handler ends the process
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// With no previous handler the trace goes to standard error and only the crashing
			// thread ends.
			ex.printStackTrace();
		}
	}
}
