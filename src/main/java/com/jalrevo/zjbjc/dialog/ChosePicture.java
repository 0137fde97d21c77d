/*
 * Shows a themed dialog with three buttons that let the user either take a photo or choose one
 * from the album, and reports the choice through an optional listener. The layout is inflated and
 * the buttons are wired in onCreate. Each button closes the dialog before any callback runs.
 */
package com.jalrevo.zjbjc.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.listener.ChosePicListener;

public class ChosePicture extends AlertDialog implements View.OnClickListener {

	Context context;
	ChosePicListener listener;

	public ChosePicture(Context context) {
		super(context, R.style.choose_picture);
		this.context = context;
	}

	/**
	 * May be set before or after show, because the listener is read only when a button is clicked;
	 * if it is null, the photo and album buttons just close the dialog.
	 */
	public void setListener(ChosePicListener listener) {
		this.listener = listener;
	}
	protected ChosePicture(Context context, int theme) {
		super(context, R.style.choose_picture);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_chose_pic);
		Button bt_take_pic = (Button) findViewById(R.id.take_pic_bt);
		Button bt_album = (Button) findViewById(R.id.album_bt);
		Button bt_cancle = (Button)findViewById(R.id.cancel_bt);
		bt_take_pic.setOnClickListener(this);
		bt_album.setOnClickListener(this);
		bt_cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_pic_bt:
			dismiss();
			if(listener != null){
				listener.takePhoto();
			}
			break;
		case R.id.album_bt:
			dismiss();
			if(listener != null){
				listener.choseAlumn();
			}
			break;
		case R.id.cancel_bt:
			dismiss();
			break;
		}
	}

}
