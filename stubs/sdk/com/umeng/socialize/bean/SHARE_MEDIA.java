// Stand-in for the share and sign-in SDK (Umeng): the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE
}
