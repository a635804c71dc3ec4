// Stand-in for the location SDK (Baidu): what the location client asks for.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String addrType;
	String coorType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** "all" asks for the address with each fix. */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	/** Recorded only: the fixes keep Android's coordinates. */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between fixes; below 1000 there is a single fix. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
