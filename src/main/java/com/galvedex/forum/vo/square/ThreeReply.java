/*
 * Holds one reply under a thread row as text: author id, author name and message. SquareVariables
 * builds each one with the three-argument constructor from optString values, so parsed entries
 * never hold null, while the empty constructor leaves every field null until a setter runs.
 */
package com.galvedex.forum.vo.square;

import java.io.Serializable;

/**
 * One of the latest replies shown under a thread row.
 */
public class ThreeReply implements Serializable {
	private static final long serialVersionUID = 1L;

	private String authorid;
	private String author;
	private String message;

	public ThreeReply() {
	}

	public ThreeReply(String authorid, String author, String message) {
		this.authorid = authorid;
		this.author = author;
		this.message = message;
	}

	public String getAuthorid() {
		return authorid;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
