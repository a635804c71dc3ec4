/*
 * shareCommon joins title, content and link into one text and attaches an optional image. It then
 * posts through the UMSocialService to the chosen SHARE_MEDIA platform and shows a toast when the
 * service reports the result. The WEIXIN and WEIXIN_CIRCLE helpers pass the content as the title,
 * and shareCommon then drops it as a duplicate.
 */
package com.galvedex.forum.dh_ui;

import com.galvedex.forum.util.Utils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

/**
 * 分享的公共部分：把标题、内容、链接和图片交给社会化分享服务发到各平台（微博、QQ、QQ空间、微信、朋友圈），
 * 并提示结果。分享页和帖子详情页继承它。
 */
public class BaseShareActivity extends BaseActivity {
	/** 分享服务返回的成功状态 */
	private static final int SHARE_SUCCESS = 200;
	/**
	 * Created along with the activity; shareCommon overwrites its content and media on each call,
	 * so it always holds the latest share.
	 */
	protected UMSocialService mShareController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/**
	 * 分享到一个平台。imageUrl 可为空；type 是分享来源（目前都为 "other"）。
	 */
	public void shareCommon(SHARE_MEDIA media, String imageUrl, String title, String content, String contentUrl,
			String type) {
		StringBuilder text = new StringBuilder();
		// The title is skipped when it equals the content. With title "A", content "A" and link
		// "u" the text is "A\nu"; with title "T" and content "C" it is "T\nC\nu".
		if (title != null && !title.equals(content)) {
			text.append(title).append("\n");
		}
		if (content != null) {
			text.append(content).append("\n");
		}
		if (contentUrl != null) {
			text.append(contentUrl);
		}
		mShareController.setShareContent(text.toString());
		// A null imageUrl clears any image left from an earlier share.
		mShareController.setShareMedia(imageUrl == null ? null : new UMImage(this, imageUrl));
		mShareController.postShare(this, media, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
				Utils.showToast(BaseShareActivity.this, status == SHARE_SUCCESS ? "分享成功" : "分享失败");
			}
		});
	}

	/** 分享给微信好友：没有单独的标题，用内容作标题 */
	public void shareWx(String imageUrl, String content, String contentUrl, String type) {
		shareCommon(SHARE_MEDIA.WEIXIN, imageUrl, content, content, contentUrl, type);
	}

	/** 分享到微信朋友圈 */
	public void sharePyq(String imageUrl, String content, String contentUrl, String type) {
		shareCommon(SHARE_MEDIA.WEIXIN_CIRCLE, imageUrl, content, content, contentUrl, type);
	}

	/** 举报：只提示已举报，不发请求 */
	public void report() {
		Utils.showToast(this, "已举报");
	}
}
