/*
 * Runs the account screens end to end in Robolectric: login, registration, password reset and
 * phone change, the personal centre, profile editing with an avatar, password change and settings.
 * Helpers near the top create accounts through HttpNpi, fill and click views by id, and wait for
 * toasts, because most screens report their outcome with a toast. A screen started for a result is
 * taken with next, and its result is handed back to the caller with receiveResult; this is how a
 * flow is followed across activities. Tests that change an account register a fresh phone number
 * first, so they don't share its state.
 */
package com.jalrevo.zjbjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;

import com.jalrevo.core.constant.CorePreferences;
import com.jalrevo.zjbjc.bean.User;
import com.jalrevo.zjbjc.npi.HttpNpi;
import com.jalrevo.zjbjc.ui.ChoseAlbumActivity;
import com.jalrevo.zjbjc.ui.category.AddressListActivtiy;
import com.jalrevo.zjbjc.ui.personal.AboutusActivity;
import com.jalrevo.zjbjc.ui.personal.BatchCenterActivity;
import com.jalrevo.zjbjc.ui.personal.BatchHistoryActivity;
import com.jalrevo.zjbjc.ui.personal.CommonWebActivity;
import com.jalrevo.zjbjc.ui.personal.LoginActivity;
import com.jalrevo.zjbjc.ui.personal.MineCenterActivity;
import com.jalrevo.zjbjc.ui.personal.MineFavouriteActivity;
import com.jalrevo.zjbjc.ui.personal.ModifyInfoActivity;
import com.jalrevo.zjbjc.ui.personal.ModifyPasswordActivity;
import com.jalrevo.zjbjc.ui.personal.MyOrderListActivity;
import com.jalrevo.zjbjc.ui.personal.RegeditActivity;
import com.jalrevo.zjbjc.ui.personal.SettingActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** J12-J18: login, register, reset password / change phone, personal centre, modify info, password, settings. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest extends AppTestBase {

	/**
	 * A counter mixed into newUser's phone number, so that two accounts made in the same
	 * millisecond still differ.
	 */
	private static int seq;

	/** A fresh account made through the shop's own calls: {telephone (= username), password, name}. */
	static String[] newUser() throws Exception {
		// The number is 139 followed by (clock × 10 + counter) mod 10^8, padded to eight digits.
		// If the clock ends in 12345678 and seq is 3, that gives 123456783 mod 10^8 = 23456783, so
		// the number is 13923456783.
		String tel = String.format("139%08d", (System.currentTimeMillis() * 10 + seq++) % 100000000L);
		HttpNpi npi = app().getNpi();
		// Asks for a code, checks it with the value shop.lastCode reports for that number, then
		// registers with the name 用户+tel, an empty second field and the password pw+tel.
		npi.getVerificationCode(tel);
		npi.testVerificationCode(tel, shop.lastCode(tel));
		assertTrue(npi.registerUser("用户" + tel, "", tel, "pw" + tel).getStatus());
		return new String[] { tel, "pw" + tel, "用户" + tel };
	}

	/**
	 * Asserts that a listener ran: performClick returns false when the view has none, which would
	 * hide a wrong id.
	 */
	static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Fills the login screen, taps login and waits for the toast or the end of the screen. */
	static boolean logIn(LoginActivity login, String name, String password) {
		// Clears earlier toasts, so the wait below sees this attempt's answer rather than a
		// leftover.
		ShadowToast.reset();
		fill(login, R.id.login_username_ed, name);
		fill(login, R.id.login_password_ed, password);
		click(login, R.id.login_now_bt);
		waitFor("login answer", () -> lastToast() != null);
		// Success is judged by the screen finishing itself; a refused login leaves it open with
		// only a toast.
		return login.isFinishing();
	}

	/** The login screen `from` asked for: logs in there and hands its result back to `from`. */
	static void loginFor(Activity from, String name, String password) {
		// The pending start is peeked rather than taken, so next can still pick it up, and its
		// intent is kept for receiveResult.
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		LoginActivity login = next(from, LoginActivity.class);
		assertTrue(logIn(login, name, password));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// Hands the login screen's result code and data to from, as happens when the login screen
		// closes, so from goes on with its own flow.
		shadowOf(from).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	/**
	 * Runs the action and returns the toast it produced; resetting first means an older toast
	 * can't satisfy the wait.
	 */
	private static String toastAfter(Runnable action) {
		ShadowToast.reset();
		action.run();
		waitFor("a toast", () -> lastToast() != null);
		return lastToast();
	}

	/**
	 * The empty-field checks come in order, name first and then password, each with its own toast.
	 * A wrong password leaves the screen open and nobody logged in.
	 */
	@Test
	public void j12_login() {
		MineCenterActivity centre = start(MineCenterActivity.class);
		assertEquals("未登录", text(centre, R.id.personal_mine_name_tv));
		LoginActivity login = start(LoginActivity.class);
		assertEquals("请先填写用户名", toastAfter(() -> click(login, R.id.login_now_bt)));
		fill(login, R.id.login_username_ed, "demo");
		assertEquals("请先填写密码", toastAfter(() -> click(login, R.id.login_now_bt)));
		assertFalse(logIn(login, "demo", "wrong"));
		assertEquals("用户名或密码不正确，请重新输入！", lastToast());
		assertFalse(app().isLogined());

		// A good login returns RESULT_OK, stores the user with id 1 and updates the centre that is
		// already open.
		assertTrue(logIn(login, "demo", "demo123"));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("1", app().getLoginUser().getId());
		// A short idle lets the centre's update run before its name is read.
		idle(100);
		assertEquals("演示用户", text(centre, R.id.personal_mine_name_tv));
		// A new login screen is filled in with the name and password of the last good login.
		LoginActivity again = start(LoginActivity.class);
		assertEquals("demo", text(again, R.id.login_username_ed));
		assertEquals("demo123", text(again, R.id.login_password_ed));
	}

	/** Steps through RegeditActivity: phone, code (wrong first), then the third step's fields. */
	private static void phoneAndCode(RegeditActivity r, String tel) {
		// Seven digits are refused with the 11-digit toast.
		fill(r, R.id.regedit_first_ed, "1391234");
		assertEquals("请输入11位手机号", toastAfter(() -> click(r, R.id.regedit_common_bt)));
		fill(r, R.id.regedit_first_ed, tel);
		// A valid number moves on to the code step.
		click(r, R.id.regedit_common_bt);
		assertEquals(View.VISIBLE, r.findViewById(R.id.regedit_second_llt).getVisibility());
		// The second button asks for a code; waiting for its toast makes sure a code exists before
		// lastCode reads it.
		toastAfter(() -> click(r, R.id.regedit_second_bt));
		String code = shop.lastCode(tel);
		assertNotNull(code);
		// Picks a code that is surely wrong: 111111 if the real one is 000000, and 000000
		// otherwise.
		fill(r, R.id.regedit_second_et, code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码不正确", toastAfter(() -> click(r, R.id.regedit_common_bt)));
		fill(r, R.id.regedit_second_et, code);
		click(r, R.id.regedit_common_bt);
	}

	/**
	 * Registers from a screen that needed a login, going from the centre to login to register,
	 * then passes the results back along that chain.
	 */
	@Test
	public void j13_register() {
		// Numbers starting 137 come straight from the clock and can't match newUser's 139 numbers.
		String tel = String.format("137%08d", System.currentTimeMillis() % 100000000L);
		MineCenterActivity centre = start(MineCenterActivity.class);
		// Favourites needs a login, so the click starts the login screen for a result instead.
		click(centre, R.id.mine_fav_llt);
		Intent loginIntent = shadowOf(centre).peekNextStartedActivityForResult().intent;
		LoginActivity login = next(centre, LoginActivity.class);
		click(login, R.id.login_regedit_tv);
		Intent regIntent = shadowOf(login).peekNextStartedActivityForResult().intent;
		RegeditActivity r = next(login, RegeditActivity.class);
		assertEquals(View.VISIBLE, r.findViewById(R.id.regedit_first_llt).getVisibility());
		phoneAndCode(r, tel);
		waitFor("third step", () -> r.findViewById(R.id.regedit_third_llt).getVisibility() == View.VISIBLE);
		// The name is left blank and the passwords differ, so the name check shows first and the
		// password match after it.
		fill(r, R.id.regedit_third_email_ed, tel + "@mail.example");
		fill(r, R.id.regedit_third_password_ed, "secret1");
		fill(r, R.id.regedit_third_password_again_ed, "secret2");
		assertEquals("请输入用户名", toastAfter(() -> click(r, R.id.regedit_common_bt)));
		fill(r, R.id.regedit_third_username_ed, "新用户" + tel);
		assertEquals("两次输入的密码不一致", toastAfter(() -> click(r, R.id.regedit_common_bt)));
		fill(r, R.id.regedit_third_password_again_ed, "secret1");
		// A successful registration logs the new user in at once, as getLoginUser shows.
		assertEquals("注册成功", toastAfter(() -> click(r, R.id.regedit_common_bt)));
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		assertEquals("新用户" + tel, app().getLoginUser().getName());

		// The login screen ends and the screen that asked for login goes on.
		shadowOf(login).receiveResult(regIntent, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		shadowOf(centre).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
		// With login done, the centre goes on to the favourites screen it first asked for and
		// shows the new name.
		assertEquals(MineFavouriteActivity.class.getName(),
				shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		assertEquals("新用户" + tel, text(centre, R.id.personal_mine_name_tv));

		// Logging out and back in with the chosen password shows that the account was stored.
		app().setUser(null);
		assertTrue(logIn(start(LoginActivity.class), tel, "secret1"));
	}

	@Test
	public void j14_resetPasswordAndChangePhone() throws Exception {
		// The first account serves only as a number that is already taken, for the phone change
		// below.
		String taken = newUser()[0];
		String[] u = newUser();
		LoginActivity login = start(LoginActivity.class);
		// The reset link opens the same RegeditActivity; after the code step, its account-type row
		// is hidden.
		click(login, R.id.login_reset_password_tv);
		RegeditActivity r = next(login, RegeditActivity.class);
		phoneAndCode(r, u[0]);
		waitFor("third step", () -> r.findViewById(R.id.regedit_third_llt).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, r.findViewById(R.id.ll_regedit_type).getVisibility());
		fill(r, R.id.regedit_third_password_ed, "newpass");
		fill(r, R.id.regedit_third_password_again_ed, "newpass");
		toastAfter(() -> click(r, R.id.regedit_common_bt));
		// Saving the new password closes the screen. Afterwards the old password fails and the new
		// one works.
		assertTrue(r.isFinishing());
		assertFalse(logIn(login, u[0], u[1]));
		assertTrue(logIn(login, u[0], "newpass"));

		String newTel = String.format("136%08d", System.currentTimeMillis() % 100000000L);
		ModifyInfoActivity modify = start(ModifyInfoActivity.class);
		// The profile shows the phone number of the account that is logged in.
		assertEquals(u[0], text(modify, R.id.modify_info_phone_tv));
		// another account's number is refused
		click(modify, R.id.modify_info_phone_llt);
		RegeditActivity refused = next(modify, RegeditActivity.class);
		phoneAndCode(refused, taken);
		// The refusal comes as a toast after the code step, and the screen stays open for another
		// number.
		waitFor("the refusal", () -> "该手机号已被其他账号使用".equals(lastToast()));
		assertFalse(refused.isFinishing());
		click(modify, R.id.modify_info_phone_llt);
		Intent phoneIntent = shadowOf(modify).peekNextStartedActivityForResult().intent;
		RegeditActivity p = next(modify, RegeditActivity.class);
		phoneAndCode(p, newTel);
		waitFor("phone changed", p::isFinishing);
		// Passing the result back makes the profile show the new number, which then serves as the
		// username together with the new password.
		shadowOf(modify).receiveResult(phoneIntent, shadowOf(p).getResultCode(), null);
		assertEquals(newTel, text(modify, R.id.modify_info_phone_tv));
		app().setUser(null);
		assertTrue(logIn(start(LoginActivity.class), newTel, "newpass"));
	}

	@Test
	public void j15_personalCentre() throws Exception {
		String[] u = newUser();
		MineCenterActivity centre = start(MineCenterActivity.class);
		// When logged out, the logout button is hidden and tapping the header opens login.
		assertEquals(View.GONE, centre.findViewById(R.id.loginout).getVisibility());
		click(centre, R.id.mine_login_relayout);
		assertEquals(LoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		int[] entries = { R.id.mine_fav_llt, R.id.mine_order_llt, R.id.mine_address_llt, R.id.mine_batch_llt, R.id.mine_batch_mine_llt };
		Class<?>[] screens = { MineFavouriteActivity.class, MyOrderListActivity.class, AddressListActivtiy.class,
				BatchCenterActivity.class, BatchHistoryActivity.class };
		// Each entry needs a login. Once the user is cleared, the click starts login, and after
		// its result comes back the centre opens that entry's screen.
		for (int i = 0; i < entries.length; i++) {
			app().setUser(null);
			click(centre, entries[i]);
			loginFor(centre, u[0], u[1]);
			assertEquals(screens[i].getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals(u[2], text(centre, R.id.personal_mine_name_tv));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.loginout).getVisibility());
		ImageView head = (ImageView) centre.findViewById(R.id.personal_mine_head_iv);
		// The head picture appears some time after login, so the test waits for a bitmap.
		waitFor("head picture", () -> head.getDrawable() instanceof BitmapDrawable);
		// When logged in, the header opens profile editing instead of login.
		click(centre, R.id.mine_login_relayout);
		assertEquals(ModifyInfoActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

		// 积分规则 and 帮助中心: the shop's pages, the help page as Settings opens it
		int[] rows = { R.id.mine_exchange_records_llt, R.id.mine_help_llt };
		String[][] pages = { { "http://www.shop.example/info/score_rule", "积分规则" }, { "http://www.shop.example/info/help", "帮助" } };
		for (int i = 0; i < rows.length; i++) {
			click(centre, rows[i]);
			CommonWebActivity web = next(centre, CommonWebActivity.class);
			assertEquals(pages[i][0], shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
			assertTrue(screenText(web).contains(pages[i][1]));
			// The page is also fetched directly, to check its heading as well as the text the web
			// screen shows.
			try (InputStream page = new URL(pages[i][0]).openStream()) {
				assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + pages[i][1]));
			}
		}

		// Logout clears the user and puts the centre back into its logged-out look.
		click(centre, R.id.loginout);
		idle(100);
		assertFalse(app().isLogined());
		assertEquals(View.GONE, centre.findViewById(R.id.loginout).getVisibility());
		assertEquals("未登录", text(centre, R.id.personal_mine_name_tv));
	}

	@Test
	public void j16_modifyInfo() throws Exception {
		String[] u = newUser();
		// The system's media store holds one picture.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "album1.png");
		values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// The insert gives a media row whose DATA column names a file path; the test then writes a
		// real 40×40 PNG there.
		Uri uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		File picture;
		try (Cursor c = app().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			picture = new File(c.getString(0));
		}
		// The folders under that path may not exist yet.
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		assertTrue(logIn(start(LoginActivity.class), u[0], u[1]));
		MineCenterActivity centre = start(MineCenterActivity.class);
		click(centre, R.id.mine_login_relayout);
		ModifyInfoActivity modify = next(centre, ModifyInfoActivity.class);
		// The profile opens with the account's current name.
		assertEquals(u[2], text(modify, R.id.modify_info_nickname_ed));

		// A nickname another account has: the save fails.
		fill(modify, R.id.modify_info_nickname_ed, "演示用户");
		fill(modify, R.id.modify_info_email_ed, u[0] + "@mail.example");
		assertEquals("数据上传失败", toastAfter(() -> click(modify, R.id.modify_info_submit)));

		// Avatar: the chooser's album button, the app's album, then the system's crop.
		click(modify, R.id.modify_info_head_view_llt);
		Dialog chooser = ShadowDialog.getLatestDialog();
		assertTrue(chooser.findViewById(R.id.album_bt).performClick());
		Intent albumIntent = shadowOf(modify).peekNextStartedActivityForResult().intent;
		ChoseAlbumActivity album = next(modify, ChoseAlbumActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.chose_album_grid);
		// The album lists only the single picture in the media store.
		assertEquals(1, grid.getAdapter().getCount());
		// Tapping the image chooses it.
		assertTrue(grid.getAdapter().getView(0, null, grid).findViewById(R.id.chose_album_iv).performClick());
		// a cell bound while the photo was chosen loses its mark when bound again after unchoosing
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.chose_album_chosed_iv).getVisibility());
		assertTrue(grid.getAdapter().getView(0, null, grid).findViewById(R.id.chose_album_iv).performClick());
		assertEquals(View.GONE, grid.getAdapter().getView(0, cell, grid).findViewById(R.id.chose_album_chosed_iv).getVisibility());
		// Choosing again through the rebound cell leaves the photo chosen when the confirm button
		// is pressed.
		assertTrue(cell.findViewById(R.id.chose_album_iv).performClick());
		click(album, R.id.chose_album_bt);
		// The album's result makes the profile start the system crop on the chosen file's path.
		shadowOf(modify).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		Intent crop = shadowOf(modify).peekNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picture.getAbsolutePath(), crop.getData().getPath());
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		// The crop returns a red 300×300 bitmap in the data extra; that red is what the centre's
		// head picture must show at the end.
		shadowOf(modify).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		// The camera's picture as a content URI: it is saved to a file, which goes to the crop.
		while (shadowOf(modify).getNextStartedActivityForResult() != null) {
		}
		// The loop above removed every pending start, so the peeks below see only the capture and
		// crop intents.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(modify, R.id.modify_info_head_view_llt);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.take_pic_bt).performClick());
		Intent capture = shadowOf(modify).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// Registers the picture's bytes under the content URI, so the screen can read what the
		// camera returned.
		shadowOf(modify.getContentResolver()).registerInputStream(uri, new FileInputStream(picture));
		shadowOf(modify).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(uri));
		Intent crop2 = shadowOf(modify).peekNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop2.getAction());
		// The crop is handed a real file rather than the content URI.
		assertTrue(new File(crop2.getData().getPath()).isFile());
		// A temporary folder that can't be written: the crop is not saved, and nothing breaks.
		File tmp = new File(CorePreferences.getAppTmpSDPath()), aside = new File(tmp.getPath() + ".aside");
		// A plain file with the folder's name takes the folder's place, so writing into it fails.
		assertTrue(tmp.renameTo(aside) && tmp.createNewFile());
		shadowOf(modify).receiveResult(crop2, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// With the folder back, the crop is saved, and that saved picture is what the upload
		// sends.
		assertTrue(tmp.delete() && aside.renameTo(tmp));
		shadowOf(modify).receiveResult(crop2, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		fill(modify, R.id.modify_info_nickname_ed, "改名" + u[0]);
		// A free nickname saves and the screen closes. The name, email and picture path are then
		// checked on the local user and in shop.user's record.
		assertEquals("数据上传成功", toastAfter(() -> click(modify, R.id.modify_info_submit)));
		assertTrue(modify.isFinishing());
		User user = app().getLoginUser();
		assertEquals("改名" + u[0], user.getName());
		assertEquals(u[0] + "@mail.example", shop.user(u[0]).getString("email"));
		// The stored picture path must differ from the default avatar path.
		assertNotEquals("upload/avatar/default.png", user.getPerson_pic());
		assertEquals(user.getPerson_pic(), shop.user(u[0]).getString("person_pic"));
		// The personal centre heard the login broadcast and shows the uploaded picture.
		assertEquals("改名" + u[0], text(centre, R.id.personal_mine_name_tv));
		ImageView head = (ImageView) centre.findViewById(R.id.personal_mine_head_iv);
		waitFor("new head picture", () -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(10, 10) == Color.RED);
	}

	@Test
	public void j17_modifyPassword() throws Exception {
		String[] u = newUser();
		LoginActivity login = start(LoginActivity.class);
		assertTrue(logIn(login, u[0], u[1]));
		ModifyInfoActivity modify = start(ModifyInfoActivity.class);
		click(modify, R.id.modify_info_password_llt);
		Intent intent = shadowOf(modify).peekNextStartedActivityForResult().intent;
		ModifyPasswordActivity m = next(modify, ModifyPasswordActivity.class);
		assertEquals(u[2], text(m, R.id.modify_password_name));
		// The checks go in field order: original, new, confirmation, then whether the two new ones
		// match. After that, a wrong original is refused and the screen stays open.
		assertEquals("请输入原密码", toastAfter(() -> click(m, R.id.modify_password_submit_bt)));
		fill(m, R.id.modify_password_original_ed, "bad");
		assertEquals("请输入新密码", toastAfter(() -> click(m, R.id.modify_password_submit_bt)));
		fill(m, R.id.modify_password_new_ed, "changed1");
		assertEquals("请确认新密码", toastAfter(() -> click(m, R.id.modify_password_submit_bt)));
		fill(m, R.id.modify_password_new_again_ed, "changed2");
		assertEquals("两次输入的新密码不一致", toastAfter(() -> click(m, R.id.modify_password_submit_bt)));
		fill(m, R.id.modify_password_new_again_ed, "changed1");
		assertEquals("原密码不正确", toastAfter(() -> click(m, R.id.modify_password_submit_bt)));
		assertFalse(m.isFinishing());
		fill(m, R.id.modify_password_original_ed, u[1]);
		toastAfter(() -> click(m, R.id.modify_password_submit_bt));
		assertTrue(m.isFinishing());
		// Handing back the result makes the profile show its password row.
		shadowOf(modify).receiveResult(intent, shadowOf(m).getResultCode(), null);
		assertEquals(View.VISIBLE, modify.findViewById(R.id.modify_info_password_tv).getVisibility());
		// After logout, only the new password logs in.
		app().setUser(null);
		assertFalse(logIn(start(LoginActivity.class), u[0], u[1]));
		assertTrue(logIn(start(LoginActivity.class), u[0], "changed1"));
	}

	@Test
	public void j18_settings() {
		MineCenterActivity centre = start(MineCenterActivity.class);
		click(centre, R.id.mine_setting_llt);
		SettingActivity setting = next(centre, SettingActivity.class);
		// The about screen shows version 1.0.0.
		click(setting, R.id.setting_aboutus_layout);
		AboutusActivity about = next(setting, AboutusActivity.class);
		assertEquals("当前版本：1.0.0", text(about, R.id.aboutus_version_tv));
		// Help opens the same web page as the centre's help row.
		click(setting, R.id.setting_help_layout);
		CommonWebActivity web = next(setting, CommonWebActivity.class);
		assertEquals("http://www.shop.example/info/help",
				shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		assertTrue(screenText(web).contains("帮助"));
		// The update check reports that the app is already the newest version.
		assertEquals("当前已是最新版本", toastAfter(() -> click(setting, R.id.setting_update_layout)));
	}
}
