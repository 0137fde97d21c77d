/*
 * Builds a full image URL by putting a fixed host prefix in front of a relative path.
 */
package com.jalrevo.zjbjc.util;

public class ImageUtil {

	public static String getImagepath(String path) {
		return "http://www.shop.example//" + path;
	}

}
