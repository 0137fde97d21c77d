/*
 * Lists the logged-in user's batch items in a pull-to-refresh list and submits the chosen ones.
 * preparedCreate stores the user id, or closes the screen without a login. initWidget builds the
 * adapter and the shared RefreshInfo. initData then starts a pull-down refresh, so each pull runs
 * a GetBatchCenterTask against that id. Submitting is two-step: the button passes an empty
 * address, so doPost opens the address picker. onActivityResult then calls doPost again with the
 * picked id, which launches PostBatchListsTask, and a successful post closes the screen.
 */
package com.jalrevo.zjbjc.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.bean.RefreshInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.task.BaseCommonAsyncTask;
import com.jalrevo.core.task.BaseLoadListAsyncTask;
import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.core.view.pullrefresh.PullToRefreshBase;
import com.jalrevo.core.view.pullrefresh.PullToRefreshListView;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.adapter.BatchCenterAdapter;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.AddressModel;
import com.jalrevo.zjbjc.bean.BatchBean;
import com.jalrevo.zjbjc.bean.BatchDetial;
import com.jalrevo.zjbjc.ui.category.AddressListActivtiy;
import com.jalrevo.zjbjc.view.TopBar;

import java.util.List;

public class BatchCenterActivity extends BaseCommonActivity {

    private TopBar topBar;
    private Button bt_submit;
    private PullToRefreshListView listView;
    private BatchCenterAdapter adapter;
    /**
     * The logged-in user's id, sent with both the list requests and the submit request.
     */
    private String id;
    private MileApplication mApp;
    /**
     * Every GetBatchCenterTask gets this same object; the pull direction sets its refresh flag,
     * and the task reads its page for the request.
     */
    private RefreshInfo refreshInfo;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_batch_center);
        mApp = (MileApplication) mApplication;
        // Without a login there is no user id to query with, so the screen closes itself.
        if (mApp.isLogined()) {
            id = mApp.getLoginUser().getId();
        } else {
            finish();
        }

    }

    @Override
    protected void initWidget() {
        topBar = (TopBar) findViewById(R.id.topbar);
        topBar.setTitle("我的报单");
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        bt_submit = (Button) findViewById(R.id.batch_center_buy_bt);
        bt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null or empty selection stops here with a toast, before any address is asked
                // for.
                List<BatchBean> list = adapter.getChosedItems();
                if (list == null || list.size() == 0) {
                    ActivityUtil.showToast(BatchCenterActivity.this, "请先选择要报单的商品");
                    return;
                }

                // An empty id makes doPost open the address picker first; submission carries on
                // from onActivityResult.
                String address_id = "";
                doPost(address_id);

            }
        });
        adapter = new BatchCenterAdapter(this);
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setDividerHeight(10);
        refreshInfo = new RefreshInfo();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // True marks a fresh load from pull-down; the pull-up handler sets false for a
                // continuation. Both share refreshInfo, whose page the task sends.
                refreshInfo.setRefresh(true);
                new GetBatchCenterTask(BatchCenterActivity.this, listView, adapter, refreshInfo, id).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshInfo.setRefresh(false);
                new GetBatchCenterTask(BatchCenterActivity.this, listView, adapter, refreshInfo, id).execute();
            }
        });
    }

    @Override
    protected void initData() {
        // Loads the first data by running the pull-down refresh, which calls onPullDownToRefresh
        // and so the first GetBatchCenterTask.
        listView.doPullRefreshing(true, 100);
    }

    /**
     * With an empty or "0" address it opens the picker under REQUEST_ADDRESS; any other id posts
     * the adapter's currently chosen items. E.g. doPost("") opens the picker, then doPost("12")
     * from onActivityResult sends the order.
     */
    private void doPost(String address_id) {
        if (TextUtils.isEmpty(address_id) || "0".equals(address_id)) {
            // No address chosen yet: let the user pick one first
            Intent intent = new Intent(this, AddressListActivtiy.class);
            intent.putExtra("Intent_type", 1);
            startActivityForResult(intent, REQUEST_ADDRESS);
        } else {
            new PostBatchListsTask(this, id, adapter.getChosedItems(), address_id).execute();
        }
    }

    private static final int REQUEST_ADDRESS = 101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to this screen's address request is handled; cancelling the
        // picker posts nothing.
        if (resultCode == RESULT_OK && REQUEST_ADDRESS == requestCode) {
            AddressModel addressModel = (AddressModel) data.getSerializableExtra("intent_address");
            // An empty address id ends the flow quietly, which also keeps doPost from reopening
            // the picker in a loop.
            if (!TextUtils.isEmpty(addressModel.getId())) {
                doPost(addressModel.getId());
            }
        }
    }

    /**
     * Posts the chosen items with the user id and address id; the constant 2 goes to
     * postBatchLists as it stands.
     */
    class PostBatchListsTask extends BaseCommonAsyncTask<CommonTaskInfo<String>> {
        /**
         * This field shadows the activity's id but is given the same value by doPost.
         */
        String id;
        List<BatchBean> list;
        String address_id;

        public PostBatchListsTask(Context context, String id, List<BatchBean> list, String address_id) {
            super(context);
            this.id = id;
            this.list = list;
            this.address_id = address_id;
        }

        @Override
        protected CommonTaskInfo<String> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
            return mApp.getNpi().postBatchLists(id, list, 2, address_id);
        }

        /**
         * 刷新完成调用的方法
         */
        @Override
        protected void onAfterRefresh(CommonTaskInfo<String> t) {
            // A null result is reported as a failed submit. A true status shows the server message
            // and closes the screen. A false status shows the message and keeps the screen open,
            // so the user can retry.
            if (t == null) {
                ActivityUtil.showToast(context, "提交失败");
            } else {
                if (t.getStatus()) {
                    ActivityUtil.showToast(context, t.getMsg());
                    BatchCenterActivity.this.finish();
                } else {
                    ActivityUtil.showToast(context, t.getMsg());
                }
            }
        }

    }

    /**
     * Fetches one page of the user's batch items. The constructor passes the list view, adapter
     * and shared RefreshInfo on to the base list task.
     */
    class GetBatchCenterTask extends BaseLoadListAsyncTask<BatchDetial> {
        String id;

        public GetBatchCenterTask(Context context, PullToRefreshBase<?> listView, BaseListAdapter<BatchDetial> adapter,
                RefreshInfo refreshInfo, String id) {
            super(context, listView, adapter, refreshInfo);
            this.id = id;
        }

        @Override
        protected CommonTaskInfo<List<BatchDetial>> onDoInBackgound() throws NetworkUnavailableException,
                ReflectException {
            // The page number from refreshInfo selects which page of items the server returns.
            return mApp.getNpi().getBatchCenterLists(id, refreshInfo.getPage());
        }

    }
}
