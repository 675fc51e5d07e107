// Stand-in for the Baidu location SDK's options (com.baidu.location.LocationClientOption); only the GPS switch matters here.
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
	}

	public void setPriority(int priority) {
	}

	public void setProdName(String prodName) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
