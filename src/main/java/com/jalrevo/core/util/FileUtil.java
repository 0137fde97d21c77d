/*
 * Static file helpers: take the last segment of a URL, check whether external storage is mounted,
 * and write a bitmap as a JPEG into the app's temporary folder.
 */
package com.jalrevo.core.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.jalrevo.core.constant.CorePreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作
 */
public class FileUtil {

	/**
	 * 通过URl取得文件名称
	 */
	public static String getFileNameFromUrl(String url) {
		// same as zjbjc FileUtil.getNameFromUrl: the text after the last "/"
		String filename = null;
		if (url != null) {
			// A trailing slash gives "" and a null URL gives null; with no slash lastIndexOf is
			// -1, so the whole string is kept, e.g. "a/b.png" gives "b.png" and "b.png" stays
			// "b.png".
			if (url.endsWith("/"))
				filename = "";
			else
				filename = url.substring(url.lastIndexOf("/") + 1);
		}
		return filename;
	}

	/**
	 * SD卡是否可用
	 */
	public static boolean isSDCARDMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 保存图片到临时目录，返回文件
	 */
	public static File saveImage(Bitmap bitmap) {
		// The name comes from the current time in milliseconds, e.g. IMG_123456.jpg; the folder
		// comes from CorePreferences, which needs getInstance to have run for the app-specific
		// location.
		File file = new File(CorePreferences.getAppTmpSDPath(), "IMG_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100 keeps the most detail at the largest file size.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return file;
	}
}
