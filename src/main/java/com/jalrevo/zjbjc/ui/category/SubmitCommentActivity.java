/*
 * Collects a star rating and text for an order passed under INTENT_DATA and submits them with the
 * logged-in user's id. initData puts a submit action on the top bar that calls submitComment,
 * which checks the text and starts SubmitCommentTask. On success the screen returns RESULT_OK and
 * closes.
 */
package com.jalrevo.zjbjc.ui.category;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.task.BaseCommonAsyncTask;
import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.OrderDetial;
import com.jalrevo.zjbjc.bean.User;
import com.jalrevo.zjbjc.view.TopBar;

public class SubmitCommentActivity extends BaseCommonActivity {
	public static final String INTENT_DATA = "intent_data";
	private OrderDetial intent_data;
	RatingBar rb_score;
	EditText ed_content;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_comment_submit);
		intent_data = (OrderDetial) getIntent().getSerializableExtra(INTENT_DATA);
	}

	@Override
	protected void initWidget() {
		rb_score = (RatingBar) findViewById(R.id.comment_score_rat);
		ed_content = (EditText) findViewById(R.id.comment_content);
	}

	@Override
	protected void initData() {
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTitle("评价");
		topBar.setMore("提交");
		topBar.setMoreListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitComment();
			}
		});
	}

	/**
	 * 提交评论
	 */
	private void submitComment() {
		float score = rb_score.getRating();
		String content = ed_content.getText().toString();
		// The logged-in user held by the application; its id is sent as the account id.
		User user=((MileApplication)mApplication).getLoginUser();
		
		// Empty text blocks the request; the rating is not checked, so a zero score is sent as is.
		if(TextUtils.isEmpty(content)){
			ActivityUtil.showToast(SubmitCommentActivity.this, "请先填写评价内容");
		}else{
			// The float score goes as a string, so a rating of 4 becomes "4.0".
			new SubmitCommentTask(SubmitCommentActivity.this, user.getId(), intent_data,score+"",content).execute();
		}
		
	}
	
	/**
	 * Sends the account id, the whole order, the score string and the text in one background
	 * request.
	 */
	private  class SubmitCommentTask extends BaseCommonAsyncTask<CommonTaskInfo<String>>{
		String account_id;
		String comment_class;
		OrderDetial intent_data;
		String content;
		public SubmitCommentTask(Context context,String account_id,OrderDetial intent_data,String comment_class,String content) {
			super(context);
			this.account_id=account_id;
			this.intent_data=intent_data;
			this.comment_class=comment_class;
			this.content=content;
		}

		@Override
		protected CommonTaskInfo<String> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
			return ((MileApplication)mApplication).getNpi()
					.submitGoodComment(account_id, intent_data, comment_class, content);
		}
		@Override
		protected void onAfterRefresh(CommonTaskInfo<String> t) {
			// A null result is reported as a parsing error, a false status as a failed submit, and
			// success returns RESULT_OK to the caller and closes.
			if (t==null) {
				ActivityUtil.showToast(context, "数据解析异常");
			}else if(!t.getStatus()){
				ActivityUtil.showToast(context, "提交评价失败了");
			}else{
				ActivityUtil.showToast(context, "提交评价成功");
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
