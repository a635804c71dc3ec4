/*
 * Serializable record of a chat group application: sender, time, group id and name, reason, and
 * status. Only the sender has a getter here.
 */
package com.galvedex.forum.vo;

import java.io.Serializable;

/**
 * A chat group invitation or application: who, which group, why and when.
 */
public class InviteMessage implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored or passed instances readable while the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

	/** BEAPPLYED: someone applied to join my group. */
	public enum InviteMesageStatus {
		/**
		 * The only status value.
		 */
		BEAPPLYED
	}

	private String from;
	private long time;
	private String groupId;
	private String groupName;
	private String reason;
	private InviteMesageStatus status;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}
}
