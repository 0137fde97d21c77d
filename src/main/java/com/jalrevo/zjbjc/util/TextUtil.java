/*
 * Text formatting helpers: they turn timestamps in seconds into date strings, and they render HTML
 * into a TextView with remote images downloaded and scaled to the screen. Image size rules: at
 * density 1 or more, images are scaled by density and shrunk to fit the screen width; below that
 * they keep their intrinsic size.
 */
package com.jalrevo.zjbjc.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.jalrevo.core.image.ImageDownLoader;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.application.MileApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TextUtil {

	public static final String TIME_FORMATTER = "yyyy-MM-dd HH:mm:ss";
	public static final String TIME_FORMATTER_YMD = "yy-MM-dd";

	@SuppressLint("SimpleDateFormat")
	public static String getRightTime(Long time) {
		// The input is in seconds and Date wants milliseconds, so 60 becomes 60000. A null Long
		// throws NullPointerException on unboxing.
		Date date = new Date(time * 1000);
		// A new formatter is made on each call, so no SimpleDateFormat instance is shared; it uses
		// the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMATTER);
		return format.format(date);
	}

	@SuppressLint("SimpleDateFormat")
	public static String getRightTime(String time) {
		// Long.parseLong throws NumberFormatException for text that is not a plain integer.
		return getRightTime(Long.parseLong(time));
	}

	@SuppressLint("SimpleDateFormat")
	public static String getYMTime(Long time) {
		Date date = new Date(time * 1000);
		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMATTER_YMD);
		return format.format(date);
	}

	/**
	 * 填充网络图片
	 */
	public static void setHtmlText(final Context context,TextView tv, String html, final ImageDownLoader.onImageLoaderListener listener) {
		// Density is read once per call and captured for every image in this HTML.
		final float  density=((MileApplication)context.getApplicationContext()).getDeviceInfo().getDensity();
		Html.ImageGetter imgGetter = new Html.ImageGetter() {
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				if (!source.startsWith("http://")) {
					return new ColorDrawable(Color.TRANSPARENT);
				}
				// Runs the download inside getDrawable, which Html.fromHtml calls while parsing,
				// on the calling thread; a failed download falls back to the default image.
				drawable = getDrawalbe(context, source,listener);
				
				int widthpix=((MileApplication)context.getApplicationContext()).getDeviceInfo().getScreenWidth();
				if(density>=1){
					int imgwidth=(int) (drawable.getIntrinsicWidth()*density);
					int imgHeight=(int) (drawable.getIntrinsicHeight()*density);
					// Example: screen width 1080, density 3, intrinsic size 400x200 gives
					// 1200x600. That is wider than 1080, so the width becomes 972 and the height
					// 600*972/1200 = 486.
					if(imgwidth>widthpix){
						widthpix=(int) (widthpix*0.9);
						int heightpix=countHeight(widthpix,imgHeight,imgwidth);
						drawable.setBounds(0, 0, widthpix, heightpix);
					}else{
						drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth()*density),(int) (drawable.getIntrinsicHeight()*density));
					}
				}else{
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
				}
				return drawable;
			}
		};
		
		// Passing a null tag handler leaves any tags that Html does not know unhandled.
		tv.setText(Html.fromHtml(html, imgGetter, null));
	}
	
	public static int countHeight(int width, int imgHeight,int imgWidth) {
		// Integer arithmetic multiplies first and then truncates the division; an imgWidth of 0
		// throws ArithmeticException.
		return imgHeight*width/imgWidth;
	}

	public static BitmapDrawable getDrawalbe(final Context context, String url,ImageDownLoader.onImageLoaderListener listener) {
		ImageDownLoader downLoader = ImageDownLoader.getInstance(context);
		Bitmap image = downLoader.downloadImage(url, listener);
		if (image == null) {
			// When the downloader returns no bitmap, the bundled default_img resource is decoded
			// in its place.
			return new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img));
		}
		return new BitmapDrawable(context.getResources(), image);
	}

}
