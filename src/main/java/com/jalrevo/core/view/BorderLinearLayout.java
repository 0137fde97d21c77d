/*
 * Draws grid cell borders as lines on the right and/or bottom edge of a LinearLayout, chosen by
 * where the cell sits in a grid. Set item_size (cells per row), position (this cell's index) and
 * data_size (total cells) through setParam or the setters before the view draws. onDraw works out
 * the cell's row and the grid's row count, then picks which edges to stroke with the configured
 * color and width.
 */
package com.jalrevo.core.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BorderLinearLayout extends LinearLayout {

	public BorderLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// LinearLayout skips onDraw by default, so without this call no lines would appear.
		setWillNotDraw(false);
	}

	private int item_size;

	public int getItem_size() {
		return item_size;
	}

	public void setItem_size(int item_size) {
		this.item_size = item_size;
	}

	private int position;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	private int paint_width = 1;
	private int paint_color = Color.YELLOW;

	public int getPaint_width() {
		return paint_width;
	}

	public int getPaint_color() {
		return paint_color;
	}

	public void setPaint_color(int paint_color) {
		this.paint_color = paint_color;
	}

	public void setPaint_width(int paint_width) {
		this.paint_width = paint_width;
	}

	private int data_size;

	public int getData_size() {
		return data_size;
	}

	public void setData_size(int data_size) {
		this.data_size = data_size;
	}

	/**
	 * 
	 * 
	 * @param item_size
	 *            每个item行或列大小
	 * @param position
	 *            当前索引
	 * @param paint_width
	 *            画笔宽度
	 * @param paint_color
	 *            画笔颜色
	 * @param size
	 *            数据大小
	 */
	public void setParam(int item_size, int position, int paint_width, int paint_color, int size) {

		this.item_size = item_size;
		this.position = position;
		this.paint_width = paint_width;
		this.paint_color = paint_color;
		this.data_size = size;

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setColor(paint_color);
		paint.setStrokeWidth(paint_width);
		// The inset subtracted from the edges. At 0 the lines sit on the right and bottom edges.
		int inset = 0;
		// item_size must be nonzero, or this division throws. rows is the cell's 1-based row, and
		// all_rows rounds data_size / item_size up.
		int rows = (position / item_size) + 1;
		int all_rows = (data_size + item_size - 1) / item_size;
		// With item_size 3 and data_size 7, all_rows is 3. Position 5 ends row 2 and gets only the
		// bottom line. Position 6 is in the last row but not at its end, so it gets only the right
		// line. Position 4 gets both lines.
		if ((position + 1) % item_size == 0) {
			if (rows != all_rows) {
				canvas.drawLine(0, getHeight() - inset, getWidth() - inset, getHeight() - inset, paint);
			} else {
				canvas.drawLine(0, getHeight() - inset, getWidth() - inset, getHeight() - inset, paint);
				canvas.drawLine(getWidth() - inset, 0, getWidth() - inset, getHeight() - inset, paint);
			}
		} else {
			if (rows == all_rows) {
				canvas.drawLine(getWidth() - inset, 0, getWidth() - inset, getHeight() - inset, paint);
			} else {
				canvas.drawLine(0, getHeight() - inset, getWidth() - inset, getHeight() - inset, paint);
				canvas.drawLine(getWidth() - inset, 0, getWidth() - inset, getHeight() - inset, paint);
			}
		}
	}

}
