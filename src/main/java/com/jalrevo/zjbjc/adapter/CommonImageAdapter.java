package com.jalrevo.zjbjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.core.bean.ImageItem;
import com.jalrevo.core.image.ImageUtil;
import com.jalrevo.core.util.ViewHolder;
import com.jalrevo.zjbjc.R;

/**
 * 已选图片网格
 */
public class CommonImageAdapter extends BaseListAdapter<ImageItem> {

	public CommonImageAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_common_image, parent, false);
		ImageView iv = ViewHolder.getView(convertView, R.id.common_image_iv);
		String path = getItem(position).getImagePath();
		// local files get file://, drawable://<id> is shown as is
		if (!path.startsWith("drawable://") && !path.startsWith("file://")) {
			path = "file://" + path;
		}
		// A recycled cell's ImageView keeps only this latest uri pending, so a late earlier load
		// is not shown.
		ImageUtil.getInstance(context).displayImage(path, iv, null);
		return convertView;
	}

}
