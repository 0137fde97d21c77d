package com.jalrevo.core.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Bitmap download for callers that need the Bitmap itself (HTML images): a cached bitmap comes back
 * at once, otherwise the download starts and the listener gets the bitmap when it arrives.
 */
public class ImageDownLoader {

	public interface onImageLoaderListener {
		void onImageLoader(Bitmap bitmap, String url);
	}

	private static ImageDownLoader instance;

	private final ImageUtil loader;

	private ImageDownLoader(Context context) {
		loader = ImageUtil.getInstance(context);
	}

	public static synchronized ImageDownLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageDownLoader(context);
		}
		return instance;
	}

	/** Returns the cached bitmap, or null after starting the download (listener called on success). */
	public Bitmap downloadImage(String url, final onImageLoaderListener listener) {
		Bitmap bitmap = loader.getCached(url);
		if (bitmap != null) {
			return bitmap;
		}
		loader.load(url, new ImageUtil.Callback() {
			@Override
			public void onLoaded(String uri, Bitmap bitmap) {
				if (bitmap != null && listener != null) {
					listener.onImageLoader(bitmap, uri);
				}
			}
		});
		return null;
	}
}
