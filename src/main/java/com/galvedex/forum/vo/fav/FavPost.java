/*
 * Bean for one favourite thread; every value stays as the server's text, including the reply and
 * view counts and the date, so callers parse them.
 */
package com.galvedex.forum.vo.fav;

import com.galvedex.forum.vo.my.MyVariables;
import java.io.Serializable;

/**
 * A favourite thread of a user. date is in epoch seconds.
 */
public class FavPost implements Serializable {
	private static final long serialVersionUID = 1L;

	private String favid;
	private String tid;
	private String subject;
	private String author;
	private String authorid;
	private String reply;
	private String view;
	/**
	 * Seconds, not milliseconds: parse it and multiply by 1000 before building a java.util.Date,
	 * so "60" becomes 60000 ms.
	 */
	private String date;
	/**
	 * Starts as NOVIP so a post whose medals were never set still has a level; FavPostVariables
	 * overwrites it with convertMedals' result for every item.
	 */
	private MyVariables.VIPTYPE medals = MyVariables.VIPTYPE.NOVIP;

	public String getFavid() {
		return favid;
	}

	public void setFavid(String favid) {
		this.favid = favid;
	}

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

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public MyVariables.VIPTYPE getMedals() {
		return medals;
	}

	public void setMedals(MyVariables.VIPTYPE medals) {
		this.medals = medals;
	}
}
