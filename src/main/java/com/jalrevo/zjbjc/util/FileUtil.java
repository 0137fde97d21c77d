/*
 * Simple string helpers: one returns the part of a URL after the last '/', the other the part of a
 * file name after the last '.'.
 */
package com.jalrevo.zjbjc.util;

public class FileUtil {

	/**
	 * 通过URl取得文件名称
	 * 
	 * @param url
	 */
	public static String getNameFromUrl(String url) {
		String filename = null;
		if (url != null) {
			// A null URL gives null and a trailing slash gives "". With no slash, lastIndexOf
			// returns -1, so the whole string comes back; "a/b/c.png" gives "c.png".
			if (url.endsWith("/"))
				filename = "";
			else {
				CharSequence seq = url.subSequence(url.lastIndexOf("/") + 1,
						url.length());
				if (seq != null)
					filename = seq.toString();
			}
		}
		return filename;
	}

	/**
	 * 通过文件名称取得文件的类型
	 * 
	 * @param fileName
	 */
	public static String getFileLastName(String fileName) {
		String last = null;
		if (fileName != null) {
			if (fileName.endsWith("."))
				last = "";
			else {
				// Likewise "c.png" gives "png", and a name with no dot comes back whole.
				CharSequence seq = fileName.subSequence(
						fileName.lastIndexOf(".") + 1, fileName.length());
				if (seq != null)
					last = seq.toString();
			}
		}
		return last;
	}
}
