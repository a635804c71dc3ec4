// Stand-in for the location SDK (Baidu): one location fix with its address.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	String addrStr;
	String province;
	String city;
	String district;

	/**
	 * Only this package can build a fix here; the SDK's class has a public constructor and
	 * setters.
	 */
	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
