package com.galvedex.forum.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/** Writes bitmap as a PNG into the app's private file called name. */
	public static void saveImage(Context context, String name, Bitmap bitmap) throws IOException {
		FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/** The picture saved by saveImage under name, or null if there is none. */
	public static Bitmap getBitmap(Context context, String name) {
		if (name == null) {
			return null;
		}
		return BitmapFactory.decodeFile(context.getFileStreamPath(name).getAbsolutePath());
	}

	/** A copy of bitmap with its corners rounded by roundPx pixels. */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
