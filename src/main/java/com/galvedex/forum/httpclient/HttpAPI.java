/*
 * Builds forum image and avatar URLs and holds one lazily created AsyncHttpClient and one
 * PersistentCookieStore in static fields for the whole app. getAsyncHttpClient creates the client
 * once, with a 30 second timeout, no retries, a fixed Refer header and a cached user agent. On
 * every call it drops expired cookies and reattaches the store. getCookies, removeCookie and
 * getCookieString all act on that same store.
 */
package com.galvedex.forum.httpclient;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galvedex.forum.enumall.AvatarSizeEnum;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

import java.util.Date;
import java.util.List;

import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;

@SuppressWarnings("static-access")
public class HttpAPI {

	private static String appUserAgent = null;
	private static AsyncHttpClient ahc = null;
	private static PersistentCookieStore persistentCookieStore = null;

	/**
	 * src is appended as given, without encoding; for example, a.jpg at 100 by 80 gives
	 * ...thumb.php?zc=1&q=80&w=100&h=80&src=a.jpg.
	 */
	public static String getThumbUrl(String src,int desWidth,int desHeight){
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("http://forum.example/thumb/thumb.php?zc=1&q=80")
				 .append("&w=").append(desWidth)
				 .append("&h=").append(desHeight)
                 .append("&src=").append(src);
		return strBuffer.toString();
	}
	
	/**
	 * 获取头像地址
	 * @param avatarType 尺寸
	 * @param uid 用户编号
	 */
	public static String getUserAvatar(AvatarSizeEnum avatarType, String uid) {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("http://forum.example/").append("/uc_server/avatar.php?uid=").append(uid).
			append("&size=").append(avatarType.getValue());
		return strBuffer.toString();
	}

	public static AsyncHttpClient getAsyncHttpClient(Context context) {
		if(persistentCookieStore == null){
			// Built from the application context, so the shared store holds no reference to an
			// activity.
			persistentCookieStore = new PersistentCookieStore(context.getApplicationContext());
		}
		
		// Runs on every call, so expired cookies are pruned before each request is built.
		persistentCookieStore.clearExpired(new Date());
		if (ahc == null) {
			ahc = new AsyncHttpClient();
			ahc.setTimeout(30 * 1000);
			ahc.setMaxRetriesAndTimeout(0, 0);
			ahc.addHeader("Refer", "http://forum.example/");
			// Only evaluated when the client is first made, so the user agent is fixed for the
			// process.
			ahc.setUserAgent(HttpAPI.getUserAgent(context));
		}
		// Reattached on every call, including when the client already exists.
		ahc.setCookieStore(persistentCookieStore);
		return ahc;
	}

	public static PersistentCookieStore getCookies(Context context) {
		if(persistentCookieStore == null){
			persistentCookieStore = new PersistentCookieStore(context.getApplicationContext());
		}
		
		return persistentCookieStore;
	}
	
	private static String getUserAgent(Context context) {
		if (appUserAgent == null || appUserAgent == "") {
			String version = new StringBuilder("/").append(HttpAPI.getPackageInfo(context).versionName).append('_').append(getPackageInfo(context).versionCode).toString();
			String terminalVersion = "/" + Build.VERSION.RELEASE; 
			String buildModel = "/" + Build.MODEL;
			appUserAgent =  "http://forum.example/" + version + "/Android" + terminalVersion + buildModel + " dahebbsandroid";
		}
		return appUserAgent;
	}

	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		if (info == null)
			info = new PackageInfo();
		return info;
	}
	
	public static void cancelRequest(Context context){
		// Cancels requests tied to this context and interrupts those already running.
		getAsyncHttpClient(context).cancelRequests(context, true);
	}

	public static void removeCookie(){
		if(persistentCookieStore != null){
			// Does nothing if no store has been created yet.
			persistentCookieStore.clear();
		}
	}
	
	public static String getCookieString(Context context){
		// Reads the store back from the client's HTTP context; with cookies a=1 and b=2 the result
		// is "a=1; b=2", and with no cookies it is empty.
		PersistentCookieStore myCookieStore = (PersistentCookieStore) getAsyncHttpClient(context).getHttpContext().getAttribute(ClientContext.COOKIE_STORE);
		List<Cookie> cookies = myCookieStore.getCookies();
		StringBuffer cookieString = new StringBuffer();
		boolean notFirst = false;
		for (Cookie cookie : cookies) {
			if(notFirst){
				cookieString.append("; ");
			}
			notFirst = true;
			cookieString.append(cookie.getName() +"=" + cookie.getValue());
		}
		return cookieString.toString();
	}
	
}
