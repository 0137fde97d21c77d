/*
 * Callback pair for the two picture sources a chooser offers: the camera or the album.
 */
package com.jalrevo.zjbjc.listener;

public interface ChosePicListener {
	void takePhoto();
	
	void choseAlumn();
}
