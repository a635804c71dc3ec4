/*
 * Holds the picked images shared by the album screens and the post or reply screen, in static
 * fields that outlive any one activity.
 */
package com.galvedex.forum.selectpic;

import java.util.ArrayList;

/**
 * 已选图片，在相册和发帖/回复界面之间共用
 */
public class Bimp {
	/** 相册本次最多还能选几张（调用方传入的 max_multi_select） */
	public static int lastCount = 0;
	/** 已确认选中的图片 */
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	/** 新的编辑界面开始时清空上一次的选择 */
	public static void init() {
		tempSelectBitmap.clear();
	}

	/** 按原图路径移除一张已选图片 */
	public static void removeByUrl(String url) {
		// Walks from the end so that removing at index i does not shift the entries still to be
		// checked, and every entry with a matching path is dropped.
		for (int i = tempSelectBitmap.size() - 1; i >= 0; i--) {
			String path = tempSelectBitmap.get(i).imagePath;
			if (path != null && path.equals(url)) {
				tempSelectBitmap.remove(i);
			}
		}
	}
}
