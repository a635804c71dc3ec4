/*
 * One album folder, with its name, its shown count and its image list.
 */
package com.galvedex.forum.selectpic;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册中的一个文件夹及其图片
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
