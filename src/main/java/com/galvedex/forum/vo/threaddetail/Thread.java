/*
 * Holds the thread shown on a thread page, with ids, subject, summary, author and every count or
 * flag as a string behind plain accessors. Inside this package the simple name Thread means this
 * class rather than java.lang.Thread, because a type of the same package shadows the implicit
 * java.lang import, so code here that needs a real thread must write java.lang.Thread.
 */
package com.galvedex.forum.vo.threaddetail;

import java.io.Serializable;

/**
 * The thread of a thread page. replies and recommendAdd are numbers.
 */
public class Thread implements Serializable {
	/**
	 * Changing this value breaks loading of earlier serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	private String tid;
	private String subject;
	private String summary;
	private String author;
	private String authorid;
	private String attachment;
	private String like;
	private String price;
	/**
	 * Counts are strings, so Integer.parseInt on a null or non-numeric value throws
	 * NumberFormatException, and callers must guard before doing arithmetic.
	 */
	private String recommendAdd;
	private String replies;
	private String views;
	private String isFav;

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

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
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

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRecommendAdd() {
		return recommendAdd;
	}

	public void setRecommendAdd(String recommendAdd) {
		this.recommendAdd = recommendAdd;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getIsFav() {
		return isFav;
	}

	public void setIsFav(String isFav) {
		this.isFav = isFav;
	}
}
