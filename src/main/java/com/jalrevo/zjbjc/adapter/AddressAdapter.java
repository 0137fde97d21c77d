/*
 * Shows the user's saved addresses as list rows, each with set-default, delete and edit buttons,
 * and the adapter itself is their click listener. Each button carries an ItemPosition tag so
 * onClick can find the row's AddressModel. Set-default and delete run background tasks against the
 * app's network interface, and edit opens the edit screen for a result. After a successful
 * set-default the hosting list activity reloads, and after a successful delete the row is dropped
 * locally.
 */
package com.jalrevo.zjbjc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.task.BaseCommonAsyncTask;
import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.core.util.ViewHolder;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.AddressModel;
import com.jalrevo.zjbjc.ui.category.AddressEditActicity;
import com.jalrevo.zjbjc.ui.category.AddressListActivtiy;


public class AddressAdapter extends BaseListAdapter<AddressModel> implements OnClickListener {

	private MileApplication mApp;

	public AddressAdapter(Context context) {
		super(context);
		// The cast requires the app's Application to be a MileApplication, and both tasks get the
		// network interface from it.
		mApp = (MileApplication) context.getApplicationContext();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_address, viewGroup, false);
		}

		TextView tv_name = ViewHolder.getView(convertView, R.id.address_list_name);
		TextView tv_phone = ViewHolder.getView(convertView, R.id.address_list_phone);
		TextView tv_address = ViewHolder.getView(convertView, R.id.address_list_address);
		TextView tv_address_detial = ViewHolder.getView(convertView, R.id.address_list_address_detial);
		TextView tv_address_default = ViewHolder.getView(convertView, R.id.address_default_tv);
		TextView tv_address_del = ViewHolder.getView(convertView, R.id.address_del_tv);
		TextView tv_address_edit = ViewHolder.getView(convertView, R.id.address_edit_tv);

		AddressModel bean = getItem(position);
		tv_name.setText(bean.getRecipients_name());
		tv_phone.setText(bean.getTelephone());
		// Missing parts become empty strings so the joined line never shows "null". For example,
		// province "P" with city and district missing gives "P" followed by four spaces.
		String province = bean.getProvince() == null ? "" : bean.getProvince();
		String city = bean.getCity() == null ? "" : bean.getCity();
		String district = bean.getDistrict() == null ? "" : bean.getDistrict();

		tv_address.setText(province + "  " + city + "  " + district);
		tv_address_detial.setText(bean.getAddress());
		tv_address_default.setOnClickListener(this);
		tv_address_del.setOnClickListener(this);
		tv_address_edit.setOnClickListener(this);

		// Tags are rebound on every call because recycled rows would otherwise keep the positions
		// of the rows they showed before.
		tv_address_default.setTag(new ItemPosition(position, 0));
		tv_address_del.setTag(new ItemPosition(position, 1));
		tv_address_edit.setTag(new ItemPosition(position, 2));

		// Both branches set a drawable so a recycled row never keeps the previous row's marker.
		if (bean.getIs_default() == 1) {

			Drawable drawable = context.getResources().getDrawable(R.drawable.ic_chose);
			tv_address_default.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

		} else {

			Drawable drawable = context.getResources().getDrawable(R.drawable.ic_chose_default);
			tv_address_default.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

		}

		return convertView;
	}

	/**
	 * Click tag that pairs the row index with a button code: 0 default, 1 delete, 2 edit. onClick
	 * chooses the action from the view id and reads only the position.
	 */
	class ItemPosition {
		public int position;
		public int item;

		public ItemPosition(int position, int item) {

			this.position = position;
			this.item = item;
		}

	}

	/**
	 * 设置默认地址
	 */
	class SetDefaultAddress extends BaseCommonAsyncTask<CommonTaskInfo<String>> {

		String account_id;
		String address_id;

		public SetDefaultAddress(Context context, String account_id, String address_id) {
			super(context);
			this.account_id = account_id;
			this.address_id = address_id;
		}

		@Override
		protected CommonTaskInfo<String> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
			// Runs off the main thread, and the result, or null, is passed to onAfterRefresh.
			return mApp.getNpi().setDefaultAddress(account_id, address_id);
		}

		@Override
		protected void onAfterRefresh(CommonTaskInfo<String> t) {
			if (t == null) {
				ActivityUtil.showToast(context, "删除失败了。。。");
			} else {
				if (t == null || !t.getStatus()) {
					// The server message is shown for both failure and success.
					ActivityUtil.showToast(context, t.getMsg());
				} else {
					ActivityUtil.showToast(context, t.getMsg());
					// Only a hosting AddressListActivtiy reloads. In any other context the rows
					// keep their old default markers.
					if (context instanceof AddressListActivtiy) {
						((AddressListActivtiy) context).doRefresh();
					}
				}
			}
		}

	}

	class DelAddress extends BaseCommonAsyncTask<CommonTaskInfo<String>> {

		String id;
		int position;

		public DelAddress(Context context, String id, int position) {
			super(context);
			this.id = id;
			this.position = position;
		}

		@Override
		protected CommonTaskInfo<String> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
			// Returns the server result for deleting the address with this id.
			return mApp.getNpi().delAddress(id);
		}

		@Override
		protected void onAfterRefresh(CommonTaskInfo<String> t) {

			if (t == null) {
				ActivityUtil.showToast(context, "删除失败了。。。");
			} else {
				if (t == null || !t.getStatus()) {
					ActivityUtil.showToast(context, t.getMsg());
				} else {
					ActivityUtil.showToast(context, t.getMsg());
					// Rows may have moved since the click, e.g. by another delete or a refresh: the
					// row is found again by its id.
					for (position = getList().size() - 1; position >= 0; position--) {
						if (id.equals(getList().get(position).getId())) {
							remove(position);
							break;
						}
					}
					// The list is redrawn whether or not a row with the id was found and removed.
					notifyDataSetChanged();

				}

			}

		}

	}

	@Override
	public void onClick(View v) {
		ItemPosition item = (ItemPosition) v.getTag();
		switch (v.getId()) {
		case R.id.address_default_tv:
			// Needs a logged-in user, whose account id is sent with the address id in the
			// set-default request.
			String account_id = ((MileApplication) context.getApplicationContext()).getLoginUser().getId();
			SetDefaultAddress task = new SetDefaultAddress(context, account_id, getList().get(item.position).getId());
			task.execute();
			break;
		case R.id.address_del_tv:
			// The id is read at click time, so the delete targets this address even if rows shift
			// before the result arrives.
			DelAddress delAddress = new DelAddress(context, getList().get(item.position).getId(), item.position);
			delAddress.execute();
			break;
		case R.id.address_edit_tv:
			Intent intent = new Intent(context, AddressEditActicity.class);
			// AddressModel must be Serializable for this extra. context must be an Activity, and
			// the result returns with request code REQUEST_EDIT_ADDRESS.
			intent.putExtra(AddressEditActicity.INTENT_ADDRESS, getList().get(item.position));
			((Activity) context).startActivityForResult(intent, AddressListActivtiy.REQUEST_EDIT_ADDRESS);
			break;
		}
	}

}
