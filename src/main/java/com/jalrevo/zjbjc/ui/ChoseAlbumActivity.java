/*
 * Grid picker that shows every image from every album AlbumHelper finds and lets the user tick up
 * to MAX_NUM of them. The caller's current selection arrives under CHOSE_LIST and the limit under
 * INTENT_DATA. The adapter is given list_chosed and list_all, and chosePhoto keeps the adapter's
 * boolean array, the tick marks and list_chosed in step. Pressing the button sends list_chosed
 * back with RESULT_OK and finishes, so leaving any other way returns no list.
 */
package com.jalrevo.zjbjc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.bean.ImageAlbum;
import com.jalrevo.core.bean.ImageItem;
import com.jalrevo.core.image.AlbumHelper;
import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.adapter.ChoseAlbumAdapter;
import com.jalrevo.zjbjc.view.EditUploadPhoto;
import com.jalrevo.zjbjc.view.TopBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册界面
 */
public class ChoseAlbumActivity extends BaseCommonActivity implements
		View.OnClickListener, ChoseAlbumAdapter.ChosePhotoListener {
	
	public static final String INTENT_DATA = "Intent_data";

	GridView grid;

	ChoseAlbumAdapter choseAlbumAdapter;

	List<ImageItem> list_all;

	List<ImageItem> list_chosed;

	Button bt;
	
	/**
	 * Falls back to 1 when the caller passes no limit.
	 */
	private int MAX_NUM = 1;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chose_album);
		MAX_NUM = getIntent().getIntExtra(INTENT_DATA, 1);
		
	}

	@Override
	protected void initWidget() {
		grid = (GridView) findViewById(R.id.chose_album_grid);
		bt = (Button) findViewById(R.id.chose_album_bt);

		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTitle(R.string.text_my_album);
		bt.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		AlbumHelper helper = AlbumHelper.getHelper(this);
		List<ImageAlbum> list = helper.getImagesBucketList(false);

		list_all = new ArrayList<ImageItem>();

		list_chosed = (List<ImageItem>) getIntent().getSerializableExtra(
				BaseChosePhotoActivity.CHOSE_LIST);

		// An empty or missing incoming list is swapped for a fresh one sized to MAX_NUM; a
		// non-empty one is kept and edited in place.
		if (list_chosed == null || list_chosed.size() == 0) {
			list_chosed = new ArrayList<ImageItem>(MAX_NUM);
		}

		// Images are flattened in album order, and a grid position indexes list_all, which
		// chosePhoto relies on.
		for (ImageAlbum album : list) {

			list_all.addAll(album.getImageList());
		}

		choseAlbumAdapter = new ChoseAlbumAdapter(this);
		choseAlbumAdapter.addAll(list_all);
		choseAlbumAdapter.setListener(this);
		choseAlbumAdapter.setList_chosed(list_chosed);

		grid.setAdapter(choseAlbumAdapter);

		// Sets the count at once, so a preselected list shows its size before any tap.
		setButtonText();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chose_album_bt:
			Intent intent = new Intent();
			intent.putExtra(BaseChosePhotoActivity.CHOSE_LIST,
					(Serializable) list_chosed);
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Flips the position's checked flag first, then either removes the matching path from
	 * list_chosed or adds the image. An add blocked by the limit flips the flag back, so the flag
	 * and the list stay consistent.
	 */
	@Override
	public void chosePhoto(ChoseAlbumAdapter.ViewHolder viewHolder, int position) {
		choseAlbumAdapter.getBooleanArray().put(position,
				!choseAlbumAdapter.getBooleanArray().get(position));
		if (!choseAlbumAdapter.getBooleanArray().get(position)) {
			// Matching is by image path, because list_chosed may hold items from the caller rather
			// than the objects in list_all. Breaking right after remove stops the for-each loop
			// from carrying on over a modified list.
			for (ImageItem imageItem : list_chosed) {
				if (imageItem.getImagePath().equals(
						list_all.get(position).getImagePath())) {
					list_chosed.remove(imageItem);
					viewHolder.iv_chose.setVisibility(View.GONE);
					break;
				}
			}
		} else {
			// The default entry is not a photo, so it does not count towards the limit.
			if (list_chosed.size() - (EditUploadPhoto.isListContanisDefault(list_chosed) ? 1 : 0) == MAX_NUM) {
				choseAlbumAdapter
						.getBooleanArray()
						.put(position,
								!choseAlbumAdapter.getBooleanArray().get(
										position));
				ActivityUtil.showToast(this, "所选图片个数超过上限了");
				return;
			}

			list_chosed.add(list_all.get(position));
			viewHolder.iv_chose.setVisibility(View.VISIBLE);
		}

		setButtonText();

	}

	/**
	 * With an empty list, the format gets 0 and any "(0)" text is stripped. Otherwise the default
	 * entry is left out of the count, so three photos plus the default show 3.
	 */
	private void setButtonText() {
		String chose_num = getResources().getString(R.string.text_chose_num);
		if (list_chosed == null || list_chosed.size() == 0) {
			chose_num = String.format(chose_num, "0");
			chose_num = chose_num.replace("(0)", "");
		} else {
			int num = list_chosed.size();
			if(EditUploadPhoto.isListContanisDefault(list_chosed)){
				
				num = num -1;
			}
			chose_num = String.format(chose_num, num+"");
		}

		bt.setText(chose_num);
	}
}
