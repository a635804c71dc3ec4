// Stand-in for the share and sign-in SDK (Umeng): no platform can be reached, so every request reports failure.
package com.umeng.socialize.controller;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	/** Status of a request that no platform service answered (success would be 200). */
	public static final int SERVICE_UNAVAILABLE = 503;

	private final String descriptor;
	private final SocializeEntity entity = new SocializeEntity();
	private String shareContent;
	private UMImage shareMedia;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMImage media) {
		shareMedia = media;
	}

	/**
	 * No share screen opens and nothing is sent: onStart and then onComplete with 503 run at once
	 * on the calling thread, where the SDK calls onComplete later, after the platform answers.
	 */
	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		if (SocializeConstants.SHOW_ERROR_CODE) {
			Log.w("UMSocialService", descriptor + " postShare " + platform + " [" + shareContent + "] ["
					+ shareMedia + "]: " + SERVICE_UNAVAILABLE);
		}
		listener.onComplete(platform, SERVICE_UNAVAILABLE, entity);
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform,
			SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		if (SocializeConstants.SHOW_ERROR_CODE) {
			Log.w("UMSocialService", descriptor + " deleteOauth " + platform + ": " + SERVICE_UNAVAILABLE);
		}
		listener.onComplete(SERVICE_UNAVAILABLE, entity);
	}
}
