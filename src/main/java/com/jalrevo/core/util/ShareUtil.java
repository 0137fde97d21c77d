/*
 * Shows a full-screen share popup and sends the tapped target's content to a sharing channel. The
 * single instance from getInstance holds the popup, the context and the Share given to setShare.
 * setShare must run before any target is tapped, because every branch of onClick reads share.
 * WeChat taps run on a new thread that builds a webpage object and thumbnail and then hands them
 * to WXEntryApp, or posts a toast through handler when WeChat is absent. SMS goes to
 * SystemMessageUtil, and the other targets go through shareToApp, which finds the named package
 * among ACTION_SEND image handlers and starts it directly.
 */
package com.jalrevo.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.core.R;
import com.jalrevo.core.bean.Share;
import com.jalrevo.core.bean.ShareType;
import com.jalrevo.core.constant.Constants;
import com.jalrevo.core.constant.CorePreferences;
import com.jalrevo.core.util.share.WXEntryApp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ShareUtil implements View.OnClickListener,
		PreferenceManager.OnActivityResultListener {

	/**
	 * Static, so the inflated popup and its child views are built once and reused by later show
	 * calls, even when those calls pass a different context.
	 */
	private static PopupWindow shareWindow;
	private static ShareUtil shareUtil;
	private Context context;
	private View contentView;
	private TextView system_sms;
	private TextView weixin;
	private TextView friendCircle;
	private TextView sinaWeibo;
	private TextView qqzone;
	private TextView tencentWeibo;
	private Button cancelButton;
	private Share share;
	public static Object syncObj = new Object();

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static ShareUtil getInstance() {
		if (shareUtil == null) {
			shareUtil = new ShareUtil();
		}
		return shareUtil;
	}

	/**
	 * Stores context for the later click handlers, builds and wires the popup on the first call
	 * only, then shows it at the bottom of anchor's window unless it is already showing.
	 */
	public void show(Context context, View anchor) {
		this.context = context;
		if (shareWindow == null) {
			contentView = LayoutInflater.from(context.getApplicationContext())
					.inflate(R.layout.view_share_dialog, null);

			shareWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			shareWindow.setFocusable(true);
			shareWindow.setTouchable(true);
			shareWindow.setBackgroundDrawable(context.getApplicationContext()
					.getResources().getDrawable(android.R.color.transparent));
			shareWindow.setOutsideTouchable(false);

			sinaWeibo = (TextView) contentView.findViewById(R.id.sina_weibo);
			sinaWeibo.setOnClickListener(this);

			weixin = (TextView) contentView.findViewById(R.id.weixin);
			weixin.setOnClickListener(this);

			friendCircle = (TextView) contentView
					.findViewById(R.id.friend_circle);
			friendCircle.setOnClickListener(this);

			system_sms = (TextView) contentView.findViewById(R.id.system_msg);

			system_sms.setOnClickListener(this);

			qqzone = (TextView) contentView.findViewById(R.id.qqzone);
			qqzone.setOnClickListener(this);

			tencentWeibo = (TextView) contentView
					.findViewById(R.id.tencent_weibo);
			tencentWeibo.setOnClickListener(this);

			WindowManager wm = (WindowManager) context.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = wm.getDefaultDisplay().getWidth() - 40;
			cancelButton = (Button) contentView
					.findViewById(R.id.share_poplayout_cancel);
			// Keeps the cancel button at a 388:49 width-to-height ratio of the reduced width; on a
			// 1080-pixel screen, 1040 / 388.0 * 49 ≈ 131.3, truncated to 131.
			cancelButton.getLayoutParams().height = (int) (screenWidth / 388.0 * 49);
			cancelButton.setOnClickListener(this);
			// Tapping the shadow view is the way to close the popup without choosing a target.
			View shadow = contentView.findViewById(R.id.share_shadow);
			shadow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					shareWindow.dismiss();
				}
			});

		}
		if (!shareWindow.isShowing()) {
			shareWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);

		}

	}

	/**
	 * 图片压缩后至32KB以下
	 */
	public byte[] getThumbData(Bitmap bitmap) {

		byte[] bt = null;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		bt = Util.bmpToByteArray(bitmap, false);
		Bitmap newBitmap = null;
		// 根据长宽按比例 作压缩
		while (bt.length > 32000) {
			// Each pass quarters both sides of the original bitmap, so the pixel count drops
			// sixteenfold; for example, 1000x800 becomes 250x200 and then 62x50, stopping once the
			// encoded bytes are at most 32000.
			w /= 4;
			h /= 4;
			newBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
			bt = Util.bmpToByteArray(newBitmap, false);
		}

		// If scaling happened, the scaled bitmap becomes the share thumbnail and the original is
		// recycled; otherwise the original is kept. share must already be set.
		if (newBitmap != null && !newBitmap.isRecycled()) {
			share.setThumb(newBitmap);
			bitmap.recycle();

		} else {
			share.setThumb(bitmap);
			if (newBitmap != null) {
				newBitmap.recycle();
			}
		}

		return bt;
	}

	@Override
	public void onClick(View view) {

		// Any tap, including cancel, ends by dismissing the popup.
		if (view.getId() == R.id.weixin) {

			// Runs off the main thread because initWeiXin may open a network stream to download
			// the thumbnail.
			new Thread() {
				public void run() {
					share.setFriendCircle(false);
					initWeiXin();
					weixinApi();
				};
			}.start();

		} else if (view.getId() == R.id.sina_weibo) {
			shareToApp(context, "com.sina.weibo", "", share.getSystemMsg(),
					"", "");
		} else if (view.getId() == R.id.system_msg) {
			// 默认使用当前上下文发发短信
			SystemMessageUtil.sendMsg(context, share.getSystemMsg());
		} else if (view.getId() == R.id.friend_circle) {
			// Marks the share for the friends-circle target, then takes the same WeChat path as
			// above.
			share.setFriendCircle(true);
			new Thread() {
				public void run() {
					initWeiXin();
					weixinApi();
				};
			}.start();

		} else if (view.getId() == R.id.qqzone) {
			shareToApp(context, "com.qzone", "", share.getSystemMsg(), "",
					"");

		} else if (view.getId() == R.id.tencent_weibo) {
			shareToApp(context, "com.tencent.WBlog", "", share.getSystemMsg(), "", "");

		}
		shareWindow.dismiss();

	}

	/**
	 * 初始化微信分享
	 */
	private void initWeiXin() {
		// Wraps the webpage URL as the media object. The thumbnail is compressed bytes from
		// thumbUrl when one is given, otherwise the launcher icon. An I/O failure is only logged,
		// and the thumbnail is left unset.
		WXWebpageObject obj = new WXWebpageObject();
		obj.webpageUrl = share.getWebpageUrl();
		share.setMediaObject(obj);
		share.setShareType(ShareType.WEBPAGE);

		try {
			if (!TextUtils.isEmpty(share.getThumbUrl())) {
				share.setThumbData(ImageUtil
						.compressInputStreamToByte(new URL(share.getThumbUrl())
								.openStream(), 20));

			} else {
				share.setThumb(BitmapFactory.decodeResource(context.getResources(),
						R.drawable.ic_launcher));

			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bound to the looper of the thread that creates the instance, so weixinApi can raise a toast
	 * from its worker thread by posting a message here.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * Written just before each message is sent and read when handleMessage runs.
	 */
	private String toastText;

	/**
	 * 调用微信分享，未安装微信客户端时提示
	 */
	public void weixinApi() {
		// Without WeChat installed, only a toast appears; otherwise WXEntryApp receives the share
		// and the API handle.
		IWXAPI api = WXAPIFactory.createWXAPI(context,
				Constants.WEIXIN_APP_ID);
		if (!api.isWXAppInstalled()) {
			toastText = "你没有安装微信客户端";
			handler.sendMessage(handler.obtainMessage());
		} else {
			new WXEntryApp(context, share, api);
		}

	}

	public void setShare(Share share) {
		this.share = share;
	}

	/**
	 * 描述：获取分享应用列表
	 * 
	 * @param context
	 * @return List<ResolveInfo>
	 */
	public static List<ResolveInfo> getShareList(Context context) {
		// Lists the activities that accept ACTION_SEND with an image type; shareToApp picks its
		// target from this list.
		Intent mIntent = new Intent(Intent.ACTION_SEND, null);
		mIntent.addCategory(Intent.CATEGORY_DEFAULT);
		mIntent.setType("image/*");
		return context.getPackageManager().queryIntentActivities(mIntent, 0);

	}

	/**
	 * 描述：分享方式调用，如微信，QQ，新浪等
	 * 
	 * @param shareContext
	 * @param type
	 * @param shareText
	 * @return boolean
	 */
	public boolean shareToApp(Context shareContext, String type, String title,
			String shareText, String thumbUrl, String description) {

		List<ResolveInfo> shareRes = getShareList(shareContext);
		// No receiving activity at all: returns false without any message to the user.
		if (shareRes == null || shareRes.size() == 0) {
			return false;
		}

		boolean hasApp = false;
		ResolveInfo targetR = null;
		for (ResolveInfo rinfo : shareRes) {
			// The package name must equal type exactly, and the first matching activity is used.
			if (type.equals(rinfo.activityInfo.packageName)) {
				hasApp = true;
				targetR = rinfo;
				break;
			}
		}

		// The app is missing: shows a toast and returns false.
		if (!hasApp) {
			Toast.makeText(shareContext, "您还没有安装该应用哦，请先下载安装后再分享",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		Intent sendIntent = new Intent(Intent.ACTION_SEND);

		// Every caller here passes an empty thumbUrl, so the share thumbnail is inserted into
		// MediaStore and attached as a stream. If that fails, the error is logged and only the
		// text is sent.
		if (TextUtils.isEmpty(thumbUrl)) {
			// 分享文件，自动加载文件所在路径图片预览
			Uri shareFileUri = null;
			try {
				shareFileUri = Uri.parse(MediaStore.Images.Media.insertImage(
						context.getContentResolver(), share.getThumb(), null,
						null));
			} catch (Exception e) {
				CorePreferences.ERROR(e);
			}
			if (shareFileUri != null) {
				sendIntent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
			}
		}

		sendIntent.setType("image/*");
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		// The text goes into both EXTRA_TEXT and sms_body, so apps that read either key receive
		// it.
		sendIntent.putExtra("sms_body", shareText);

		// Naming the component explicitly skips the chooser. NEW_TASK lets a non-activity context
		// start it.
		sendIntent.setClassName(targetR.activityInfo.packageName,
				targetR.activityInfo.name);
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shareContext.startActivity(sendIntent);
		return true;
	}

	/**
	 * Replaces the context that the later click handlers use, just as show does.
	 */
	public void setActivity(Context activity) {
		this.context = activity;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

		// Reports every result as not handled.
		return false;
	}

}
