/*
 * Describes one gallery image: an id, a thumbnail path and the original image path. Identity is
 * the original path alone, so items built from separate queries compare equal.
 */
package com.galvedex.forum.selectpic;

import java.io.Serializable;

/**
 * 相册中的一张图片：原图路径和缩略图路径。两张图片的原图路径相同即视为同一张，
 * 这样新查询出的条目也能在 Bimp.tempSelectBitmap 中找到。
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String imageId;
	public String thumbnailPath;
	public String imagePath;

	public String getImagePath() {
		return imagePath;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ImageItem)) {
			return false;
		}
		String other = ((ImageItem) o).imagePath;
		// Two items with null paths are equal, and imageId and thumbnailPath never take part in
		// the comparison.
		return imagePath == null ? other == null : imagePath.equals(other);
	}

	@Override
	public int hashCode() {
		// Hashes only the path, with 0 for null, to stay consistent with equals in hash-based
		// collections.
		return imagePath == null ? 0 : imagePath.hashCode();
	}
}
