/*
 * Reads image rows from the external MediaStore and groups them by bucket display name into
 * ImageBucket objects, held in a single shared instance. The result is cached until a refresh is
 * requested. init must be called with a Context before the first query, because
 * buildImagesBucketList uses the ContentResolver it stores. Rows arrive newest first and buckets
 * are kept in a LinkedHashMap, so buckets are ordered by their newest image, and each bucket lists
 * its images newest first.
 */
package com.galvedex.forum.selectpic;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从系统媒体库读取图片，按文件夹分组
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private ContentResolver cr;
	private LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			// Created lazily on the first call and reused by every later call.
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		if (cr == null) {
			// Only the first Context's resolver is kept; later init calls leave it unchanged.
			cr = context.getContentResolver();
		}
	}

	/** 查询媒体库，新图片在前 */
	private void buildImagesBucketList() {
		// Clearing first keeps a refresh from adding every image a second time.
		bucketList.clear();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cur != null) {
			try {
				while (cur.moveToNext()) {
					String path = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
					// Rows without a file path are skipped, so they appear in no bucket and are
					// not counted.
					if (path == null) {
						continue;
					}
					String name = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
					// LinkedHashMap accepts a null key, so images without a bucket name are
					// grouped into a single bucket named null.
					ImageBucket bucket = bucketList.get(name);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = name;
						bucketList.put(name, bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = cur.getString(cur.getColumnIndex(MediaStore.Images.Media._ID));
					item.imagePath = path;
					// The full image path doubles as the thumbnail path.
					item.thumbnailPath = path;
					bucket.imageList.add(item);
					// count rises together with imageList, so the two stay equal for each bucket
					// built here.
					bucket.count++;
				}
			} finally {
				// Closed in finally, so an exception while reading rows still releases the cursor.
				cur.close();
			}
		}
		// Set even when the query returns no cursor, so an empty result is cached until a refresh
		// is requested.
		hasBuildImagesBucketList = true;
	}

	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// A new list of the buckets each time; the ImageBucket objects inside it are the cached
		// ones.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	/** 所有文件夹的图片 */
	public ArrayList<ImageItem> getAll() {
		ArrayList<ImageItem> all = new ArrayList<ImageItem>();
		// Uses the cached buckets without forcing a refresh, so images come bucket by bucket in
		// the cached order.
		for (ImageBucket bucket : getImagesBucketList(false)) {
			all.addAll(bucket.imageList);
		}
		return all;
	}
}
