/*
 * Form for adding a new delivery address or editing an existing one; the mode depends on whether
 * an AddressModel arrives under INTENT_ADDRESS. Field values are collected into an AddressParam.
 * The area ids come from the incoming address or from SelectAreaActivity, and the phone field can
 * be filled by picking a contact. submitAddress validates the form and starts AddressTask, which
 * calls addAddress or editAddress through getNpi(). On a true status the task sets RESULT_OK and
 * closes the screen, so the caller can reload.
 */
package com.jalrevo.zjbjc.ui.category;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.task.BaseCommonAsyncTask;
import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.AddressModel;
import com.jalrevo.zjbjc.bean.AreaBean;
import com.jalrevo.zjbjc.view.TopBar;

public class AddressEditActicity extends BaseCommonActivity implements View.OnClickListener{
	/**
	 * Intent extra key for the AddressModel to edit; leaving it out opens the screen in add mode.
	 */
	public static final String INTENT_ADDRESS="intent_address";
	
	/**
	 * Request codes that tell the contact picker's result apart from the area picker's in
	 * onActivityResult.
	 */
	private final int REQUEST_PHONE=101;
	private final int REQUEST_AREA=102;
	
	private TopBar topBar;
	private LinearLayout llt_address_edit_phone;
	private EditText ed_name,ed_phone;
	private TextView tv_address;
	private LinearLayout llt_address_list_address;
	private EditText ed_address_detial;
	private Button bt_submit;
	private AddressModel intent_address;
	
	private MileApplication mApp;
	
	/**
	 * Holds the fields sent to the server; area ids arrive either from the edited address in
	 * initWidget or from the area picker in onActivityResult, never from typed text.
	 */
	AddressParam addressParam;

	@Override
	protected void preparedCreate(Bundle arg0) {
		setContentView(R.layout.activity_address_edit);
		mApp=(MileApplication)mApplication;
		intent_address=(AddressModel)this.getIntent().getSerializableExtra(INTENT_ADDRESS);
	}
	
	/**
	 * Add mode means no address was passed in; this one test sets the title, decides whether
	 * initData fills in the form and picks which server call AddressTask makes.
	 */
	private boolean isAddAddressType(){
		return intent_address==null;
	}

	@Override
	protected void initWidget() {
		topBar=(TopBar) findViewById(R.id.topbar);
		addressParam=new AddressParam();
		if(isAddAddressType()){
			topBar.setTitle("添加收货地址");
		}else{
			topBar.setTitle("编辑收货地址");
			// In edit mode the existing area ids are loaded first, so an area the user leaves
			// unchanged is sent again as is.
			addressParam.provinceid=intent_address.getProvinceid();
			addressParam.cityid=intent_address.getCityid();
			addressParam.districtid=intent_address.getDistrictid();
		}
		llt_address_edit_phone=(LinearLayout)findViewById(R.id.address_edit_phone_llt);
		llt_address_edit_phone.setOnClickListener(this);
		
		ed_name=(EditText) findViewById(R.id.address_list_name);
		ed_phone=(EditText) findViewById(R.id.address_edit_phone_tv);
		tv_address=(TextView) findViewById(R.id.address_list_address_ed);
		llt_address_list_address=(LinearLayout) findViewById(R.id.address_list_address_llt);
		ed_address_detial=(EditText) findViewById(R.id.address_list_address_detial_ed);
		bt_submit=(Button) findViewById(R.id.address_list_submit_bt);
		bt_submit.setOnClickListener(this);
		
		llt_address_list_address.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		if(!isAddAddressType()){
			ed_name.setText(intent_address.getRecipients_name());
			ed_phone.setText(intent_address.getTelephone());
			tv_address.setText(intent_address.getProvince()+" "+intent_address.getCity()+" "+intent_address.getDistrict());
			ed_address_detial.setText(intent_address.getAddress());
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_edit_phone_llt:
			Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent,REQUEST_PHONE);
			break;
		case R.id.address_list_address_llt:
			startActivityForResult(new Intent(this,SelectAreaActivity.class), REQUEST_AREA);
			break;
		case R.id.address_list_submit_bt:
			submitAddress();
			break;
		}
	}
	
	/**
	 * Checks run in order and only the first failure is shown; the phone must be exactly 11
	 * characters, so a 10-digit entry is rejected. The area text is only checked for being
	 * non-empty, since its ids are already in addressParam.
	 */
	private void submitAddress(){
		String name=ed_name.getText().toString();
		String phone=ed_phone.getText().toString();
		String address=tv_address.getText().toString();
		String address_detial=ed_address_detial.getText().toString();
		if(TextUtils.isEmpty(name)){
			ActivityUtil.showToast(this, "请输入联系人");
		}else if(TextUtils.isEmpty(phone)){
			ActivityUtil.showToast(this, "请输入联系电话");
		}else if(TextUtils.isEmpty(address)){
			ActivityUtil.showToast(this, "请输入联系地址");
		}else if(TextUtils.isEmpty(address_detial)){
			ActivityUtil.showToast(this, "请输入联系人详细地址");
		}else if(phone.length()!=11){
			ActivityUtil.showToast(this, "请输入正确格式的联系号码");
		}else{
			// Ties the address to the logged-in user's id.
			addressParam.account_id=mApp.getLoginUser().getId();
			addressParam.recipients_name=name;
			addressParam.telephone=phone;
			// The address field gets only the detail text; province, city and district are sent as
			// ids.
			addressParam.address=address_detial;
			
			new AddressTask(this,addressParam).execute();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns without changing anything.
		if(resultCode==RESULT_OK){
			if(requestCode==REQUEST_PHONE){
				Uri contactData = data.getData();
				// Queries the picked contact's URI and moves the cursor to its row before
				// getContactPhone reads columns from it.
				Cursor cursor = managedQuery(contactData, null, null,null, null);
				cursor.moveToFirst();
				ed_phone.setText(getContactPhone(cursor));
			}else if(requestCode==REQUEST_AREA){
				// Reads three AreaBean extras from the picker's result; their ids go into
				// addressParam and their names, joined with spaces, become the visible area, e.g.
				// "A B C".
				AreaBean areaBean_provice=(AreaBean) data.getSerializableExtra("intent_provices");
				AreaBean areaBean_city=(AreaBean) data.getSerializableExtra("intent_city");
				AreaBean areaBean_district=(AreaBean) data.getSerializableExtra("intent_district");
				
				addressParam.provinceid=areaBean_provice.getId();
				addressParam.cityid=areaBean_city.getId();
				addressParam.districtid=areaBean_district.getId();
				
				tv_address.setText(areaBean_provice.getName()+" "+areaBean_city.getName()+" "+areaBean_district.getName());
			}
		}
	}
	
	/**
	 * Returns "" when the contact has no phone number; otherwise it walks every phone row for that
	 * contact id and keeps the last, so a contact with two numbers gives the second.
	 */
	private String getContactPhone(Cursor cursor) { 
		int hasPhoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER); 
		int hasPhoneNumber = cursor.getInt(hasPhoneColumn); 
		String result="";
		if(hasPhoneNumber>0){
			// 获得联系人的ID号 
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID); 
			String contactId = cursor.getString(idColumn); 
			// 获得联系人的电话号码的cursor; 
			Cursor phones = getContentResolver().query( 
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, 
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID+ "=" + contactId, null, null); 
			if(phones.moveToFirst()){
				while(phones.isAfterLast() == false){
					// 遍历所有电话号码，结果保留最后一个
					int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER); 
					result=phones.getString(index); 
					phones.moveToNext();
				} 
				if(!phones.isClosed()){ 
					phones.close(); 
				} 
			}
			phones.close();
		}
		return result; 
	}
	
	/**
	 * Chooses add or edit when it runs; in edit mode it first copies the edited address's id into
	 * the param, so the request carries the existing record's id.
	 */
	class AddressTask extends BaseCommonAsyncTask<CommonTaskInfo<String>>{
		AddressParam addressParam;

		public AddressTask(Context context,AddressParam addressParam) {
			super(context);
			this.addressParam=addressParam;
		}

		@Override
		protected CommonTaskInfo<String> onDoInBackgound()throws NetworkUnavailableException, ReflectException {
			if(isAddAddressType()){
				return mApp.getNpi().addAddress(addressParam);
			}else{
				this.addressParam.id=intent_address.getId();
				return mApp.getNpi().editAddress(addressParam);
			}
		}

		@Override
		protected void onAfterRefresh(CommonTaskInfo<String> t) {
			if(t==null){
				ActivityUtil.showToast(context, "数据解析失败了，。。");
			}else if(t!=null&&t.getStatus()){
				ActivityUtil.showToast(context, t.getMsg());
				AddressEditActicity.this.setResult(RESULT_OK);
				AddressEditActicity.this.finish();
			}else{
				ActivityUtil.showToast(context, t.getMsg());
			}
		}
		
	}
	/**
	 * Mutable holder filled by initWidget, onActivityResult, submitAddress and AddressTask before
	 * it is passed to the network call.
	 */
	public class AddressParam{
		public String account_id;
		public String recipients_name;
		public String telephone;
		public String mob_phone;
		public String provinceid;
		public String cityid;
		public String districtid;
		public String address;
		public String id;
		public String email;
		public String zipcode;
		public String sign_building;
		
	}
}
