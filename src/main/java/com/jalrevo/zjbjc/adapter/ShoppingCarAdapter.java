/*
 * Drives a shopping cart list where each row can be selected, have its quantity edited, or be
 * deleted. Selection lives in a SparseBooleanArray keyed by row position, apart from the items.
 * Each handler that changes selection, quantity or rows repaints and then calls getTotalMoney,
 * which sums the selected rows and hands the result to the Callback. Deletion runs through
 * DelCarTask and changes the list only after the server reports success.
 */
package com.jalrevo.zjbjc.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.core.adapter.BaseChoseAdapter;
import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.task.BaseCommonAsyncTask;
import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.core.util.ViewHolder;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.MineShoppingProducte;
import com.jalrevo.zjbjc.bean.ProductModel;
import com.jalrevo.zjbjc.dialog.EditNumberDialog;
import com.jalrevo.zjbjc.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCarAdapter extends BaseChoseAdapter<MineShoppingProducte> {

	
	/**
	 * A single dialog is created per adapter and refilled by setInitData on each edit click.
	 */
	private EditNumberDialog dialog; 
	
	/**
	 * The row position and quantity captured when the row was bound, kept as the edit icon's tag.
	 */
	class PositonNumBean{
		int posttion;
		int num;
		public PositonNumBean(int position,int num){
			this.posttion = position;
			this.num = num;
		}
	}

	/**
	 * Receives the two sums computed in getTotalMoney: the list-price total, then the sale total.
	 */
	public interface Callback {
		public  void callback(float serverPrice,float totalPrice);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Null until setCallback is called; until then getTotalMoney computes the totals but reports
	 * nothing.
	 */
	private Callback callback;

	public ShoppingCarAdapter(Context context) {
		super(context);
		dialog = new EditNumberDialog(context);
		// Positions never put into the array read as false, so rows start unselected.
		sparseBooleanArray = new SparseBooleanArray();
	}

	 // 用来控制CheckBox的选中状况
	
	  private SparseBooleanArray sparseBooleanArray;
	  
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shoppingcar, parent, false);
		}
		ImageView iv_chose = ViewHolder.getView(convertView,
				R.id.shopping_car_chose_iv);
		ImageView iv_img = ViewHolder.getView(convertView,
				R.id.shopping_car_image_iv);
		TextView tv_head = ViewHolder.getView(convertView,
				R.id.shopping_car_title_tv);
		TextView tv_num = ViewHolder.getView(convertView,
				R.id.shopping_car_num_tv);
		ImageView iv_ed = ViewHolder.getView(convertView,
				R.id.shopping_car_ed_iv);
		TextView tv_ed = ViewHolder.getView(convertView,
				R.id.shopping_car_price);
		LinearLayout llt_del = ViewHolder.getView(convertView,
				R.id.shopping_car_del_llt);
		
		// Tags are reset on every bind because a recycled view would otherwise keep the position
		// of the row it showed before. One listener instance serves all rows and reads its row
		// from this tag.
		iv_chose.setTag(position);
		llt_del.setTag(position);
		/**给item设置事件*/
		iv_chose.setOnClickListener(onClickListener_chose);
		llt_del.setOnClickListener(onClickListener_del);
		
		//重用解决
		if(sparseBooleanArray.get(position)){
			iv_chose.setImageResource(R.drawable.ic_item_chose);
		}else{
			iv_chose.setImageResource(R.drawable.ic_item_close);
		}
		/**	编辑数量*/
		iv_ed.setTag(new PositonNumBean(position,getItem(position).getQuantity()));
		iv_ed.setOnClickListener(onClickListener);
		
		// A cart entry can lack its product. The else branch then shows the default image and a
		// zero price, but still shows the stored quantity.
		ProductModel bean = getItem(position).getDetail();
		
		int num = getItem(position).getQuantity();
		
		if (bean != null) {
			com.jalrevo.core.image.ImageUtil.getInstance(context).displayImage(
					ImageUtil.getImagepath(bean.getImages()) ,iv_img, null);
			tv_head.setText(bean.getName());
			tv_num.setText(num+"");
			tv_ed.setText("￥"+ bean.getSaleprice());
		} else {
			
			iv_img.setImageResource(R.drawable.default_img);
			tv_head.setText("未知商品");
			tv_num.setText(num+"");
			tv_ed.setText("￥"+ 0);
		}
		return convertView;
	}

	/** 点击删除，删除该位置的购物车商品 */
	private View.OnClickListener onClickListener_del = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			// The account id comes from the logged-in user held by the application. The row id is
			// passed to the task so the row can be found again once the request returns.
			String account_id = ((MileApplication)context.getApplicationContext()).getLoginUser().getId();
			new DelCarTask(context, account_id,  getList().get(position).getId(), position).execute();
		}
	};

	/**
	 * onDoInBackgound calls delCart, and onAfterRefresh handles the result. A null result or a
	 * false status only shows a message and leaves the list and selection untouched.
	 */
	class DelCarTask extends BaseCommonAsyncTask<CommonTaskInfo<String>>{
		String  account_id;
		String id;
		int position;
		public DelCarTask(Context context, String account_id,  String id, int position) {
			super(context);
			this.account_id =account_id;
			this.id = id;
			this.position = position;
		} 
		@Override
		protected CommonTaskInfo<String> onDoInBackgound()
				throws NetworkUnavailableException, ReflectException {
			return ((MileApplication) context.getApplicationContext()).getNpi().delCart(account_id,id);
		}

		@Override
		protected void onAfterRefresh(CommonTaskInfo<String> t) {
			if (t == null) {
				ActivityUtil.showToast(context, "请稍后尝试删除");
			} else if (t != null && !t.getStatus()) {
				ActivityUtil.showToast(context, t.getMsg());
			} else {
				ActivityUtil.showToast(context, t.getMsg());
				// Rows may have moved since the click, e.g. by another delete or a refresh: the
				// row is found again by its id, and a row no longer listed leaves the list as it is.
				for (position = getList().size() - 1; position >= 0; position--) {
					if (id.equals(getList().get(position).getId())) {
						break;
					}
				}
				if (position < 0) {
					return;
				}
				getList().remove(position);
				// The marks of the rows below move up with their rows.
				for (int i = position; i <= getList().size(); i++) {
					// The loop runs up to the new size inclusive, so the old last key reads the
					// empty key after it and becomes false. For example, marks {0:F,1:T,2:T} with
					// row 0 removed leave two rows and become {0:T,1:T,2:F}.
					sparseBooleanArray.put(i, sparseBooleanArray.get(i + 1));
				}
				ShoppingCarAdapter.this.notifyDataSetChanged();
				// Totals are recomputed after the repaint so the callback reflects the shortened
				// list.
				getTotalMoney();
				
			}
			

		}
		
	}

	/** 点击选中 */
	private View.OnClickListener onClickListener_chose = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			// A position with no entry reads false, so the first tap selects it.
			sparseBooleanArray.put(position, !sparseBooleanArray.get(position));
			ShoppingCarAdapter.this.notifyDataSetChanged();
			getTotalMoney();
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			 PositonNumBean positonNumBean = (PositonNumBean) v.getTag();
			ProductModel bean = getItem(positonNumBean.posttion).getDetail();
			// The price is passed as text, or "0" when the product is missing. changeNum receives
			// the position and the new count chosen in the dialog.
			dialog.setInitData(positonNumBean.posttion, positonNumBean.num, bean == null ? "0" : bean.getSaleprice() + "",  new EditNumberDialog.ChangeNumListener() {
				@Override
				public void changeNum(int position, int num) {
					getItem(position).setQuantity(num);
					ShoppingCarAdapter.this.notifyDataSetChanged();
					getTotalMoney();
				}
			});
			dialog.show();
		}
	};
	
	
	/**
	 * For each selected row, adds quantity times sale price into totalPrice and quantity times
	 * list price into serverPrice. For example, one selected row with quantity 2, sale price 9.5
	 * and price 12 gives totalPrice 19 and serverPrice 24. Rows without a product add zero.
	 */
	public void getTotalMoney(){
		float totalPrice = 0.0f;
		float serverPrice = 0.0f;
		for (int i = 0; i < getList().size(); i++) {
			if (sparseBooleanArray.get(i)) {
				if( getItem(i).getDetail() !=null){
					float quantity = Float.valueOf(getItem(i).getQuantity());
					totalPrice += quantity* getItem(i).getDetail().getSaleprice();
					serverPrice += quantity* getItem(i).getDetail().getPrice();
				}else{
					totalPrice += getItem(i).getQuantity()*0;
					serverPrice += getItem(i).getQuantity()*0;
				}
			}
		}
		if(callback !=null){
			callback.callback(serverPrice,totalPrice );
		}
	}
	/**
	 * Marks every current position and repaints, but does not call getTotalMoney; callers that
	 * need fresh totals must call it afterwards.
	 */
	public void choseAll(){
		for (int i = 0; i < getList().size(); i++) {
			sparseBooleanArray.put(i, true);
		}
		ShoppingCarAdapter.this.notifyDataSetChanged();
	}
	
	public void clearAll(){
		for (int i = 0; i < getList().size(); i++) {
			sparseBooleanArray.put(i, false);
		}
		ShoppingCarAdapter.this.notifyDataSetChanged();
	}
	/**
	 * Builds a new list of the selected items, in list order, on each call.
	 */
	public List<MineShoppingProducte> getChosedItems(){
		List<MineShoppingProducte> data = new ArrayList<MineShoppingProducte>();
		for (int i = 0; i < getList().size(); i++) {
			if (sparseBooleanArray.get(i)) {
				data.add(getItem(i));
			}
		}
		return data;
	}
	

}
