/*
 * Holds one followed user's id, name and group header as strings, and is what PmUserVariables
 * builds for each member of a group.
 */
package com.galvedex.forum.vo.user;

import java.io.Serializable;

/**
 * A user I follow, as a contact row; header is the group letter of the name.
 */
public class Userinfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uid;
	private String username;
	/**
	 * The PmUserVariables conversion never fills this, so it stays null until setHeader runs.
	 */
	private String header;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
