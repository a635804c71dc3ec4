/*
 * App-wide UI actions: closing every open activity through AppManager, and saving a bitmap to
 * public pictures with user feedback.
 */
package com.galvedex.forum.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.galvedex.forum.AppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UIHelper {

	/** Leaves the app: every open activity is finished. */
	public static void Exit(Context context) {
		AppManager.getAppManager().finishAllActivity();
	}

	/** Saves bitmap as a JPEG in the pictures folder and adds it to the gallery. */
	public static void saveImage(Context context, Bitmap bitmap) {
		// With no mounted external storage, only a toast is shown and nothing is written.
		if (!Utils.isStorageExists()) {
			Utils.showToast(context, "没有存储卡，无法保存图片");
			return;
		}
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), context.getPackageName());
		// Creates the app's folder under Pictures if needed. The file is named by the current time
		// in ms, so successive saves do not collide.
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			// The scan runs only after the stream is closed, so the gallery indexes the complete
			// file.
			FileUtils.mediaScan(context, file);
			Utils.showToast(context, "图片已保存到" + file.getAbsolutePath());
		} catch (IOException e) {
			Utils.showToast(context, "图片保存失败");
		}
	}
}
