/*
 * A fixed set of three avatar size words, each returned unchanged by getValue.
 */
package com.galvedex.forum.enumall;

/**
 * Avatar sizes; getValue() is the size word that uc_server/avatar.php takes.
 */
public enum AvatarSizeEnum {
	SMALL("small"), MIDDLE("middle"), BIG("big");

	private String value;

	private AvatarSizeEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
