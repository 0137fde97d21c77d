/*
 * Shows picked images in a grid, followed by an "add" placeholder item whose path is DEFAULT_IMAGE
 * while fewer than four images are present. updateImage strips a placeholder from the given list,
 * appends a fresh one when room remains, and reloads the adapter from the result. The passed list
 * itself is changed. Item clicks go to the listener given to setOnItemClickListener.
 */
package com.jalrevo.zjbjc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.jalrevo.core.bean.ImageItem;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.adapter.CommonImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class EditUploadPhoto extends RelativeLayout {

	Context context;

	public static final String DEFAULT_IMAGE = "drawable://" + R.drawable.publish_add_image_normal;

	GridView grid_upload_photo;

	CommonImageAdapter adapter;

	List<ImageItem> list;

	public EditUploadPhoto(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public EditUploadPhoto(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater.from(context).inflate(R.layout.view_edit_upload_photo, this);
		grid_upload_photo = (GridView) findViewById(R.id.upload_photo_grid);
		adapter = new CommonImageAdapter(context);
		grid_upload_photo.setAdapter(adapter);
		// list is still null at this point, so the grid starts with the placeholder alone.
		updateImage(list);
	}

	public void updateImage(List<ImageItem> list) {
		// The field keeps the caller's reference; a null argument is replaced only in the local
		// variable.
		this.list = list;
		if (list == null) {
			list = new ArrayList<ImageItem>();
		}
		removeDefault(list);
		if (list.size() == 0) {
			ImageItem item = new ImageItem();
			item.setImagePath(DEFAULT_IMAGE);
			list.add(item);
		} else if (list.size() < 4 && !isListContanisDefault(list)) {
			ImageItem item = new ImageItem();
			item.setImagePath(DEFAULT_IMAGE);
			list.add(item);
		}
		adapter.clearList();
		adapter.addAll(list);
		adapter.notifyDataSetChanged();
	}

	public static boolean isListContanisDefault(List<ImageItem> list) {
		return isListContanisPath(list, DEFAULT_IMAGE);
	}

	public static boolean isListContanisPath(List<ImageItem> list, String path) {
		if (list == null || list.size() == 0) {
			return false;
		}
		for (ImageItem item : list) {
			// path must be non-null, since it is the receiver of equals.
			if (path.equals(item.getImagePath())) {
				return true;
			}
		}
		return false;
	}

	private void removeDefault(List<ImageItem> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		for (ImageItem item : list) {
			if (DEFAULT_IMAGE.equals(item.getImagePath())) {
				// Returning right after the removal keeps the for-each loop from stepping over the
				// changed list, which would throw ConcurrentModificationException; only the first
				// placeholder found is removed.
				list.remove(item);
				return;
			}
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		grid_upload_photo.setOnItemClickListener(listener);
	}
}
