/*
 * Binds order summaries into list rows and maps an order's raw status fields to one of five
 * display codes. getView reuses each row through a ViewHolder kept as the view's tag, then fills
 * order number, time, status name, total and item count from the OrderDetial item. getOrderStatus
 * is static: it needs no adapter instance and reads only the bean passed in.
 */
package com.jalrevo.zjbjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.bean.OrderDetial;

import java.util.HashMap;
import java.util.Map;

public class GoodsOrderAdapter extends BaseListAdapter<OrderDetial> {
	

	/**
	 * 未支付订单
	 */
	 public static final int ORDER_UNPAY = 1;
	/**
	 *支付订单
	 */
	 public static final int ORDER_PAY = 2;
	/**
	 * 发货中订单
	 */
	 public static final int ORDER_ONWAY = 3;
	/**
	 * 待评价订单
	 */
	 public static final int ORDER_UNCOMMENT = 4;
	/**
	 * 完成订单
	 */
	 public static final int ORDER_DONE = 5;
	 
	public GoodsOrderAdapter(Context context) {
		
		super(context);
		// Field initializers run after super(context) and before this body, so map already exists
		// here even though it is declared further down.
		map.put("1",   "未支付");
		map.put("2",  "已支付");
		map.put("3", "发货中");
		
		map.put("4",  "待评价");
		map.put("5",   "已完成");
	}
	Map<String,String> map = new HashMap<String, String>();
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row has its five TextViews looked up once and stored in a ViewHolder tag. A
		// recycled row takes them back from that tag instead of searching again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_goods_order, null);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.item_goods_order_title);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.item_goods_order_time);
			viewHolder.tv_status = (TextView) convertView
					.findViewById(R.id.item_goods_order_status);
			viewHolder.tv_total_price = (TextView) convertView
					.findViewById(R.id.item_goods_order_total_price);
			viewHolder.tv_number = (TextView) convertView
					.findViewById(R.id.item_goods_order_number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OrderDetial bean = getItem(position);
		viewHolder.tv_title.setText("订单编号： " + getItem(position).getOrder_number());
		viewHolder.tv_time.setText(getItem(position).getOrdered_on());
		
		// The status label is the bean's own pay status name, not a value derived through
		// getOrderStatus.
		viewHolder.tv_status.setText(bean.getPay_status_name());
		viewHolder.tv_total_price.setText("总价："
				+ getItem(position).getTotal()  );
		viewHolder.tv_number.setText("数量：" + getItem(position).getItems());
		return convertView;
	}
	
	/**
	 * 配送订单的状态 <br/>
	 * 1未支付<br/>
	 * 2已支付<br/>
	 * 3发货中<br/>
	 * 4待评价<br/>
	 * 5 已完成<br/>
	 * @param bean
	 */
	public static int getOrderStatus(OrderDetial bean){
		// Defaults to ORDER_UNPAY whenever no branch matches. bean must be non-null.
		int status = ORDER_UNPAY;
		// Checks run top to bottom and the first match wins. Pay status "2" with status "3" gives
		// ORDER_ONWAY. Pay status "2" with status "5" and order status "7" reaches the last branch
		// and gives ORDER_DONE.
		if("0".equals(bean.getPay_status())){
			status = ORDER_UNPAY;
		}else if("2".equals(bean.getPay_status())&& "1".equals(bean.getStatus())){
			status = ORDER_PAY;
		}else if("2".equals(bean.getPay_status())&& "3".equals(bean.getStatus())){
			status = ORDER_ONWAY;
		}else if("2".equals(bean.getPay_status())&& "4".equals(bean.getStatus())){
			status = ORDER_UNCOMMENT;
		}else if("2".equals(bean.getPay_status())&& "7".equals(bean.getOrder_status())){
			status = ORDER_DONE;
		}
		return status;
	}
	/**
	 * Holds a row's TextViews so that binding a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView tv_title;
		TextView tv_time;
		TextView tv_status;
		TextView tv_total_price;
		TextView tv_number;
	}
}
