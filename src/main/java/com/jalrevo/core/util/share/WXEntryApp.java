/*
 * Builds a WeChat share request from a Share and sends it through the given IWXAPI as soon as the
 * object is constructed. The constructor stores the api and share and registers the app id, and it
 * calls sendMultiData only when registration returns true. sendMultiData picks text or media
 * content, sets the title, description and thumbnail, and sends the request to the timeline or to
 * a chat session.
 */
package com.jalrevo.core.util.share;

import android.content.Context;

import com.jalrevo.core.bean.Share;
import com.jalrevo.core.bean.ShareType;
import com.jalrevo.core.constant.Constants;
import com.jalrevo.core.util.ImageUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

public class WXEntryApp {

	private IWXAPI api;

	private Share share;

	/**
	 * 注册到微信并发送分享内容
	 * 
	 * @param context
	 * @param share
	 * @param api
	 */
	public WXEntryApp(Context context, Share share, IWXAPI api) {

		this.api = api;
		this.share = share;
		// When registration returns false, nothing is sent and the instance does nothing more.
		boolean isRegist = api.registerApp(Constants.WEIXIN_APP_ID);

		if (isRegist) {

			sendMultiData();

		}
	}

	/**
	 * 发送文本或者图片消息
	 */
	private void sendMultiData() {

		WXMediaMessage msg = new WXMediaMessage();

		if (share.getShareType() == ShareType.TXT) {

			WXTextObject textObj = new WXTextObject();
			textObj.text = share.getDescription();
			msg.mediaObject = textObj;

		} else {

			if (share.getMediaObject() != null) {

				msg.mediaObject = share.getMediaObject();

			}

		}

		msg.title = share.getTitle();
		if (share.isFriendCircle()) {

			// Timeline posts get the description appended after a space, so title "Sale" and
			// description "50% off" give "Sale 50% off".
			msg.title = share.getTitle() + " " + share.getDescription();

		}
		msg.description = share.getDescription();

		if (share.getThumbData() != null) {

			// Ready thumbnail bytes take priority, and the thumb image is compressed only when no
			// bytes are given.
			msg.thumbData = share.getThumbData();
		} else {
			if (share.getThumb() != null) {

				msg.thumbData = ImageUtil.compressImage(share.getThumb(), 32);
			}
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is the type name followed by the current milliseconds, so requests of
		// the same type sent at different times get different ids.
		req.transaction = buildTransaction(share.getShareType().toString());
		req.message = msg;
		req.scene = share.isFriendCircle() ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);

	}

	private String buildTransaction(final String type) {

		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();

	}

}
