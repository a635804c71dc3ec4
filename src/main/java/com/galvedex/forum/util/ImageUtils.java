/*
 * Image helpers. saveImage and getBitmap store and load PNGs in app-private files by name, and
 * getRoundedCornerBitmap makes a copy with rounded corners. scaleBitmap is the main path. It
 * resolves a file path from the URI, reads the EXIF rotation and decodes a subsampled bitmap. It
 * then shrinks the bitmap to the target width and rotates it upright. The result is saved as a
 * JPEG under imgCache on external storage, and the method returns its path.
 */
package com.galvedex.forum.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.codec.digest.DigestUtils;

public class ImageUtils {
	private static final String TAG = "ImageUtils";
	private static final boolean DEBUG = true;

	/** Writes bitmap as a PNG into the app's private file called name. */
	public static void saveImage(Context context, String name, Bitmap bitmap) throws IOException {
		// Opens a file in the app's private files folder, replacing any earlier file with that
		// name.
		FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
		try {
			// The quality 100 has no effect for PNG, which is lossless.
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
		// getFileStreamPath points to the same folder openFileOutput writes to. decodeFile returns
		// null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(context.getFileStreamPath(name).getAbsolutePath());
	}

	/** A copy of bitmap with its corners rounded by roundPx pixels. */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int roundPx) {
		// ARGB_8888 keeps an alpha channel, so the cut-off corners stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// The rounded rectangle is drawn first as a mask. SRC_IN then keeps the picture's pixels
		// only where the mask was painted, so this order must stay.
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 判断图片地址是否属于单文件夹模式下
	 * 
	 * @param uriString
	 *            图片的地址
	 */
	public static boolean isSingleImageMode(String uriString) {
		if (!uriString.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())
				&& !uriString
						.startsWith(MediaStore.Images.Media.INTERNAL_CONTENT_URI
								.toString())) {

			return true;

		}

		return false;

	}

	/**
	 * Looks up the file path in the DATA column. The caller must pass an Activity, since
	 * managedQuery ties the cursor to it. This method expects the query to return at least one
	 * row.
	 */
	private static String getPath(Activity activity, Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
		activity.startManagingCursor(cursor);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		return cursor.getString(column_index);
	}

	/**
	 *
	 * 缩放图片
	 *
	 * @param context
	 *
	 * @param uri
	 *            图片路径的uri
	 *
	 *
	 * @return 返回缩放后图片path
	 *
	 */

	public static String scaleBitmap(Context context, Uri uri,
			int targetLength) {

		String path = null;

		// 判定是否是单文件夹模式

		if (!isSingleImageMode(uri.toString()))

		{

			path = getPath((Activity) context, uri);

		} else {

			path = uri.getPath();

		}

		// 0 when the file has no readable EXIF rotation.
		int degree = getExifOrientation(path);

		BitmapFactory.Options opts = new BitmapFactory.Options();

		// With inJustDecodeBounds set, only the size is read and no pixels are loaded.
		opts.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(path, opts);

		int originalWidth = opts.outWidth;// 原始宽度

		int originalHeight = opts.outHeight;// 原始高度

		// 保存压缩比例

		float scaleRatio = 1;

		float targetWidthLength = targetLength;

		int inSampleSize = 1;// 采样比例

		// 长宽同时缩放会减轻图片的显示效果

		// 本方法是缩放长边的一边，另外一边按此比例缩放。

		// 所以是用scaleRatio与原图片一边相乘得到的数字应该基本相似或相同

		if (degree == 90 || degree == 270) {

			// The sample size is floor(side / 620), computed on the side that becomes the width
			// after rotation, and never below 1. Example: 2480 wide gives 4, 1000 gives 1. The
			// fixed 620 is used here, not targetLength.
			inSampleSize = (int) Math
					.floor((originalHeight * 1.0f) / 620.0f);

			if (inSampleSize <= 1) {

				inSampleSize = 1;

			}

		} else {

			inSampleSize = (int) Math
					.floor((originalWidth * 1.0f) / 620.0f);

			if (inSampleSize <= 1) {

				inSampleSize = 1;

			}

		}

		BitmapFactory.Options opts2 = new BitmapFactory.Options();

		// The decoder keeps one pixel in every inSampleSize. Android rounds non-powers of two
		// down, so 3 decodes as 2.
		opts2.inSampleSize = inSampleSize;

		Bitmap bitmap = null;

		try {

			// If memory runs out, bitmap stays null. Scaling and saving are then skipped, but a
			// path is still returned.
			bitmap = BitmapFactory.decodeFile(path, opts2);

		} catch (OutOfMemoryError e) {

			Log.e("--ImageUtils---", "----OutOfMemoryError error occured-----");

			e.printStackTrace();

		}

		if (bitmap != null) {

			Log.d(TAG, "bitmap.width:" + bitmap.getWidth() + ";bitmap.height:"

			+ bitmap.getHeight());

		}

		// 这里的两个数字如果是和原图片的宽高一样，则无需进行缩放处理

		if (bitmap != null) {

			if (degree == 90 || degree == 270) {

				// The ratio maps the decoded upright width to targetLength. Example: 2000 wide is
				// sampled by 2 to 1000, and with target 620 the ratio is 0.62. The ratio stays 1
				// when decoding failed.
				scaleRatio = (targetWidthLength * 1f / bitmap.getHeight());

			} else {

				scaleRatio = (targetWidthLength * 1.0f / bitmap.getWidth());

			}

		}

		// 判断保存文件夹是否存在，不存在则新建。

		String rootPath = Environment.getExternalStorageDirectory()

		+ File.separator + "";

		// mkdir creates one level only; the root of external storage normally already exists.
		File rootFile = new File(rootPath);

		if (!rootFile.exists()) {

			rootFile.mkdir();

		}

		String savePath = rootPath + File.separator + "imgCache"

		+ File.separator;

		File saveFile = new File(savePath);

		if (!saveFile.exists()) {

			saveFile.mkdir();

		}

		// A ratio of 1 or more means the image is already narrow enough. It is never enlarged and
		// only rotated if needed.
		if (scaleRatio < 1) {

			// 保存完成后，返回一个该图片的地址，可以通过此地址加载该图片

			if (bitmap != null) {

				// 缩放并按需旋转bitmap

				Matrix matrix = new Matrix();

				// Scaling is set first and rotation after it, so the new bitmap is both shrunk and
				// turned upright. The final true argument enables filtering for smoother scaling.
				matrix.postScale(scaleRatio, scaleRatio);

				if (degree == 90 || degree == 270 || degree == 180) {

					matrix.postRotate(degree);

				}

				Bitmap retBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap
						.getWidth(), bitmap.getHeight(), matrix, true);

				// 回收原先的bitmap，释放一下内存。

				if (!bitmap.isRecycled()) {

					// The decoded original is released as soon as the transformed copy exists, so
					// two full bitmaps are not kept at once.
					bitmap.recycle();

				}

				bitmap = retBitmap;

			}

		} else {

			// 无需缩放，只处理90/180/270度的旋转

			if (bitmap != null) {

				if (degree == 90 || degree == 270 || degree == 180) {

					Matrix matrix = new Matrix();

					matrix.postRotate(degree);

					Bitmap retBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap
							.getWidth(), bitmap.getHeight(), matrix, true);

					// 回收原先的bitmap，释放一下内存。

					if (!bitmap.isRecycled()) {

						bitmap.recycle();

					}

					bitmap = retBitmap;

				}

			}

		}

		// 保存压缩后的bitmap

		String retPath = savePath + DigestUtils.md5Hex(path) + "_"

		+ targetLength + (path.lastIndexOf(".") > path.lastIndexOf("/") ? path.substring(path.lastIndexOf(".")) : ".jpg");

		if (bitmap != null) {

			Log.d(TAG, "last.width:" + bitmap.getWidth() + ";last.height:"

			+ bitmap.getHeight());

		}

		// The file name is the MD5 of the source path, "_", targetLength, and the source's
		// extension. ".jpg" is used when the last dot comes before the last slash. The same source
		// and target always map to the same file, which is overwritten.
		saveBitmap(bitmap, retPath);

		// 保存后，回收bitmap所占用内存

		if (bitmap != null && !bitmap.isRecycled()) {

			// Only the path is returned, so the bitmap is released once it is written.
			bitmap.recycle();

		}

		return retPath;

	}

	/**
	 * Compresses bm to JPEG at quality 100 in memory, then writes the bytes to filePath. A null bm
	 * writes nothing. Write errors are printed and swallowed, and bm is returned as given.
	 */
	private static Bitmap saveBitmap(Bitmap bm, String filePath) {
		if (bm != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			byte[] bytes = out.toByteArray();

			InputStream input = null;
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(new File(filePath));
				fos.write(bytes);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {

					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {

					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {

					}
				}
			}
		}

		return bm;

	}

	/**
	 * Gets the Exif rotation for the given file path.
	 *
	 * @param path
	 *            The file path to find the orientation for
	 * @return The rotation in degrees (0, 90, 180 or 270)
	 */
	private static int getExifOrientation(String path) {
		// A file that cannot be read gives 0. Only the three plain rotation tags map to degrees;
		// any other value, mirrored ones included, also gives 0.
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		int degree = 0;
		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				// We only recognize a subset of orientation tag values.
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}
			}
		}
		return degree;
	}
}
