/*
 * Changes the logged-in user's password. doSibmit checks that the old, new and repeated passwords
 * are all filled in and that the two new entries match. It then starts ConfirmPassword, which
 * sends the username with the old and new passwords through the app's network interface. On a true
 * status, the activity shows the server's message, returns RESULT_OK and closes;
 * ModifyInfoActivity reacts to that result.
 */
package com.jalrevo.zjbjc.ui.personal;

import android.content.Context;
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
import com.jalrevo.zjbjc.view.TopBar;

/**
 * 描 述 修改密码界面
 * 
 */
public class ModifyPasswordActivity extends BaseCommonActivity {

	private Button bt_confirm;
	private EditText ed_password_original, ed_password_new,
			ed_password_new_again;

	/**
	 * Shows the user's display name, filled in by initData.
	 */
	private TextView tv_name;

	private TopBar topBar;

	private MileApplication mApp;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_modify_password);
		mApp = (MileApplication) mApplication;
	}

	@Override
	protected void initWidget() {
		topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTitle("修改密码");
		tv_name = (TextView) findViewById(R.id.modify_password_name);

		ed_password_original = (EditText) findViewById(R.id.modify_password_original_ed);
		ed_password_new = (EditText) findViewById(R.id.modify_password_new_ed);
		ed_password_new_again = (EditText) findViewById(R.id.modify_password_new_again_ed);
		bt_confirm = (Button) findViewById(R.id.modify_password_submit_bt);

		bt_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 提交
				doSibmit();
			}
		});
	}

	/**
	 * Checks run in order and only the first failure is reported; the new passwords are compared
	 * exactly, with case counted and no trimming.
	 */
	private void doSibmit() {
		String original = ed_password_original.getText().toString();
		String password_new = ed_password_new.getText().toString();
		String new_again = ed_password_new_again.getText().toString();

		if (TextUtils.isEmpty(original)) {
			ActivityUtil.showToast(this, "请输入原密码");
		} else if (TextUtils.isEmpty(password_new)) {
			ActivityUtil.showToast(this, "请输入新密码");
		} else if (TextUtils.isEmpty(new_again)) {
			ActivityUtil.showToast(this, "请确认新密码");
		} else if (!password_new.equals(new_again)) {
			ActivityUtil.showToast(this, "两次输入的新密码不一致");
		} else {
			// The account is identified by username, not by user id.
			new ConfirmPassword(this, mApp.getLoginUser().getUsername(), original,
					password_new).execute();
		}
	}

	@Override
	protected void initData() {
		tv_name.setText(mApp.getLoginUser().getName());
	}

	/**
	 * 修改密码
	 * 
	 */
	class ConfirmPassword extends BaseCommonAsyncTask<CommonTaskInfo<String>> {
		/**
		 * Values are copied from the fields when the task is built, so the request does not read
		 * the views later.
		 */
		String username, orginal, new_password;

		public ConfirmPassword(Context context, String username, String orginal,
				String new_password) {
			super(context);

			this.username = username;
			this.orginal = orginal;
			this.new_password = new_password;
		}

		@Override
		protected CommonTaskInfo<String> onDoInBackgound()
				throws NetworkUnavailableException, ReflectException {

			// The reply's status and message are interpreted in onAfterRefresh.
			return mApp.getNpi().modifityPassword(username, orginal,
					new_password);

		}

		@Override
		protected void onAfterRefresh(CommonTaskInfo<String> taskInfo) {
			// Null means no usable reply, and a generic toast is shown. A false status shows the
			// server message and keeps the screen open for another try. A true status shows the
			// message, sets RESULT_OK and finishes.
			if (taskInfo == null) {
				ActivityUtil.showToast(context, "数据发送失败");
			} else if (taskInfo != null && !taskInfo.getStatus()) {
				ActivityUtil.showToast(context, taskInfo.getMsg());
			} else {
				ActivityUtil.showToast(context, taskInfo.getMsg());
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
