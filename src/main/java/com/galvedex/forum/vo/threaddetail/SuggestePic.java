/*
 * Holds one recommended picture entry shown under a thread: image, title, thread and forum ids, a
 * special value and a link, each a string with a plain getter and setter.
 */
package com.galvedex.forum.vo.threaddetail;

import java.io.Serializable;

/**
 * A recommended picture thread under a thread.
 */
public class SuggestePic implements Serializable {
	/**
	 * Changing this value breaks loading of SuggestePic objects serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	private String pic;
	private String title;
	private String tid;
	private String fid;
	/**
	 * special is kept as raw text, and nothing here interprets it.
	 */
	private String special;
	private String url;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
