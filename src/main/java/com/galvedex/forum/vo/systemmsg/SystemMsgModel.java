/*
 * Holds one system message row as text: tid, subject, special and createtime, each left null when
 * SystemMsgVariables finds its key absent or null.
 */
package com.galvedex.forum.vo.systemmsg;

import java.io.Serializable;

/**
 * A system message. createtime is in epoch seconds; special "4" is an event.
 */
public class SystemMsgModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tid;
	private String subject;
	private String special;
	/**
	 * Seconds, not milliseconds: multiply by 1000 before building a java.util.Date, so 1000
	 * becomes 1000000.
	 */
	private String createtime;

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

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
