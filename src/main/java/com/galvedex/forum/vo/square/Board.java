/*
 * Holds one board of the board list with its fid, gid and name, each kept as a raw string.
 */
package com.galvedex.forum.vo.square;

import java.io.Serializable;

/**
 * A board of the board list (getboard).
 */
public class Board implements Serializable {
	private static final long serialVersionUID = 1L;

	private String fid;
	private String gid;
	private String name;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
