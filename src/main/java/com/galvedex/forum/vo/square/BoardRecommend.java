/*
 * Holds one board recommended in the feed: id, name, icon, and whether it is followed.
 */
package com.galvedex.forum.vo.square;

import java.io.Serializable;

/**
 * A recommended board in the feed.
 */
public class BoardRecommend implements Serializable {
	private static final long serialVersionUID = 1L;

	private String fid;
	private String name;
	private String icon;
	/**
	 * false until set, so an unread value reads as not followed.
	 */
	private boolean focus;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isFocus() {
		return focus;
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
	}
}
