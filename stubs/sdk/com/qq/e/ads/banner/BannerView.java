// Stand-in for the ad SDK (GDT): an empty banner; there is no ad service, so every load reports no ad.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
	/** Error code of a load that no ad service answered. */
	public static final int NO_AD_SERVICE = 501;

	private AbstractBannerADListener listener;
	private int refreshSeconds;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
	}

	/** Recorded only: with no ad service there is nothing to refresh. */
	public void setRefresh(int seconds) {
		refreshSeconds = seconds;
	}

	public void setADListener(AbstractBannerADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		if (listener != null) {
			listener.onNoAD(NO_AD_SERVICE);
		}
	}
}
