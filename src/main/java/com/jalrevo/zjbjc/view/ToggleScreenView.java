/*
 * Inflates a text-plus-arrow item and switches it between a chosen look (active colour, up arrow)
 * and an unchosen one (grey, down arrow). The flag is stored so callers can read the state back;
 * clicks are not handled here.
 */
package com.jalrevo.zjbjc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.zjbjc.R;

/**
 * 
 * @des 顶部切换选择（仅限于选择器，触发分别设置相应的下级响应事件）
 */
public class ToggleScreenView extends LinearLayout {

	Context context;
	TextView textView;
	ImageView imageView;
	boolean ischosed;

	public ToggleScreenView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ToggleScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater.from(context).inflate(R.layout.item_toggle_screen, this);
		textView = (TextView) findViewById(R.id.item_toggle_screen_tv);
		imageView = (ImageView) findViewById(R.id.item_toggle_screen_arraw_iv);
	}
	
	public void setChosed(boolean chosed)
	{
		// The flag is stored before restyling, so getChosed always matches what is shown.
		this.ischosed = chosed;
		if(chosed)
		{
			textView.setTextColor(context.getResources().getColor(R.color.active_color));
			imageView.setImageResource(R.drawable.arrow_up_selected);
		}
		else
		{
			textView.setTextColor(context.getResources().getColor(R.color.gray));
			imageView.setImageResource(R.drawable.arrow_down_normal);
		}
	}
	
	public boolean getChosed()
	{
		return ischosed;
	}
	
	public void setText(int text_id)
	{
		// text_id is a string resource id.
		textView.setText(text_id);
	}
	public void setText(String text)
	{
		textView.setText(text);
	}
	
	public TextView getTextView()
	{
		return textView;
	}
	
}
