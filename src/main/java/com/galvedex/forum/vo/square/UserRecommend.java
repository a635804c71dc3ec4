/*
 * Holds a recommended user's uid and username as text, plus a focus flag that SquareVariables sets
 * true only when isfocus reads "1".
 */
package com.galvedex.forum.vo.square;

import java.io.Serializable;

/**
 * A recommended user in the feed.
 */
public class UserRecommend implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uid;
	private String username;
	private boolean focus;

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

	public boolean isFocus() {
		return focus;
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
	}
}
