/*
 * Drives one three-step form (phone number, verification code, details) that serves registration,
 * phone change and password reset, with the mode read from the launching intent. doNext checks the
 * visible step and then either moves on through showStep or starts one of the inner tasks.
 * TestCodeTask calls codePassed when the code is accepted; codePassed either ends the phone-change
 * mode or shows step 3, where RegisterTask or ResetPasswordTask finishes the flow. The fields
 * type, step and telephone are shared by all of these methods. initWidget reads type, which
 * preparedCreate sets, and showStep needs the views that initWidget finds.
 */
package com.jalrevo.zjbjc.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.task.BaseCommonAsyncTask;
import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.User;
import com.jalrevo.zjbjc.view.TopBar;

/**
 * 描 述 注册 / 更换手机号 / 重置密码，三步：手机号、验证码、资料
 */
public class RegeditActivity extends BaseCommonActivity implements View.OnClickListener {

	/**
	 * Extra key for the mode: startActivity writes it and preparedCreate reads it.
	 */
	public static final String INTENT_TYPE = "intent_type";
	/**
	 * Any mode value other than these three gets the reset title, the reset submit path and the
	 * step-3 branch of codePassed, because every check compares against TYPE_REGEDIT or
	 * TYPE_PHONE.
	 */
	public static final int TYPE_REGEDIT = 0;
	public static final int TYPE_PHONE = 1;
	public static final int TYPE_RESET = 2;

	private int type;
	/** 1 phone, 2 code, 3 details. */
	private int step = 1;
	/**
	 * Phone number accepted at step 1, and null before that; every task is given this value, not a
	 * fresh read of ed_phone.
	 */
	private String telephone;

	private MileApplication mApp;
	private TopBar topBar;
	private ImageView iv_head;
	private View llt_first, llt_second, llt_third, llt_type;
	private EditText ed_phone, ed_code, ed_username, ed_email, ed_password, ed_password_again;
	private Button bt_code, bt_common;

	/**
	 * Starts the form in the given mode from any Context.
	 */
	public static void startActivity(Context context, int type) {
		Intent intent = new Intent(context, RegeditActivity.class);
		intent.putExtra(INTENT_TYPE, type);
		context.startActivity(intent);
	}

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_regedit);
		mApp = (MileApplication) mApplication;
		// A launch without the extra defaults to registration.
		type = getIntent().getIntExtra(INTENT_TYPE, TYPE_REGEDIT);
	}

	@Override
	protected void initWidget() {
		topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTitle(type == TYPE_REGEDIT ? "用户注册" : type == TYPE_PHONE ? "更换手机号" : "重置密码");

		iv_head = (ImageView) findViewById(R.id.regedit_head_iv);
		llt_first = findViewById(R.id.regedit_first_llt);
		llt_second = findViewById(R.id.regedit_second_llt);
		llt_third = findViewById(R.id.regedit_third_llt);
		llt_type = findViewById(R.id.ll_regedit_type);
		ed_phone = (EditText) findViewById(R.id.regedit_first_ed);
		ed_code = (EditText) findViewById(R.id.regedit_second_et);
		bt_code = (Button) findViewById(R.id.regedit_second_bt);
		ed_username = (EditText) findViewById(R.id.regedit_third_username_ed);
		ed_email = (EditText) findViewById(R.id.regedit_third_email_ed);
		ed_password = (EditText) findViewById(R.id.regedit_third_password_ed);
		ed_password_again = (EditText) findViewById(R.id.regedit_third_password_again_ed);
		bt_common = (Button) findViewById(R.id.regedit_common_bt);

		bt_code.setOnClickListener(this);
		bt_common.setOnClickListener(this);
		// Resetting the password asks only for the new one twice.
		llt_type.setVisibility(type == TYPE_REGEDIT ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void initData() {
		// Every launch starts at the phone step.
		showStep(1);
	}

	/**
	 * Stores the step that doNext branches on, then shows only that step's layout. The button
	 * reads "提交" on the last screen of each mode: on step 3, or already on step 2 in phone-change
	 * mode, because codePassed ends that mode there. For example, TYPE_PHONE at step 2 gives "提交",
	 * and TYPE_RESET at step 2 gives "下一步".
	 */
	private void showStep(int step) {
		this.step = step;
		// Any step other than 1 or 2 gets the third image.
		iv_head.setImageResource(step == 1 ? R.drawable.ic_step_first
				: step == 2 ? R.drawable.ic_step_second : R.drawable.ic_step_third);
		llt_first.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
		llt_second.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
		llt_third.setVisibility(step == 3 ? View.VISIBLE : View.GONE);
		bt_common.setText(step == 3 || (step == 2 && type == TYPE_PHONE) ? "提交" : "下一步");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regedit_second_bt: // 获取验证码
			// Requests a code for the number saved at step 1; the reply is only shown as a toast
			// and does not change the step.
			new GetCodeTask(this, telephone).execute();
			break;
		case R.id.regedit_common_bt:
			doNext();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the inputs of the current step. A failed check shows a toast and leaves the step as
	 * it is. A passed check advances the step directly only at step 1; later steps advance through
	 * the task callbacks.
	 */
	private void doNext() {
		if (step == 1) {
			String phone = ed_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ActivityUtil.showToast(this, "请输入手机号");
			} else if (phone.length() != 11) {
				ActivityUtil.showToast(this, "请输入11位手机号");
			} else {
				telephone = phone;
				showStep(2);
			}
		} else if (step == 2) {
			String code = ed_code.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				ActivityUtil.showToast(this, "请输入验证码");
			} else {
				// The step is not changed here; TestCodeTask moves on through codePassed only if
				// the server accepts the code.
				new TestCodeTask(this, telephone, code).execute();
			}
		} else {
			String username = ed_username.getText().toString().trim();
			String email = ed_email.getText().toString().trim();
			// Passwords are not trimmed, unlike name and email, so spaces count and must match in
			// both fields.
			String password = ed_password.getText().toString();
			String again = ed_password_again.getText().toString();
			// Username and email are required only when registering; the other modes hide their
			// row in initWidget.
			if (type == TYPE_REGEDIT && TextUtils.isEmpty(username)) {
				ActivityUtil.showToast(this, "请输入用户名");
			} else if (type == TYPE_REGEDIT && TextUtils.isEmpty(email)) {
				ActivityUtil.showToast(this, "请输入邮箱");
			} else if (TextUtils.isEmpty(password)) {
				ActivityUtil.showToast(this, "请输入密码");
			} else if (TextUtils.isEmpty(again)) {
				ActivityUtil.showToast(this, "请确认密码");
			} else if (!password.equals(again)) {
				ActivityUtil.showToast(this, "两次输入的密码不一致");
			} else if (type == TYPE_REGEDIT) {
				new RegisterTask(this, username, email, telephone, password).execute();
			} else {
				// For a reset, the phone number saved at step 1 is sent as the account.
				new ResetPasswordTask(this, telephone, password).execute();
			}
		}
	}

	/**
	 * The code is right: change phone ends here, the others go on to their details.
	 */
	private void codePassed() {
		// Phone change is finished here because the code proves the new number: the stored login
		// user is updated and saved back with setUser.
		if (type == TYPE_PHONE) {
			User user = mApp.getLoginUser();
			user.setTelephone(telephone);
			mApp.setUser(user);
			ActivityUtil.showToast(this, "手机号已更换");
			// Tells the calling screen that the change succeeded before closing.
			setResult(RESULT_OK);
			finish();
		} else {
			showStep(3);
		}
	}

	/**
	 * 获取验证码
	 */
	class GetCodeTask extends BaseCommonAsyncTask<CommonTaskInfo<String>> {
		/**
		 * Copy of the number taken when the task is created.
		 */
		String telephone;

		public GetCodeTask(Context context, String telephone) {
			super(context);
			this.telephone = telephone;
		}

		@Override
		protected CommonTaskInfo<String> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
			return mApp.getNpi().getVerificationCode(telephone);
		}

		@Override
		protected void onAfterRefresh(CommonTaskInfo<String> t) {
			// A null result counts as failure; otherwise the server message is shown whatever its
			// status.
			if (t == null) {
				ActivityUtil.showToast(context, "获取验证码失败");
			} else {
				ActivityUtil.showToast(context, t.getMsg());
			}
		}
	}

	/**
	 * 验证验证码
	 */
	class TestCodeTask extends BaseCommonAsyncTask<CommonTaskInfo<String>> {
		String telephone, code;

		public TestCodeTask(Context context, String telephone, String code) {
			super(context);
			this.telephone = telephone;
			this.code = code;
		}

		@Override
		protected CommonTaskInfo<String> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
			return mApp.getNpi().testVerificationCode(telephone, code);
		}

		@Override
		protected void onAfterRefresh(CommonTaskInfo<String> t) {
			// Null gives a generic retry toast, a false status shows the server's message, and
			// only a true status moves the form on.
			if (t == null) {
				ActivityUtil.showToast(context, "验证失败，请稍后重试");
			} else if (!t.getStatus()) {
				ActivityUtil.showToast(context, t.getMsg());
			} else {
				codePassed();
			}
		}
	}

	/**
	 * 用户注册
	 */
	class RegisterTask extends BaseCommonAsyncTask<CommonTaskInfo<User>> {
		String name, email, telephone, password;

		public RegisterTask(Context context, String name, String email, String telephone, String password) {
			super(context);
			this.name = name;
			this.email = email;
			this.telephone = telephone;
			this.password = password;
		}

		@Override
		protected CommonTaskInfo<User> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
			return mApp.getNpi().registerUser(name, email, telephone, password);
		}

		@Override
		protected void onAfterRefresh(CommonTaskInfo<User> t) {
			if (t == null) {
				ActivityUtil.showToast(context, "注册失败，请稍后重试");
			} else if (!t.getStatus()) {
				ActivityUtil.showToast(context, t.getMsg());
			} else {
				// On success the returned user becomes the application's current user before the
				// screen closes with RESULT_OK.
				mApp.setUser(t.getData());
				ActivityUtil.showToast(context, "注册成功");
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * 重置密码
	 */
	class ResetPasswordTask extends BaseCommonAsyncTask<CommonTaskInfo<String>> {
		/**
		 * username holds the phone number that doNext passes in.
		 */
		String username, new_one;

		public ResetPasswordTask(Context context, String username, String new_one) {
			super(context);
			this.username = username;
			this.new_one = new_one;
		}

		@Override
		protected CommonTaskInfo<String> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
			return mApp.getNpi().resetPassword(username, new_one);
		}

		@Override
		protected void onAfterRefresh(CommonTaskInfo<String> t) {
			if (t == null) {
				ActivityUtil.showToast(context, "重置密码失败，请稍后重试");
			} else if (!t.getStatus()) {
				ActivityUtil.showToast(context, t.getMsg());
			} else {
				// On success the server's message is shown and the screen closes without setting a
				// result.
				ActivityUtil.showToast(context, t.getMsg());
				finish();
			}
		}
	}
}
