/*
 * Holds one floor of a thread: author and id fields, the message, dates, voice data, a VIP medal
 * type, a location and attachment lists, all through plain accessors. Nested values are stored by
 * reference, so a LocInfo or list passed to a setter is shared with the caller, and later changes
 * to it show through the getters. Every String field stays null until set, and numeric-looking
 * values such as number and voiceLength stay text.
 */
package com.galvedex.forum.vo.threaddetail;

import com.galvedex.forum.vo.my.MyVariables;
import com.galvedex.forum.vo.square.ForumVOAttachment;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A floor of a thread. Also filled by Gson from {authorid,message,pid}, so field names must not clash with other JSON keys.
 */
public class Post implements Serializable {
	/**
	 * Writing a Post also writes its LocInfo and each ForumVOAttachment, and that fails with
	 * NotSerializableException if any held object is not serializable; changing this value stops
	 * older saved Posts from loading.
	 */
	private static final long serialVersionUID = 1L;

	private String adminid;
	private String anonymous;
	private String attachment;
	private String author;
	private String authorid;
	/**
	 * dateline and dbdateline are two separate strings with no link kept between them, so setting
	 * one never changes the other.
	 */
	private String dateline;
	private String dbdateline;
	private String email;
	private String first;
	private String groupid;
	private String memberstatus;
	private String message;
	private String number;
	private String pid;
	private String status;
	private String tid;
	private String userip;
	private String username;
	private String voice;
	private String voiceLength;
	/**
	 * Starts as NOVIP rather than null, so getMedals returns NOVIP until setMedals replaces it;
	 * passing null to setMedals does store null.
	 */
	private MyVariables.VIPTYPE medals = MyVariables.VIPTYPE.NOVIP;
	/**
	 * imageList and attachements start null, not empty, so callers must check before iterating.
	 */
	private ArrayList<String> imageList;
	private LocInfo locInfo;
	private ArrayList<ForumVOAttachment> attachements;

	public void setAdminid(String adminid) {
		this.adminid = adminid;
	}

	public void setAnonymous(String anonymous) {
		this.anonymous = anonymous;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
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

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getDbdateline() {
		return dbdateline;
	}

	public void setDbdateline(String dbdateline) {
		this.dbdateline = dbdateline;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public void setMemberstatus(String memberstatus) {
		this.memberstatus = memberstatus;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setUserip(String userip) {
		this.userip = userip;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getVoiceLength() {
		return voiceLength;
	}

	public void setVoiceLength(String voiceLength) {
		this.voiceLength = voiceLength;
	}

	public MyVariables.VIPTYPE getMedals() {
		return medals;
	}

	public void setMedals(MyVariables.VIPTYPE medals) {
		this.medals = medals;
	}

	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}

	public LocInfo getLocInfo() {
		return locInfo;
	}

	public void setLocInfo(LocInfo locInfo) {
		this.locInfo = locInfo;
	}

	public ArrayList<ForumVOAttachment> getAttachements() {
		return attachements;
	}

	/**
	 * Keeps the caller's list object itself, so later adds to it appear through getAttachements.
	 */
	public void setAttachements(ArrayList<ForumVOAttachment> attachements) {
		this.attachements = attachements;
	}
}
