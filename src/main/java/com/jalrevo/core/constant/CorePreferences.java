/*
 * Process-wide holder of an application context used to build the temporary-files path, plus a
 * static error logger; until getInstance has run, the path falls back to a generic folder name.
 */
package com.jalrevo.core.constant;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * 全局路径、日志
 */
public class CorePreferences {

	private static final String TAG = "CorePreferences";
	private static CorePreferences instance;
	private static Context context;

	private CorePreferences() {
	}

	public static synchronized CorePreferences getInstance(Context context) {
		if (instance == null) {
			instance = new CorePreferences();
		}
		// the latest application context wins (a new Application replaces the old one)
		CorePreferences.context = context.getApplicationContext();
		return instance;
	}

	/**
	 * 输出捕获的异常
	 */
	public static void ERROR(Throwable e) {
		// The message is the throwable's toString and the stack trace is logged with it; a null
		// throwable logs "null".
		Log.e(TAG, String.valueOf(e), e);
	}

	/**
	 * 临时文件目录，不存在时创建
	 */
	public static String getAppTmpSDPath() {
		// getExternalFilesDir returns null when external storage is unavailable, so the path is
		// then built by hand under the external storage root, e.g. package com.example.app gives
		// Android/data/com.example.app/files/tmp.
		File root = context == null ? null : context.getExternalFilesDir(null);
		if (root == null) {
			root = new File(Environment.getExternalStorageDirectory(), "Android/data/"
					+ (context == null ? "app" : context.getPackageName()) + "/files");
		}
		File dir = new File(root, "tmp");
		// mkdirs returns false when the folder already exists or cannot be made; the result is
		// ignored and the path is returned either way.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
