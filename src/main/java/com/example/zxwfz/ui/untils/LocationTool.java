/*
 * Tracks the device position. The constructor takes the newest last-known fix across all enabled
 * providers and subscribes to each of them. After that, onLocationChanged overwrites the held
 * location, so getLocation returns whichever fix arrived most recently. closeLocation unregisters
 * this listener and stops the updates.
 */
package com.example.zxwfz.ui.untils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * 位置监听：取最近一次定位并在位置变化时更新
 */
public class LocationTool implements LocationListener {
	private LocationManager locationManager;
	private Location location;

	public LocationTool(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : locationManager.getProviders(true)) {
				Location last = locationManager.getLastKnownLocation(provider);
				// Keeps the fix with the larger timestamp; for example, fixes at times 1000 and
				// 5000 from two providers leave the 5000 one.
				if (last != null && (location == null || last.getTime() > location.getTime())) {
					location = last;
				}
				// Asks for updates at most every 60000 ms and only after a move of at least 100
				// metres.
				locationManager.requestLocationUpdates(provider, 60000, 100, this);
			}
		} catch (SecurityException e) {
			// Without location permission the exception is only printed, and getLocation may then
			// return null.
			e.printStackTrace();
		}
	}

	public Location getLocation() {
		return location;
	}

	public void closeLocation() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
