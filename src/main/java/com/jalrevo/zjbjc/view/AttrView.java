/*
 * Builds one product attribute row: a title plus one selectable chip per attribute value, all
 * placed in a RadioGroup. setData must run first. It fixes the attribute type and creates the
 * children: single-choice RadioButtons for type "1", CheckBoxes for type "2", and plain labels for
 * any other type. As the user toggles chips, onCheckedChanged reports each price change to the
 * CallBack given to setCallBack. getValue later turns the checked chips into ProductAttrParam
 * entries. Both methods rely on each child's index and tag matching its position in the
 * attribute's detail list.
 */
package com.jalrevo.zjbjc.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalrevo.core.util.ViewHolder;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.bean.AttrDetial;
import com.jalrevo.zjbjc.bean.ProductAttr;
import com.jalrevo.zjbjc.bean.ProductAttrParam;

import java.util.List;

public class AttrView extends LinearLayout
		implements CompoundButton.OnCheckedChangeListener {

	TextView tv;

	RadioGroup rg;

	/**
	 * Attribute type copied from the data in setData; it decides which kind of child is built and
	 * how checks are read and priced.
	 */
	private String CHILD_TYPE;
	
	ProductAttr productAttr;
	
	public AttrView(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.item_production_attr, this);
		tv = ViewHolder.getView(this, R.id.production_attr_tv);
		rg = ViewHolder.getView(this, R.id.production_attr_rg);
	}

	public void setData(ProductAttr productAttr) {
		this.productAttr = productAttr;
		tv.setText(productAttr.getAttr_name());
		CHILD_TYPE = productAttr.getAttr_type();
		// Each detail gets a child at the same index in rg and a tag holding that index, which the
		// other methods use to find it again.
		for (int i = 0; i < productAttr.getAttr_detail().size(); i++) {
			AttrDetial attr = productAttr.getAttr_detail().get(i);
			if ("1".equals(CHILD_TYPE)) {
				// Only RadioButtons get the RadioGroup's one-checked-at-a-time behaviour.
				RadioButton radioButton = new RadioButton(getContext());
				radioButton.setBackgroundResource(R.drawable.selector_product_attr_bg);
				radioButton.setButtonDrawable(R.color.full_transparent);
				LayoutParams param = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param.setMargins(10, 5, 10, 5);
				radioButton.setLayoutParams(param);
				radioButton.setPadding(20, 10, 20, 10);
				radioButton.setText(attr.getAttr_value());
				radioButton.setOnCheckedChangeListener(this);
				radioButton.setTag(i);
				rg.addView(radioButton);
			} else if ("2".equals(CHILD_TYPE)) {
				// CheckBoxes are not managed by the RadioGroup, so several can be checked at once.
				CheckBox radioButton = new CheckBox(getContext());
				radioButton.setBackgroundResource(R.drawable.selector_product_attr_bg);
				radioButton.setButtonDrawable(R.color.full_transparent);
				LayoutParams param = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param.setMargins(10, 5, 10, 5);
				radioButton.setLayoutParams(param);
				radioButton.setPadding(20, 10, 20, 10);
				radioButton.setText(attr.getAttr_value());
				radioButton.setOnCheckedChangeListener(this);
				radioButton.setTag(i);
				rg.addView(radioButton);
			}else{
				// Other types are shown as plain, non-selectable labels
				TextView radioButton = new TextView(getContext());
				radioButton.setBackgroundResource(R.drawable.selector_product_attr_bg);
				
				LayoutParams param = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param.setMargins(10, 5, 10, 5);
				radioButton.setLayoutParams(param);
				radioButton.setPadding(20, 10, 20, 10);
				radioButton.setText(attr.getAttr_value());
				radioButton.setTag(i);
				rg.addView(radioButton);
				
			}
		}
	}

	/**
	 * Appends to param rather than replacing its contents. For type "1" it adds the first checked
	 * button and stops. For type "2" it adds every checked box, and other types add nothing. The
	 * cast at each index assumes rg holds exactly the children setData built, in order.
	 */
	public void getValue(List<ProductAttrParam> param) {
		for (int i = 0; i < productAttr.getAttr_detail().size(); i++) {
			AttrDetial attrDetial = productAttr.getAttr_detail().get(i);
			if ("1".equals(CHILD_TYPE)) {
				RadioButton radioButton = (RadioButton) rg.getChildAt(i);
				if (radioButton.isChecked()) {
					param.add(new ProductAttrParam(attrDetial.getId(), productAttr.getAttr_id(), attrDetial.getAttr_value(), attrDetial.getAttr_price()));
					return;
				}
			} else if ("2".equals(CHILD_TYPE)) {
				CheckBox radioButton = (CheckBox) rg.getChildAt(i);
				if (radioButton.isChecked()) {
					param.add(new ProductAttrParam(attrDetial.getId(), productAttr.getAttr_id(), attrDetial.getAttr_value(), attrDetial.getAttr_price()));
				}
			}
		}
	}

	/**
	 * Index of the currently selected type "1" value, -1 until the first selection; the local of
	 * the same name in onCheckedChanged shadows it.
	 */
	int position = -1;
	@Override
	public synchronized void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		int position = (Integer) buttonView.getTag();
		
		AttrDetial attrDetial = productAttr.getAttr_detail().get(position);
		// Prices are parsed on every change, so a non-numeric price throws NumberFormatException
		// here.
		float money = Float.parseFloat(attrDetial.getAttr_price());

		// Unchecking a radio button is ignored, and the newly checked one reports the difference
		// from the previous pick. Example: previous price 5, new price 8, so the callback gets 3;
		// with no previous pick it gets the full 8.
		if ("1".equals(CHILD_TYPE) && isChecked) {
			if(this.position == -1){
				doCall(money);
			}else{
				float moneyBrfore = Float.parseFloat(productAttr.getAttr_detail().get(this.position).getAttr_price());
				money -= moneyBrfore;
				doCall(money);
			}
			this.position = position;
		} else if ("2".equals(CHILD_TYPE)) {
			// Checking a box adds its price and unchecking subtracts it, so the callback's running
			// total stays balanced.
			if (isChecked) {
				doCall(money);
			}else{
				doCall(-money);
			}
		}
	}
	
	/**
	 * Changes are dropped when no callback has been set.
	 */
	private void doCall(float money){
		if (callBack != null) {
			callBack.callBack(money);
		}
	}
	
	CallBack callBack;
	
	double money;
	
	public void setCallBack(CallBack callBack, float oldMoney) {
		this.callBack = callBack;
		this.money = oldMoney;
	}

	/**
	 * Receives price deltas, positive or negative, rather than totals.
	 */
	public interface CallBack{
		public void callBack(float money);
	}
}
