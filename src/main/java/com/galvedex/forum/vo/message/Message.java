/*
 * Bean for one notice or message entry; all values stay as the server's text and are null until
 * set, except medals.
 */
package com.galvedex.forum.vo.message;

import com.galvedex.forum.vo.my.MyVariables;
import java.io.Serializable;

/**
 * A notice of the notice centre. type is "post", "follower", "like" or ""; dateline is in epoch seconds; note is the HTML text.
 */
public class Message implements Serializable {
	private static final long serialVersionUID = 1L;

	private String type;
	private String authorid;
	private String author;
	private String note;
	/**
	 * Seconds, not milliseconds: "90" means 90000 ms once multiplied by 1000.
	 */
	private String dateline;
	/**
	 * Filled from the lowercase fromid key, so the field name and the key differ only in case.
	 */
	private String fromId;
	/**
	 * Defaults to NOVIP; MessageVariables sets it from convertMedals for every parsed entry.
	 */
	private MyVariables.VIPTYPE medals = MyVariables.VIPTYPE.NOVIP;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public MyVariables.VIPTYPE getMedals() {
		return medals;
	}

	public void setMedals(MyVariables.VIPTYPE medals) {
		this.medals = medals;
	}
}
