/*
 * Holds the camera picture folder path and asks the media scanner to index a new file.
 */
package com.galvedex.forum.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class FileUtils {

	/** Where camera pictures are written. */
	public static final String DIRECTORY = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";

	/** Tells the media scanner about a new file, so it shows in the gallery. */
	public static void mediaScan(Context context, File file) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}
}
