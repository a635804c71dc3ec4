/*
 * Bean for a thread's first image; the sizes stay as text, and imgFirst can be set but has no
 * getter here.
 */
package com.galvedex.forum.vo.my;

import java.io.Serializable;

/**
 * First image of a thread in a home list, with its size.
 */
public class Image implements Serializable {
	private static final long serialVersionUID = 1L;

	private String imgFirst;
	/**
	 * Text values, so parse them before using them in layout arithmetic.
	 */
	private String height;
	private String width;

	public void setImgFirst(String imgFirst) {
		this.imgFirst = imgFirst;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}
}
