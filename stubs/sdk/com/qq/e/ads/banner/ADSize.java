// Stand-in for the ad SDK (GDT): banner sizes.
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER
}
