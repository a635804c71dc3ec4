/*
 * Holds one thread from search results. Most values stay the strings the JSON gave, attachments
 * are an optional list, and the medal tier defaults to NOVIP.
 * SearchAllResultVariables.convertThreads fills it, setting each string only when its key is
 * present.
 */
package com.galvedex.forum.vo.search_result;

import com.galvedex.forum.vo.my.MyVariables;
import com.galvedex.forum.vo.square.ForumVOAttachment;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A thread in the search results.
 */
public class ThreadModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tid;
	private String fid;
	private String subject;
	/**
	 * message is stored as received; nothing here strips markup or shortens it.
	 */
	private String message;
	private String author;
	private String authorid;
	private String forumname;
	/**
	 * A raw string with no format checked here; readers must parse it themselves.
	 */
	private String time;
	private String special;
	/**
	 * Stays null unless the row's attachments value is a JSON object, so readers must check for
	 * null.
	 */
	private ArrayList<ForumVOAttachment> attachements;
	/**
	 * convertThreads always overwrites this with convertMedals' result.
	 */
	private MyVariables.VIPTYPE medals = MyVariables.VIPTYPE.NOVIP;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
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

	public String getForumname() {
		return forumname;
	}

	public void setForumname(String forumname) {
		this.forumname = forumname;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public ArrayList<ForumVOAttachment> getAttachements() {
		return attachements;
	}

	public void setAttachements(ArrayList<ForumVOAttachment> attachements) {
		this.attachements = attachements;
	}

	public MyVariables.VIPTYPE getMedals() {
		return medals;
	}

	public void setMedals(MyVariables.VIPTYPE medals) {
		this.medals = medals;
	}
}
