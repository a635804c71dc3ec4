/*
 * Copies the HTTP client's stored cookies into the WebView cookie manager, so pages loaded in a
 * WebView share the client's session.
 */
package com.galvedex.forum.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.galvedex.forum.httpclient.HttpAPI;
import com.loopj.android.http.PersistentCookieStore;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class SynCookiesUtil {

	/** Gives the WebView the HTTP client's cookies for url, so pages see the login. */
	public static void synCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Every WebView cookie is cleared first, so only the client's current cookies remain
		// afterwards.
		cookieManager.removeAllCookie();
		PersistentCookieStore cookieStore = HttpAPI.getCookies(context);
		List<Cookie> list = cookieStore.getCookies();
		// Each cookie is set on url with its own domain and path. Expiry is not copied, so these
		// become session cookies in the WebView.
		for (Cookie cookie : list) {
			String cookieString = cookie.getName() + "=" + cookie.getValue() + ";domain="
					+ cookie.getDomain() + ";path=" + cookie.getPath();
			cookieManager.setCookie(url, cookieString);
		}
		// Flushes the cookies to storage so a WebView opened next sees them.
		CookieSyncManager.getInstance().sync();
	}
}
