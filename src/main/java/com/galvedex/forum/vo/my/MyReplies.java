/*
 * Types rows of the replied list; all fields and parsing come from MyPublic.
 */
package com.galvedex.forum.vo.my;

/**
 * A thread a user replied to; same fields as MyPublic.
 */
public class MyReplies extends MyPublic {
	private static final long serialVersionUID = 1L;
}
