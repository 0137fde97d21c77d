/*
 * Holds the content of one outgoing share in a single instance for the whole process. That covers
 * the text fields, a thumbnail as a bitmap, URL or bytes, a WXMediaMessage media object, the share
 * type and size, and a listener called on return to the app. Callers fill it through the setters,
 * read it where the share is sent, and reset it with clearData before the next share. The setters
 * keep the objects they are given, so any bitmaps passed in end up recycled by clearData.
 */
package com.jalrevo.core.bean;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.tencent.mm.sdk.openapi.WXMediaMessage;

public class Share {
	public static final int RESULT_ID = 10;
	/**
	 * Created on the first getInstance call and then kept for the life of the process.
	 */
	private static Share share;
	private String app;
	private String title; // 分享主题
	private String description; // 分享的描述
	private String extInfo;
	private Bitmap thumb; // 缩略图 本地
	private String thumbUrl; // 缩略图 url
	private byte[] thumbData;// 缩略图 byte
	private WXMediaMessage.IMediaObject mediaObject; // MediaObject
	private String urlContent; // 分享url
	private ShareType shareType;
	private boolean isFriendCircle;
	private byte[] mediaObjects; // 分享视频时使用
	private String urlImage; // 分享图片时使用
	private Bitmap originalBitmap;
	private String webpageUrl;

	private PreferenceManager.OnActivityResultListener activityResultListener; //分享出去后返回程序时监听
	private String systemMsg; //其他系统分享短信
	private int width;
	private int height;

	public static Share getInstance() {
		if (share == null) {
			share = new Share();
		}
		return share;
	}

	/**
	 * Resets the content of one share. app, shareType, webpageUrl, width, height and
	 * activityResultListener are left as they are, so they carry over to the next share unless set
	 * again.
	 */
	public void clearData() {
		if (thumb != null) {
			// The recycled thumb and original bitmaps can no longer be drawn, so they are dropped.
			thumb.recycle();
			thumb = null;
		}
		// Recycling frees the pixel memory, so a caller still holding the same bitmap must not
		// draw it afterwards.
		if (originalBitmap != null) {
			originalBitmap.recycle();
			originalBitmap = null;
		}
		title = null;
		description = null;
		mediaObjects = null;
		urlImage = null;
		urlContent = null;
		// Back to false, the value a new instance has.
		isFriendCircle = false;
		extInfo = null;
		mediaObject = null;
		systemMsg = null;
		thumbUrl = null;
		thumbData = null;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public byte[] getMediaObjects() {
		return mediaObjects;
	}

	public void setMediaObjects(byte[] mediaObjects) {
		this.mediaObjects = mediaObjects;
	}

	public String getUrlImage() {
		return urlImage;
	}

	public void setUrlImage(String urlImage) {
		this.urlImage = urlImage;
	}

	public String getUrlContent() {
		return urlContent;
	}

	public void setUrlContent(String urlContent) {
		this.urlContent = urlContent;
	}

	public boolean isFriendCircle() {
		return isFriendCircle;
	}

	public void setFriendCircle(boolean isFriendCircle) {
		this.isFriendCircle = isFriendCircle;
	}

	public ShareType getShareType() {
		return shareType;
	}

	public void setShareType(ShareType shareType) {
		this.shareType = shareType;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	public Bitmap getThumb() {
		return thumb;
	}

	/**
	 * Keeps the given bitmap itself, not a copy, so a later clearData recycles the caller's
	 * bitmap.
	 */
	public void setThumb(Bitmap thumb) {
		this.thumb = thumb;
	}

	public WXMediaMessage.IMediaObject getMediaObject() {
		return mediaObject;
	}

	public void setMediaObject(WXMediaMessage.IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public Bitmap getOriginalBitmap() {
		return originalBitmap;
	}

	public void setOriginalBitmap(Bitmap originalBitmap) {
		this.originalBitmap = originalBitmap;
	}

	public PreferenceManager.OnActivityResultListener getActivityResultListener() {
		return activityResultListener;
	}

	public void setActivityResultListener(PreferenceManager.OnActivityResultListener activityResultListener) {
		this.activityResultListener = activityResultListener;
	}

	public String getSystemMsg() {
		return systemMsg;
	}

	public void setSystemMsg(String systemMsg) {
		this.systemMsg = systemMsg;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getWebpageUrl() {
		return webpageUrl;
	}

	public void setWebpageUrl(String webpageUrl) {
		this.webpageUrl = webpageUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public byte[] getThumbData() {
		return thumbData;
	}

	public void setThumbData(byte[] thumbData) {
		this.thumbData = thumbData;
	}
}
