/*
 * Shared helpers for UI feedback (toasts, dialog, press darkening) and checks for network and
 * storage. Also clears the login, parses query strings and formats dates. saveCache and
 * getCacheContent keep each URL's last JSON reply in the cache folder, under a name derived from
 * the URL's MD5, so it can be read back later.
 */
package com.galvedex.forum.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.httpclient.HttpAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class Utils {

	/** Darkens the touched view while the finger is down; the click still goes through. */
	public static final View.OnTouchListener TouchDark = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// ImageViews tint their image; other views tint their background, and views
				// without a background are left as they are.
				if (v instanceof ImageView) {
					((ImageView) v).setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
				} else if (v.getBackground() != null) {
					v.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
				}
				break;
			case MotionEvent.ACTION_UP:
			// CANCEL also clears the tint, so a finger sliding off the view does not leave it
			// dark.
			case MotionEvent.ACTION_CANCEL:
				if (v instanceof ImageView) {
					((ImageView) v).clearColorFilter();
				} else if (v.getBackground() != null) {
					v.getBackground().clearColorFilter();
				}
				break;
			}
			// Returning false lets the view go on to handle the touch, so click listeners still
			// fire.
			return false;
		}
	};

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton(R.string.sure, null).show();
	}

	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isStorageExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Forgets the stored login and the session cookies. */
	public static void clearLoginInfo(Activity activity) {
		((CDFanerApplication) activity.getApplication()).setLoginInfo(null);
		// The cookies are removed as well, so the HTTP client stops sending the old session.
		HttpAPI.removeCookie();
	}

	/** Screen width and height in pixels. */
	public static int[] getWH(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** Splits a query string "a=1&b=2" into its names and values. */
	public static HashMap<String, String> getPara(String query) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (query == null) {
			return map;
		}
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			// i > 0 drops pairs with no '=' or an empty name. Example: "a=1&b&=3&c=x=y" gives
			// {a=1, c=x=y}. Values are not URL-decoded, and a repeated name keeps its last value.
			if (i > 0) {
				map.put(pair.substring(0, i), pair.substring(i + 1));
			}
		}
		return map;
	}

	/** Seconds since 1970 as a date, e.g. 1400000000 gives "2014-05-13". */
	public static String getDateToYY(long seconds) {
		// Formats in the device's time zone, so the example date can differ by a day elsewhere.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
	}

	/**
	 * One file per URL, named by the URL's MD5, in the app cache folder, which the system may
	 * clear.
	 */
	private static File cacheFile(String url) {
		return new File(CDFanerApplication.getInstance().getCacheDir(), MD5.getMD5String(url));
	}

	/** Keeps the last reply for url, to be replayed when there is no network. */
	public static void saveCache(String url, JSONObject json) {
		try {
			// Overwrites any earlier reply for the same URL. Write errors are printed and ignored.
			FileOutputStream out = new FileOutputStream(cacheFile(url));
			out.write(json.toString().getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The reply kept for url, or null if there is none. */
	public static String getCacheContent(String url) {
		File file = cacheFile(url);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			// read may return fewer bytes than asked, so the loop keeps reading until the buffer
			// is full or the stream ends early.
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			in.close();
			// Decodes only the n bytes actually read.
			return new String(data, 0, n, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static JSONObject getCacheContentToJson(String url) {
		String content = getCacheContent(url);
		if (content == null) {
			return null;
		}
		try {
			// Content that is not valid JSON also gives null.
			return new JSONObject(content);
		} catch (Exception e) {
			return null;
		}
	}
}
