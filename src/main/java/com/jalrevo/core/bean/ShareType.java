/*
 * Kinds of share content; toString returns each constant's lowercase tag, so TXT gives "text".
 */
package com.jalrevo.core.bean;

public enum ShareType {
	VIDEO("video"), IMG("img"), TXT("text"), MUSIC("music"), WEBPAGE("webpage"), APPDATA("appdata"), EMOJI("emoji"), VOICE("voice");

	private String name;

	private ShareType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
