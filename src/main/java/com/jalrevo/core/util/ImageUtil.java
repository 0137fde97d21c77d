/*
 * Encodes a Bitmap as JPEG bytes within a size limit. compressImage encodes at quality 100, then
 * lowers the quality in steps of 10 down to 10, and after that halves the width and height,
 * encoding again after each step. compressInputStreamToByte decodes a stream into a Bitmap and
 * passes it on.
 */
package com.jalrevo.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩为字节
 */
public class ImageUtil {

	/**
	 * JPEG 压缩，先降质量再缩小尺寸，直到不超过 maxKb KB
	 */
	public static byte[] compressImage(Bitmap bitmap, int maxKb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// The loop ends once the output fits in maxKb * 1024 bytes (200 gives 204800), or once
		// quality is 10 and the bitmap is 1x1, where the output may still be too large.
		while (out.size() > maxKb * 1024
				&& (quality > 10 || bitmap.getWidth() > 1 || bitmap.getHeight() > 1)) {
			if (quality > 10) {
				quality -= 10;
			} else {
				// Each dimension has a floor of 1 pixel, so 3x1 becomes 1x1.
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
						Math.max(1, bitmap.getHeight() / 2), true);
			}
			// Clearing the buffer keeps only the newest encoding.
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}

	/**
	 * 读入图片流并压缩，不是图片时为 null
	 */
	public static byte[] compressInputStreamToByte(InputStream in, int maxKb) throws IOException {
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in);
		} finally {
			// The stream is closed whether decoding returns or throws.
			in.close();
		}
		return bitmap == null ? null : compressImage(bitmap, maxKb);
	}
}
