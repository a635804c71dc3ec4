/*
 * Adds no fields to MyPublic; it only gives joined events their own type.
 */
package com.galvedex.forum.vo.my;

/**
 * An event a user joined; same fields as MyPublic.
 */
public class MyJoin extends MyPublic {
	private static final long serialVersionUID = 1L;
}
