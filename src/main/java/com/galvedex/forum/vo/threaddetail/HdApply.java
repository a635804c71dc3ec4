/*
 * Holds one event applicant's details as plain strings behind get and set pairs, for
 * ThreadActivity's applicant lists, and is Serializable so it can travel inside a serialized
 * ThreadActivity. No setter checks or converts its value.
 */
package com.galvedex.forum.vo.threaddetail;

import java.io.Serializable;

/**
 * An applicant of an event.
 */
public class HdApply implements Serializable {
	/**
	 * Java serialization compares this value when reading an object back, so changing it makes
	 * previously written HdApply objects fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field is null until its setter runs, including dateline, which is kept as raw text and
	 * never parsed here.
	 */
	private String uid;
	private String username;
	private String dateline;
	private String applyid;
	private String message;
	private String realname;
	private String mobile;
	private String qq;
	private String gender;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getApplyid() {
		return applyid;
	}

	public void setApplyid(String applyid) {
		this.applyid = applyid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
}
