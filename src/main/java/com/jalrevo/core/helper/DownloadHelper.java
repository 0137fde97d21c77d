/*
 * Downloads a URL to a local file on a new background thread per call; on success the listener, if
 * set, is called on the main thread, and on failure the partial file is deleted with no callback.
 * download does the HTTP copy and close releases each stream while ignoring close errors.
 */
package com.jalrevo.core.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载文件，完成后在主线程回调 success()；失败时不回调
 */
public class DownloadHelper {

	private DownLoadListener listener;
	/**
	 * Bound to the main looper, so success() runs on the UI thread whichever worker finishes.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public DownloadHelper(Context context) {
	}

	public void setListener(DownLoadListener listener) {
		this.listener = listener;
	}

	/**
	 * 下载 url 到 localPath
	 */
	public void downLoadFile(final String url, final String localPath) {
		// Each call starts its own thread; downloads to the same path are not coordinated.
		new Thread() {
			@Override
			public void run() {
				File file = new File(localPath);
				if (download(url, file)) {
					// The listener is read when the posted runnable runs, so whichever listener is
					// set at that moment receives the callback.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.success();
							}
						}
					});
				} else {
					// no half-written file is left behind
					file.delete();
				}
			}
		}.start();
	}

	private boolean download(String url, File file) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			// A bare file name has no parent folder, hence the null check before creating folders.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			// Any code other than 200, including other 2xx codes, returns false before the file is
			// opened, and the caller then deletes the path.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on every exit, including the early return, so streams and the connection are
			// released; close skips streams that were never opened.
			close(in);
			close(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 下载完成回调
	 */
	public interface DownLoadListener {
		void success();
	}
}
