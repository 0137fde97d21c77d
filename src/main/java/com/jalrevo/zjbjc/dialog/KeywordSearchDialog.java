/*
 * Shows a search dialog with a keyword field and a list of recent keywords, which are stored as a
 * JSON list under one key in the application's shared-preferences helper. Tapping a past keyword
 * fills the field and searches at once, and the search button does the same with the typed text. A
 * search with a non-blank keyword updates the history, closes the dialog and opens the search
 * result screen with the keyword as an extra.
 */
package com.jalrevo.zjbjc.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.ui.SearchResultActivity;

import java.util.ArrayList;
import java.util.List;

public class KeywordSearchDialog extends AlertDialog implements android.view.View.OnClickListener{
	private final static String KEY_WORD_HISTORY = "key_word_history";
	/**
	 * Upper bound on stored keywords; doSearch keeps the history at or below this size.
	 */
	private final static int MAX_HISTORY_NUM = 8;
	Context context;
	EditText ed;
	ListView listView;
	public KeywordSearchDialog(Context context) {
		super(context,R.style.choose_picture);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_keyword_search);
		ImageView iv  = (ImageView)findViewById(R.id.around_serach_view_back);
		TextView tv = (TextView)findViewById(R.id.home_more);
		ed = (EditText)findViewById(R.id.around_serach_view_keyword_ed);
		listView = (ListView)findViewById(R.id.listview);
		iv.setOnClickListener(this);
		tv.setOnClickListener(this);
		// The adapter is built once from the history read at creation time, so keywords saved by
		// later searches only appear in a newly created dialog.
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_expandable_list_item_1, getHistoryList()));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ed.setText((String)listView.getAdapter().getItem(position));
				doSearch();
			}
		});
		
	}
	private List<String> getHistoryList(){
		List<String> result = new ArrayList<String>();
		JSONArray array = ((MileApplication)context.getApplicationContext()).getSharedPreferencesUtil().getList(KEY_WORD_HISTORY);
		if(array != null && array.size() != 0){
			// The stored array is serialized again and parsed as strings so the adapter gets a
			// plain List<String>; a missing, empty or unparseable-to-empty array yields an empty
			// list, never null.
			result = JSONArray.parseArray(array.toJSONString(), String.class);
			if(result == null || result.size() == 0){
				result = new ArrayList<String>();
			}
		}
		return result;
	}
	@Override
	public void show() {
		super.show();
		// lets the soft keyboard show for the search field
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.around_serach_view_back:
			dismiss();
			break;
		case R.id.home_more:
			doSearch();
			break;
		}
	}
	private void doSearch() {
		// The text is trimmed, so a keyword made only of spaces counts as empty and shows a toast
		// instead of searching.
		String keyword = ed.getText().toString().trim();
		if(TextUtils.isEmpty(keyword)){
			ActivityUtil.showToast(context, "请先输入关键字");
		}else {
			// The steps below keep each keyword once, with the newest first: after the drop for a
			// full history, the keyword is removed wherever it is and reinserted at index 0, so
			// history [a, b, c] searched with b becomes [b, a, c].
			List<String> list = getHistoryList();
			// When the history is full and lacks the keyword, the oldest entry (index 7) is dropped
			// before the new one is added, so the total stays at 8.
			if(list.size() == MAX_HISTORY_NUM && !list.contains(keyword)){
				((MileApplication)context.getApplicationContext()).getSharedPreferencesUtil().removeListItemPosition(KEY_WORD_HISTORY, MAX_HISTORY_NUM-1);
			}
			((MileApplication)context.getApplicationContext()).getSharedPreferencesUtil().removeListItem(KEY_WORD_HISTORY, keyword);
			((MileApplication)context.getApplicationContext()).getSharedPreferencesUtil().addListItemPosition(KEY_WORD_HISTORY, keyword,0);
			
			dismiss();
			Intent intent = new Intent(context,SearchResultActivity.class);
			intent.putExtra("search_result_keyword", keyword);
			context.startActivity(intent);
		}
	}
}
