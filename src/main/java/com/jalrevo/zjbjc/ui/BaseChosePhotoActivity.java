/*
 * Base activity that collects up to MAX_PHOTO_NUMBER pictures into list_chosed, from the camera or
 * from ChoseAlbumActivity, and lets the subclass render them in dealListImage. preparedCreate must
 * run before takePhoto or choseAlumn, because it creates the ChosePicture dialog, registers this
 * activity as its listener and creates the list. A camera result adds at most one entry, while an
 * album result replaces the whole list with the one ChoseAlbumActivity returns.
 */
package com.jalrevo.zjbjc.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.bean.ImageItem;
import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.core.util.FileUtil;
import com.jalrevo.zjbjc.dialog.ChosePicture;
import com.jalrevo.zjbjc.listener.ChosePicListener;
import com.jalrevo.zjbjc.view.EditUploadPhoto;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择照片基类
 */
public abstract class BaseChosePhotoActivity extends BaseCommonActivity
		implements ChosePicListener {

	private final int REQUEST_CODE_TAKE_PIC = 301;

	private final int REQUEST_CODE_CHOSE_ALUMN = 302;

	private ChosePicture dialog;

	public List<ImageItem> list_chosed;

	public static final String CHOSE_LIST = "chose_list";
	
	/**
	 * Also sent to ChoseAlbumActivity as its limit, so a subclass changing it should do so before
	 * choseAlumn is called.
	 */
	public int MAX_PHOTO_NUMBER = 4;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		dialog = new ChosePicture(this);
		dialog.setListener(this);
		list_chosed = new ArrayList<ImageItem>(MAX_PHOTO_NUMBER);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed result changes nothing, and dealListImage is not called.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_TAKE_PIC) {
				Uri uri = data.getData();
				// A content URI names no file: its picture is saved to one, as the thumbnail below
				// is; one that can't be read counts as no URI.
				if (uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
					try {
						uri = Uri.fromFile(FileUtil.saveImage(MediaStore.Images.Media.getBitmap(getContentResolver(), uri)));
					} catch (Exception e) {
						e.printStackTrace();
						uri = null;
					}
				}
				// Without a usable URI, the thumbnail in the result extras is tried. A null bundle
				// means nothing can be saved, so the user is told and the list is left as it was.
				if(uri==null){
					Bundle bundle = data.getExtras();
					if(bundle==null){
						ActivityUtil.showToast(this, "不支持拍照功能");
						return;
					}
					Bitmap photo = (Bitmap) bundle.get("data");
					File file = FileUtil.saveImage(photo);
					uri = Uri.fromFile(file);
				}
				if (uri != null) {
					ImageItem imageItem = new ImageItem();
					imageItem.setImagePath(uri.getPath());
					list_chosed.add(imageItem);
				}
				dealListImage();
			} else if (requestCode == REQUEST_CODE_CHOSE_ALUMN) {
				// The returned list replaces list_chosed entirely, so deselections made in the
				// album take effect here too.
				list_chosed = (List<ImageItem>) data.getSerializableExtra(
						CHOSE_LIST);
				dealListImage();
			}

		}

	}

	public void showChosePicDialog() {
		if (dialog != null) {
			dialog.show();
		}
	}

	public void dismissChosePicDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 处理选中图片，完成后需刷新ui
	 */
	protected abstract void dealListImage();

	/**
	 * For example, with one default entry and MAX_PHOTO_NUMBER at 4, five entries give 5 - 1 = 4,
	 * which blocks the camera; four entries give 3, which allows it.
	 */
	@Override
	public void takePhoto() {
		// The default entry is not a photo, so it does not count towards the limit.
		if (list_chosed.size() - (EditUploadPhoto.isListContanisDefault(list_chosed) ? 1 : 0) == MAX_PHOTO_NUMBER) {
			ActivityUtil.showToast(this, "所选图片个数超过上限了");
		} else {
			// The SD card check runs only below the limit. The capture result comes back to
			// onActivityResult under REQUEST_CODE_TAKE_PIC.
			if (FileUtil.isSDCARDMounted()) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, REQUEST_CODE_TAKE_PIC);

			} else {
				ActivityUtil.showToast(this, "请确认已经插入SD卡");
			}

		}
	}

	@Override
	public void choseAlumn() {
		// The current list, default entry included, and the limit go to ChoseAlbumActivity, which
		// returns the edited list under the same CHOSE_LIST key.
		Intent intent = new Intent(this, ChoseAlbumActivity.class);
		intent.putExtra(CHOSE_LIST, (Serializable) list_chosed);
		intent.putExtra(ChoseAlbumActivity.INTENT_DATA, MAX_PHOTO_NUMBER);
		startActivityForResult(intent, REQUEST_CODE_CHOSE_ALUMN);

	}

}
