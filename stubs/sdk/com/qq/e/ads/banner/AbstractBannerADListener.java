// Stand-in for the ad SDK (GDT): hears whether a banner ad came.
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {
	public abstract void onNoAD(int errorCode);

	public abstract void onADReceiv();
}
