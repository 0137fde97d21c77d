/*
 * Handles login. It prefills the form from stored credentials, checks that both fields are filled,
 * and runs LoginTask in the background. On success it stores the credentials and the returned user
 * in the application and finishes with RESULT_OK, which lets a caller that used
 * startActivityForResult resume its pending action. A registration that returns RESULT_OK also
 * finishes this screen with RESULT_OK.
 */
package com.jalrevo.zjbjc.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class LoginActivity extends BaseCommonActivity implements View.OnClickListener {

	public static final String ACTION_LOGIN_CODE = "action_login_code";
	/**
	 * Shared-preference keys under which a successful login stores the username and password,
	 * later read by initData.
	 */
	public static final String LOGIN_ACTION_USERNAME = "login_action_username";
	public static final String LOGIN_ACTION_PASSWORD = "login_action_password";

	private EditText ed_username, ed_password;
	private TextView tv_regedit, tv_reset_password;
	private Button bt_login;
	private TopBar topBar;

	private final int REQUEST_REGEDIT = 101;


	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initWidget() {

		topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTitle("登录");

		ed_username = (EditText) findViewById(R.id.login_username_ed);
		ed_password = (EditText) findViewById(R.id.login_password_ed);
		bt_login = (Button) findViewById(R.id.login_now_bt);
		tv_regedit = (TextView) findViewById(R.id.login_regedit_tv);
		tv_reset_password = (TextView) findViewById(R.id.login_reset_password_tv);

		bt_login.setOnClickListener(this);
		tv_regedit.setOnClickListener(this);
		tv_reset_password.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The form is prefilled only when both stored values are non-empty; otherwise both fields
		// stay blank.
		String user_name = ((MileApplication) mApplication).getSharedPreferencesUtil().getString(LOGIN_ACTION_USERNAME, "");
		String user_password = ((MileApplication) mApplication).getSharedPreferencesUtil().getString(LOGIN_ACTION_PASSWORD, "");
		if (!TextUtils.isEmpty(user_name) && !TextUtils.isEmpty(user_password)) {
			ed_username.setText(user_name);
			ed_password.setText(user_password);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_now_bt: // 立即登陆
			doLogin();
			break;
		case R.id.login_regedit_tv: // 用户注册
			Intent intent=new Intent(this, RegeditActivity.class);
			intent.putExtra(RegeditActivity.INTENT_TYPE,RegeditActivity.TYPE_REGEDIT);
			startActivityForResult(intent, REQUEST_REGEDIT);
			break;
		case R.id.login_reset_password_tv:// 重置密码
			// The reset screen is not started for a result, so finishing it never closes this
			// screen.
			RegeditActivity.startActivity(this, RegeditActivity.TYPE_RESET);
			break;
		default:
			break;
		}
	}

	/**
	 * The username is checked before the password, so an empty username is reported even when both
	 * fields are empty.
	 */
	private synchronized void doLogin() {
		String user_name = ed_username.getText().toString();
		String user_password = ed_password.getText().toString();
		if (TextUtils.isEmpty(user_name)) {
			ActivityUtil.showToast(this, "请先填写用户名");
		} else if (TextUtils.isEmpty(user_password)) {
			ActivityUtil.showToast(this, "请先填写密码");
		} else {
			new LoginTask(this, user_name, user_password).execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (REQUEST_REGEDIT == requestCode) {
				// registered and logged in: the screen that asked for login goes on
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	class LoginTask extends BaseCommonAsyncTask<CommonTaskInfo<User>> {

		String username;

		String password;

		public LoginTask(Context context, String username, String password) {
			super(context);
			this.username = username;
			this.password = password;
		}

		@Override
		protected CommonTaskInfo<User> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
			// The application is reached through the task's context here, while onAfterRefresh
			// uses the activity's mApplication field.
			return ((MileApplication) context.getApplicationContext()).getNpi().doLogin(username, password);
		}

		@Override
		protected void onAfterRefresh(CommonTaskInfo<User> t) {
			// A null result shows the same wrong-credentials message as a rejected login.
			if (t == null) {
				ActivityUtil.showToast(LoginActivity.this, "用户名或密码不正确，请重新输入！");
			} else {
				// The user is stored before setResult and finish, so the calling screen resumes
				// only after the application holds the new user.
				if (t.getStatus()) {
					((MileApplication) mApplication).getSharedPreferencesUtil().putString(LOGIN_ACTION_USERNAME, username);
					((MileApplication) mApplication).getSharedPreferencesUtil().putString(LOGIN_ACTION_PASSWORD, password);
					((MileApplication) mApplication).setUser(t.getData());
					ActivityUtil.showToast(LoginActivity.this, "登陆成功");
					setResult(RESULT_OK);
					finish();
				} else {
					ActivityUtil.showToast(LoginActivity.this, "用户名或密码不正确，请重新输入！");
				}
			}
		}
	}
}
