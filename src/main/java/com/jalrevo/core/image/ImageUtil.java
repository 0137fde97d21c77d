package com.jalrevo.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shared image loader: loads http://, file://&lt;path&gt; and drawable://&lt;id&gt; images off the UI
 * thread into ImageViews, keeps them in a memory cache, and shows the default image meanwhile.
 */
public class ImageUtil {

	/** Receives a loaded bitmap (null on failure) on the UI thread. */
	interface Callback {
		void onLoaded(String uri, Bitmap bitmap);
	}

	private static ImageUtil instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "image-loader");
			thread.setDaemon(true);
			return thread;
		}
	});
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The uri each view waits for; a recycled view takes only its latest one. UI thread only. */
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
	private int defaultImageResource;

	private ImageUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ImageUtil(context);
		}
		return instance;
	}

	/** Placeholder and failure image for every caller of the shared instance. */
	public void setDefaultImageResource(int resId) {
		defaultImageResource = resId;
	}

	/** The third argument is not used (every caller passes null). */
	public void displayImage(String uri, final ImageView view, Object ignored) {
		Bitmap bitmap = uri == null ? null : cache.get(uri);
		if (bitmap != null) {
			pending.remove(view);
			view.setImageBitmap(bitmap);
			return;
		}
		if (defaultImageResource != 0) {
			view.setImageResource(defaultImageResource);
		}
		if (uri == null) {
			pending.remove(view);
			return;
		}
		pending.put(view, uri);
		load(uri, new Callback() {
			@Override
			public void onLoaded(String uri, Bitmap bitmap) {
				if (!uri.equals(pending.get(view))) {
					return;
				}
				pending.remove(view);
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				} else if (uri.startsWith("drawable://")) {
					// Not a bitmap resource (e.g. an XML shape): the view draws it itself.
					view.setImageResource(Integer.parseInt(uri.substring("drawable://".length())));
				}
			}
		});
	}

	Bitmap getCached(String uri) {
		return cache.get(uri);
	}

	/** Loads uri in the background, caches it, and calls back on the UI thread. */
	void load(final String uri, final Callback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = decode(uri);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							cache.put(uri, result);
						}
						callback.onLoaded(uri, result);
					}
				});
			}
		});
	}

	private Bitmap decode(String uri) throws IOException {
		if (uri.startsWith("drawable://")) {
			return BitmapFactory.decodeResource(context.getResources(),
					Integer.parseInt(uri.substring("drawable://".length())));
		}
		if (uri.startsWith("file://")) {
			String path = uri.substring("file://".length());
			// Camera pictures are large: read them at most about 1024 pixels wide.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = 1;
			while (options.outWidth / (options.inSampleSize * 2) >= 1024) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, options);
		}
		// The URL is fetched as given (a double slash in the path stays).
		HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
