/*
 * Holds one thread row from a user's lists. Every value stays the string the JSON gave, and the
 * medal tier is the one typed field. MyPublicVariables.fillItem fills it, and MyReplies and MyJoin
 * reuse its fields unchanged.
 */
package com.galvedex.forum.vo.my;

import java.io.Serializable;

/**
 * A thread a user posted (also the base of MyJoin and MyReplies). dateline is in epoch seconds.
 */
public class MyPublic implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tid;
	private String subject;
	private String author;
	private String authorid;
	/**
	 * view and reply are kept as text and never parsed, so nothing here checks that they are
	 * numbers; readers must parse them, and a missing key leaves null.
	 */
	private String view;
	private String reply;
	private String dateline;
	/**
	 * Starts as NOVIP, but fillItem always replaces it with what SquareVariables.convertMedals
	 * returns for the row, unlike the string fields, which are set only when their key is present.
	 */
	private MyVariables.VIPTYPE medals = MyVariables.VIPTYPE.NOVIP;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthorid() {
		return authorid;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public MyVariables.VIPTYPE getMedals() {
		return medals;
	}

	public void setMedals(MyVariables.VIPTYPE medals) {
		this.medals = medals;
	}
}
