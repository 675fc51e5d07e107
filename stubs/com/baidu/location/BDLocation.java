// Stand-in for the Baidu location SDK's position (com.baidu.location.BDLocation); without a fix both
// coordinates are Double.MIN_VALUE, as the SDK reports them.
package com.baidu.location;

public class BDLocation {

	double latitude = Double.MIN_VALUE;
	double longitude = Double.MIN_VALUE;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
