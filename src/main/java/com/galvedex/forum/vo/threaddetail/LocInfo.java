/*
 * Holds where a post was sent from as strings: the user, post and thread ids, two map coordinates
 * and a place text, reached through Post.getLocInfo.
 */
package com.galvedex.forum.vo.threaddetail;

import java.io.Serializable;

/**
 * The place a post was sent from.
 */
public class LocInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uid;
	private String pid;
	private String tid;
	/**
	 * The coordinates stay strings, so any numeric use needs parsing by the caller, and both are
	 * null until set.
	 */
	private String mapx;
	private String mapy;
	private String location;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setMapx(String mapx) {
		this.mapx = mapx;
	}

	public void setMapy(String mapy) {
		this.mapy = mapy;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
