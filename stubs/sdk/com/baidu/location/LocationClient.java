package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK (com.baidu.location, locSDK jar + native library), which no
 * registry serves. This device has no location service: start() delivers, later on the main
 * thread, the fix the system properties baidu.location.lat / baidu.location.lng /
 * baidu.location.addr give, else a failed fix.
 */
public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started)
				return;
			BDLocation location = readFix();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.post(deliver);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	private static BDLocation readFix() {
		String lat = System.getProperty("baidu.location.lat");
		String lng = System.getProperty("baidu.location.lng");
		if (lat == null || lng == null)
			return new BDLocation();
		try {
			// a fix needs both coordinates as numbers
			Double.parseDouble(lat);
			Double.parseDouble(lng);
			return new BDLocation(System.getProperty("baidu.location.addr"));
		} catch (NumberFormatException e) {
			return new BDLocation();
		}
	}
}
