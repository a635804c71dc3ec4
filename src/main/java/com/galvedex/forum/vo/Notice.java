/*
 * Bean of seven unread counters, each an int that is 0 until its setter runs, so a counter that is
 * never set reads as zero rather than null.
 */
package com.galvedex.forum.vo;

import java.io.Serializable;

/**
 * Unread counts from the "notice" object of a response (CDFanerVO reads them with getInt).
 */
public class Notice implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The first four counters have setters only; newReply, new_follow and new_like are the ones
	 * this class lets callers read back.
	 */
	private int newprompt;
	private int newpm;
	private int newmypost;
	private int newpush;
	private int newReply;
	private int new_follow;
	private int new_like;

	public void setNewprompt(int newprompt) {
		this.newprompt = newprompt;
	}

	public void setNewpm(int newpm) {
		this.newpm = newpm;
	}

	public void setNewmypost(int newmypost) {
		this.newmypost = newmypost;
	}

	public void setNewpush(int newpush) {
		this.newpush = newpush;
	}

	public int getNewReply() {
		return newReply;
	}

	public void setNewReply(int newReply) {
		this.newReply = newReply;
	}

	public int getNew_follow() {
		return new_follow;
	}

	public void setNew_follow(int new_follow) {
		this.new_follow = new_follow;
	}

	public int getNew_like() {
		return new_like;
	}

	public void setNew_like(int new_like) {
		this.new_like = new_like;
	}
}
