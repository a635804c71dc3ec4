/*
 * Holds one ad entry of the feed. type decides how it opens, and tid and icon are kept as raw
 * strings.
 */
package com.galvedex.forum.vo.square;

import java.io.Serializable;

/**
 * An ad in the feed: type "4" is an event, anything else a thread.
 */
public class AdRecommend implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tid;
	private String title;
	private String icon;
	/**
	 * Compared as text, so the number 4 must arrive as "4" for the event branch.
	 */
	private String type;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
