// Stand-in for the location SDK (Baidu): hears each location fix.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
