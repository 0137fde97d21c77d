/*
 * Reads all images from the external MediaStore, newest modified first, and groups them into
 * albums by bucket name; one shared instance keeps the last result until a refresh is asked for.
 */
package com.jalrevo.core.image;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.jalrevo.core.bean.ImageAlbum;
import com.jalrevo.core.bean.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's pictures (MediaStore.Images), grouped by bucket (folder), newest first.
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private final Context context;
	private List<ImageAlbum> albums;

	private AlbumHelper(Context context) {
		// Holding the application context lets the singleton outlive the caller's activity without
		// keeping it alive.
		this.context = context.getApplicationContext();
	}

	public static synchronized AlbumHelper getHelper(Context context) {
		if (instance == null) {
			instance = new AlbumHelper(context);
		}
		return instance;
	}

	/** refresh false: the list read before, if any. */
	@SuppressWarnings("deprecation")
	public List<ImageAlbum> getImagesBucketList(boolean refresh) {
		// A stored list is reused only when refresh is false; the first call always queries.
		if (albums != null && !refresh) {
			return albums;
		}
		// LinkedHashMap keeps albums in first-seen order, and rows arrive newest first, so the
		// album holding the newest picture comes first; e.g. rows A1, B1, A2 give album A with A1,
		// A2, then album B with B1.
		Map<String, ImageAlbum> buckets = new LinkedHashMap<String, ImageAlbum>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor yields an empty list, which is stored like any other result.
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String bucketName = cursor.getString(0);
					// A null bucket name is a valid map key, so such images share one album whose
					// name is null.
					ImageAlbum album = buckets.get(bucketName);
					if (album == null) {
						album = new ImageAlbum();
						album.setBucketName(bucketName);
						album.setImageList(new ArrayList<ImageItem>());
						buckets.put(bucketName, album);
					}
					ImageItem item = new ImageItem();
					item.setImagePath(cursor.getString(1));
					album.getImageList().add(item);
				}
			} finally {
				cursor.close();
			}
		}
		albums = new ArrayList<ImageAlbum>(buckets.values());
		return albums;
	}
}
