/*
 * Holds one block item from the plaza index. Every value stays the string the JSON gave, and the
 * medal tier defaults to NOVIP. PlazaVariables gets lists of these from BoardVariables'
 * carousel-ad parsing and keeps them as keywords, ads and picture keywords. Only some fields have
 * getters here; the others are write-only from outside.
 */
package com.galvedex.forum.vo.plaza;

import com.galvedex.forum.vo.my.MyVariables;
import java.io.Serializable;

/**
 * A block item (carousel ad, keyword or featured thread). url is a link or a forum.php?...tid= path; lastpost is in epoch seconds.
 */
public class Plaza implements Serializable {
	private static final long serialVersionUID = 1L;

	private String bid;
	/**
	 * Kept as text, so ordering by it needs a numeric parse first: compared as strings, "10" sorts
	 * before "9".
	 */
	private String displayorder;
	/**
	 * Raw string as sent; nothing here parses it or compares it with startdate.
	 */
	private String enddate;
	private String id;
	private String idtype;
	private String itemid;
	private String itemtype;
	private String makethumb;
	private String pic;
	private String picflag;
	private String related;
	private String showstyle;
	private String startdate;
	private String summary;
	private String thumbpath;
	private String title;
	/**
	 * Read with getUrl; whether it is a full link or a thread path must be told apart by whoever
	 * opens it.
	 */
	private String url;
	private String author;
	private String authorid;
	/**
	 * views and replies are counts held as strings; they stay null when the parser did not set
	 * them.
	 */
	private String views;
	private String replies;
	private String dateline;
	private String lastpost;
	private String special;
	/**
	 * Starts as NOVIP and changes only through setMedals.
	 */
	private MyVariables.VIPTYPE medals = MyVariables.VIPTYPE.NOVIP;

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getDisplayorder() {
		return displayorder;
	}

	public void setDisplayorder(String displayorder) {
		this.displayorder = displayorder;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdtype() {
		return idtype;
	}

	public void setIdtype(String idtype) {
		this.idtype = idtype;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public void setItemtype(String itemtype) {
		this.itemtype = itemtype;
	}

	public void setMakethumb(String makethumb) {
		this.makethumb = makethumb;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPicflag(String picflag) {
		this.picflag = picflag;
	}

	public void setRelated(String related) {
		this.related = related;
	}

	public void setShowstyle(String showstyle) {
		this.showstyle = showstyle;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setThumbpath(String thumbpath) {
		this.thumbpath = thumbpath;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getLastpost() {
		return lastpost;
	}

	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public MyVariables.VIPTYPE getMedals() {
		return medals;
	}

	public void setMedals(MyVariables.VIPTYPE medals) {
		this.medals = medals;
	}
}
