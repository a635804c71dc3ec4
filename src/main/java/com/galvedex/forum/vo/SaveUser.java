/*
 * Plain bean for a stored account; both fields start null and are kept exactly as passed, with no
 * checks on or conversion of the password here.
 */
package com.galvedex.forum.vo;

import java.io.Serializable;

/**
 * An account remembered on the device (table user): name and password.
 */
public class SaveUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String password;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
