/*
 * Lets the logged-in user edit their nickname, email and avatar, and opens separate screens for
 * changing the phone number and password. To change the avatar, the base class's photo picker
 * fills list_chosed, dealListImage sends that photo to the system crop screen, and
 * onActivityResult saves the cropped bitmap to a temporary file whose path is kept in the path
 * field. On submit, a worker thread uploads that file when path is set, sends the edit with the
 * server's file path, and posts the outcome to handler on the main thread, which stores the
 * returned user and closes the screen. The path field is written on the main thread and read by
 * the worker.
 */
package com.jalrevo.zjbjc.ui.personal;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.bean.FileModel;
import com.jalrevo.core.constant.CorePreferences;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.User;
import com.jalrevo.zjbjc.ui.BaseChosePhotoActivity;
import com.jalrevo.zjbjc.util.ImageUtil;
import com.jalrevo.zjbjc.view.TopBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ModifyInfoActivity extends BaseChosePhotoActivity implements View.OnClickListener {

	private TopBar topBar;

	private LinearLayout llt_head_view, llt_phone, llt_password;
	private ImageView iv_head_view;
	private EditText ed_nickname, ed_email;
	private TextView tv_phone, tv_password;

	private Button bt_submit;

	/**
	 * These three request codes tell apart the results handled in onActivityResult.
	 */
	private final int REQUEST_PHONE = 101;
	private final int REQUEST_PASSWORD = 102;
	private final int CROP_PHOTO = 103;
	/**
	 * Local file of the last saved crop; null until a crop is saved, and null again if saving
	 * fails. A non-empty value makes doSubmit upload it before the edit.
	 */
	String path;
	private ProgressDialog progressDialog;

	private MileApplication mApp;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		// Set before the base setup runs, so the picker yields one photo, matching dealListImage,
		// which reads only the first entry.
		MAX_PHOTO_NUMBER = 1;
		setContentView(R.layout.activity_modify);
		mApp = (MileApplication) mApplication;
		super.preparedCreate(savedInstanceState);

	}

	@Override
	protected void initWidget() {

		topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTitle("修改资料");

		llt_head_view = (LinearLayout) findViewById(R.id.modify_info_head_view_llt);
		iv_head_view = (ImageView) findViewById(R.id.modify_info_head_view_iv);
		ed_nickname = (EditText) findViewById(R.id.modify_info_nickname_ed);
		ed_email = (EditText) findViewById(R.id.modify_info_email_ed);
		llt_phone = (LinearLayout) findViewById(R.id.modify_info_phone_llt);
		tv_phone = (TextView) findViewById(R.id.modify_info_phone_tv);
		llt_password = (LinearLayout) findViewById(R.id.modify_info_password_llt);
		tv_password = (TextView) findViewById(R.id.modify_info_password_tv);
		bt_submit = (Button) findViewById(R.id.modify_info_submit);

		llt_head_view.setOnClickListener(this);
		llt_phone.setOnClickListener(this);
		llt_password.setOnClickListener(this);
		bt_submit.setOnClickListener(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.text_loading));
	}

	@Override
	protected void initData() {

		User user = mApp.getLoginUser();
		// A null name becomes "" so that setSelection gets a valid length; the cursor is placed
		// after the last character.
		String nickanme = user.getName() == null ? "" : user.getName();
		ed_nickname.setText(nickanme);
		ed_nickname.setSelection(nickanme.length());
		ed_email.setText(user.getEmail());

		tv_phone.setText(user.getTelephone());

		// Fully qualified because the simple name ImageUtil refers to the app's own class, which
		// here only turns the stored picture field into a displayable path.
		com.jalrevo.core.image.ImageUtil.getInstance(this).displayImage(
				ImageUtil.getImagepath(user.getPerson_pic()), iv_head_view, null);

	}

	@Override
	protected void dealListImage() {
		// The list is cleared right after the first entry is read, so the next pick starts empty
		// even when the file is missing.
		File file = new File(list_chosed.get(0).getImagePath());
		list_chosed.clear();
		if (!file.exists()) {
			ActivityUtil.showToast(this, "文件不存在");
			return;
		}
		// Asks for a square 1:1 crop scaled to 300x300, returned as a bitmap in the "data" extra,
		// which the CROP_PHOTO branch of onActivityResult reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(file), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);// 输出图片大小
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_PHOTO);

	}

	@Override
	public void onClick(View v) {
		Intent intent_phone;
		switch (v.getId()) {
		case R.id.modify_info_head_view_llt:
			showChosePicDialog();
			break;
		case R.id.modify_info_phone_llt:
			// On RESULT_OK the phone text is reread from the logged-in user, not from the returned
			// intent.
			intent_phone = new Intent(this, RegeditActivity.class);
			intent_phone.putExtra(RegeditActivity.INTENT_TYPE, RegeditActivity.TYPE_PHONE);
			startActivityForResult(intent_phone, REQUEST_PHONE);
			break;
		case R.id.modify_info_password_llt:
			Intent intent_password = new Intent(this, ModifyPasswordActivity.class);
			startActivityForResult(intent_password, REQUEST_PASSWORD);
			break;
		case R.id.modify_info_submit:

			doSubmit();

			break;
		default:
			break;
		}
	}

	/**
	 * Fields are checked in order (nickname, then email), and only the first empty one is
	 * reported; the text is not trimmed, so a single space passes.
	 */
	private void doSubmit() {
		final String nickname = ed_nickname.getText().toString();
		final String email = ed_email.getText().toString();

		if (TextUtils.isEmpty(nickname)) {
			ActivityUtil.showToast(this, "请输入你的昵称");
		} else if (TextUtils.isEmpty(email)) {
			ActivityUtil.showToast(this, "请输入你的联系方式");
		} else {
			// The user id is read on the main thread before the worker starts; the dialog shown
			// next is dismissed only in handler.
			final String u_id = mApp.getLoginUser().getId();
			progressDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					CommonTaskInfo<FileModel> commonTaskInfo = null;
					// The upload runs only when a crop was saved; network and reflection errors
					// are only logged, leaving commonTaskInfo null.
					if (!TextUtils.isEmpty(path)) {
						try {
							commonTaskInfo = ((MileApplication) mApplication).getNpi()
									.postImage(path);
						} catch (NetworkUnavailableException e) {
							e.printStackTrace();
						} catch (ReflectException e) {
							e.printStackTrace();
						}
					}

					String image_path;
					// A failed upload, or a reply with no data or no file path, leaves the image
					// path empty. A chosen photo that did not upload fails the save; without one the
					// edit is sent with the empty path.
					if (commonTaskInfo == null || commonTaskInfo.getData() == null
							|| commonTaskInfo.getData().getFilepath() == null) {
						image_path = "";
					} else {
						image_path = commonTaskInfo.getData().getFilepath();
					}
					// Example: path set but upload failed, so image_path is "". sendEmptyMessage
					// leaves arg1 at its default 0, handler shows the failure toast, and editInfo
					// is never called.
					if (!TextUtils.isEmpty(path) && image_path.isEmpty()) {
						handler.sendEmptyMessage(0);
						return;
					}

					CommonTaskInfo<User> result = null;
					try {

						result = ((MileApplication) mApplication).getNpi().editInfo(u_id,
								nickname, email, image_path);
					} catch (NetworkUnavailableException e) {
						e.printStackTrace();
					} catch (ReflectException e) {
						e.printStackTrace();
					}
					// The message carries arg1 1 and the returned user on success. It carries 0
					// when editInfo threw (result null) or the server reported a false status.
					Message message = new Message();
					if (result == null || !result.getStatus()) {
						message.arg1 = 0;
					} else {
						message.arg1 = 1;
						message.obj = result.getData();
					}
					handler.sendMessage(message);
				}
			}).start();
		}
	}

	/**
	 * Created while the activity is being built on the main thread, so handleMessage runs there
	 * and may touch views and the dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dismiss is skipped once the activity is finishing.
			if (!isFinishing()) {
				progressDialog.dismiss();
			}
			if (msg.arg1 == 0) {
				ActivityUtil.showToast(ModifyInfoActivity.this, "数据上传失败");
			} else if (msg.arg1 == 1) {
				User user = (User) msg.obj;
				// The server's returned user replaces the stored login user, so other screens see
				// the new nickname, email and picture.
				mApp.setUser(user);
				ActivityUtil.showToast(ModifyInfoActivity.this, "数据上传成功");
				finish();
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so a cancelled crop leaves path and the avatar unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_PHONE) {
				User user = mApp.getLoginUser();
				tv_phone.setText(user.getTelephone());
			} else if (requestCode == REQUEST_PASSWORD) {
				// A changed password only reveals tv_password; no password text is shown.
				tv_password.setVisibility(View.VISIBLE);
			} else if (requestCode == CROP_PHOTO) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					Drawable drawable = new BitmapDrawable(getResources(), photo);
					iv_head_view.setImageDrawable(drawable);
					// Each new crop replaces path, so only the latest crop is uploaded on submit.
					path = saveBitmap2file(photo);
				}
			}

		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The name has one-second resolution, so two crops saved within the same second get the
		// same name and the second overwrites the first.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	private String saveBitmap2file(Bitmap bmp) {
		// The file goes under the app's temporary directory, and its full path is returned for the
		// later upload; null when the file can't be opened.
		String filename = CorePreferences.getAppTmpSDPath() + File.separator + getPhotoFileName();
		// PNG is lossless, so Bitmap.compress ignores the quality value of 100.
		Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
		int quality = 100;
		OutputStream stream = null;
		try {
			stream = new FileOutputStream(filename);
		} catch (FileNotFoundException e) {
			// No file to save to: no path, so no avatar is uploaded.
			e.printStackTrace();
			return null;
		}
		bmp.compress(format, quality, stream);
		// A failed close is only logged, and the path is still returned.
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return filename;
	}
}
