/*
 * Shows local photos in a picker grid and marks those already in the chosen list. A tap on a photo
 * goes to the ChosePhotoListener along with the row's holder and position. Positions whose path
 * matches an entry in list_chosed are recorded as true in booleanArray, which callers read back
 * through getBooleanArray.
 */
package com.jalrevo.zjbjc.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.core.bean.ImageItem;
import com.jalrevo.core.image.ImageUtil;
import com.jalrevo.zjbjc.R;

import java.util.List;

public class ChoseAlbumAdapter extends BaseListAdapter<ImageItem> {

	/**
	 * Keyed by list position; this class itself writes only true entries.
	 */
	SparseBooleanArray booleanArray;
	ChosePhotoListener listener;
	List<ImageItem> list_chosed;

	public void setList_chosed(List<ImageItem> list_chosed) {
		this.list_chosed = list_chosed;
	}

	public void setBooleanArray(SparseBooleanArray booleanArray) {
		this.booleanArray = booleanArray;
	}

	public void setListener(ChosePhotoListener listener) {
		this.listener = listener;
	}

	public ChoseAlbumAdapter(Context context) {
		super(context);
	}

	@Override
	public boolean addAll(List<? extends ImageItem> list) {
		// Replaces the map with a new one sized to the incoming list, so marks from an earlier
		// addAll are dropped. booleanArray must be non-null before getView finds a match.
		booleanArray = new SparseBooleanArray(list.size());
		return super.addAll(list);
	}

	public SparseBooleanArray getBooleanArray() {
		return booleanArray;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_chose_album, null);
			viewHolder.iv_photo = (ImageView) convertView
					.findViewById(R.id.chose_album_iv);
			viewHolder.iv_chose = (ImageView) convertView
					.findViewById(R.id.chose_album_chosed_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String path = getItem(position).getImagePath();

		if (!path.contains("file://")) {
			path = "file://" + path;
		}

		viewHolder.iv_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener must be set before the first tap, because it is called without a
				// null check.
				listener.chosePhoto(viewHolder, position);
			}
		});

		ImageUtil.getInstance(context).displayImage(path,
				viewHolder.iv_photo, null);

		// A recycled cell may still show the mark of the photo it showed before. With no
		// preselected images, there is nothing to mark.
		viewHolder.iv_chose.setVisibility(View.GONE);
		if (list_chosed == null) {
			return convertView;
		} else if (list_chosed.size() == 0) {
			return convertView;
		}

		// Matching uses exact string equality on the stored paths, not on the file-prefixed one
		// built above.
		for (ImageItem imageItem : list_chosed) {
			if (imageItem.getImagePath().equals(
					getItem(position).getImagePath())) {
				viewHolder.iv_chose.setVisibility(View.VISIBLE);
				booleanArray.put(position, true);
			}
		}

		return convertView;

	}

	public class ViewHolder {
		public ImageView iv_photo;
		public ImageView iv_chose;
	}

	public interface ChosePhotoListener {
		public void chosePhoto(ViewHolder holder, int position);
	}

}
