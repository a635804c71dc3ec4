/*
 * Holds process-wide state for the app. onCreate stores the instance, opens the preferences,
 * restores the saved login from a private file by Java serialization, and builds the image loader
 * with four display option sets. Adapters and activities read those options and the login through
 * static getters. setLoginInfo writes the login back to the file or deletes it, and logout pairs
 * that with clearing cookies. Settings go through the preferences with commit, so each setter
 * writes synchronously, and all the statics stay null until onCreate has run.
 */
package com.galvedex.forum;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galvedex.forum.httpclient.HttpAPI;
import com.galvedex.forum.util.CacheHelper;
import com.galvedex.forum.util.DesityUtils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.login.LoginVariables;
import com.galvedex.forum.vo.square.Board;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Holds the login (kept in the file "login_info" so it survives a restart), the settings kept
 * in the preferences "CDFanerApplication", and the image loader set-up.
 */
public class CDFanerApplication extends Application {

	private static final String LOGIN_FILE = "login_info";

	/**
	 * Static so isLogin and other classes can read it without a context; onCreate fills it from
	 * the file and setLoginInfo replaces it.
	 */
	public static CDFanerVO<LoginVariables> loginInfo;

	/**
	 * Unlike the other option sets this one is a public field; it stays null until initImageLoader
	 * has run.
	 */
	public static DisplayImageOptions options_round;

	private static DisplayImageOptions options;
	private static DisplayImageOptions optionsOther;
	private static DisplayImageOptions optionsHomeGallery;

	private static ArrayList<Board> boardList;

	private static CDFanerApplication instance;

	/**
	 * Held only in memory, unlike the preference settings below, so it is lost when the process
	 * ends.
	 */
	private String fid;

	private SharedPreferences shared;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		shared = getSharedPreferences("CDFanerApplication", Context.MODE_PRIVATE);
		// A missing or unreadable file gives null, which isLogin treats as logged out.
		loginInfo = readLoginInfo();
		CacheHelper.init(this);
		initImageLoader();
	}

	private void initImageLoader() {
		// Uses three loader threads and keeps one decoded size per image in memory; the disk cache
		// is capped at 50 * 1024 * 1024 = 52,428,800 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPoolSize(3).denyCacheImageMultipleSizesInMemory()
				.diskCacheSize(50 * 1024 * 1024).build();
		ImageLoader.getInstance().init(config);

		// Base set: cached in memory and on disk, rotated by EXIF data, and decoded as RGB_565,
		// which takes 2 bytes per pixel instead of the 4 of ARGB_8888 but has no alpha.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Same as the base set, but each image is scaled exactly to its target view's size.
		optionsOther = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// EXACTLY_STRETCHED also enlarges small images to fill the view; each image fades in over
		// 300 ms, and EXIF rotation is not applied.
		optionsHomeGallery = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// Corner radius is 5 dp converted to pixels for the screen density; the default board icon
		// shows while loading and when loading fails.
		options_round = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnLoading(R.drawable.board_icon_default)
				.showImageOnFail(R.drawable.board_icon_default)
				.displayer(new RoundedBitmapDisplayer(DesityUtils.dip2px(this, 5))).build();
	}

	/** The running application, for helpers that have no context of their own. */
	public static CDFanerApplication getInstance() {
		return instance;
	}

	public static DisplayImageOptions getImageOptions() {
		return options;
	}

	public static DisplayImageOptions getImageOptionsOther() {
		return optionsOther;
	}

	public static DisplayImageOptions getImageOptionsHomeGallery() {
		return optionsHomeGallery;
	}

	public static boolean isLogin() {
		// Logged in means a login object with variables and a non-empty member uid, so a stored
		// login with an empty uid counts as logged out.
		return loginInfo != null && loginInfo.getVariables() != null
				&& !TextUtils.isEmpty(loginInfo.getVariables().getMemberUid());
	}

	public CDFanerVO<LoginVariables> getLoginInfo() {
		return loginInfo;
	}

	/** Stores the login, or with null forgets it. */
	public void setLoginInfo(CDFanerVO<LoginVariables> info) {
		// The static field is updated first, so the running process sees the new login even if the
		// file write below fails.
		loginInfo = info;
		if (info == null) {
			// Deleting the file means the next onCreate reads no login.
			deleteFile(LOGIN_FILE);
			return;
		}
		try {
			// info and everything it holds must be Serializable; any exception is printed and
			// ignored, and the caller is not told.
			ObjectOutputStream out = new ObjectOutputStream(openFileOutput(LOGIN_FILE, Context.MODE_PRIVATE));
			out.writeObject(info);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private CDFanerVO<LoginVariables> readLoginInfo() {
		// No file means no login was ever saved or it was cleared, so null is returned without
		// opening a stream.
		if (!getFileStreamPath(LOGIN_FILE).exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(openFileInput(LOGIN_FILE));
			// A corrupt file or a class that no longer matches throws here and ends up as null.
			CDFanerVO<LoginVariables> info = (CDFanerVO<LoginVariables>) in.readObject();
			in.close();
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Ends the session: the stored login and the session cookies. */
	public void logout() {
		setLoginInfo(null);
		// Cookies are removed after the login file, so later requests go out without the old
		// session.
		HttpAPI.removeCookie();
	}

	public static void setBoardList(ArrayList<Board> list) {
		boardList = list;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	/** true means no location is attached to posts and replies. */
	public boolean getLocationMode() {
		// Defaults to false, so a fresh install attaches location until the user turns it off.
		return shared.getBoolean("location_mode", false);
	}

	public void setLocationMode(boolean mode) {
		shared.edit().putBoolean("location_mode", mode).commit();
	}

	public String getNowVersion() {
		// Returns an empty string when no version has been stored.
		return shared.getString("now_version", "");
	}

	public void setNowVersion(String version) {
		shared.edit().putString("now_version", version).commit();
	}

	public boolean getIsShortCut() {
		return shared.getBoolean("shortcut", false);
	}

	public void setShortCut(boolean isShortCut) {
		shared.edit().putBoolean("shortcut", isShortCut).commit();
	}
}
