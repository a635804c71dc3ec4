/*
 * Serializable result message from a server reply. For example, WriteMotionActivity treats
 * messageval "editsuccess" as success and otherwise shows messagestr.
 */
package com.galvedex.forum.vo;

import java.io.Serializable;

/**
 * Message part of a response: messageval is the result code the callers compare, messagestr the text shown to the user.
 */
public class Message implements Serializable {
	/**
	 * Fixed so serialized instances stay readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String messageval;
	private String messagestr;

	public String getMessageval() {
		return messageval;
	}

	public void setMessageval(String messageval) {
		this.messageval = messageval;
	}

	public String getMessagestr() {
		return messagestr;
	}

	public void setMessagestr(String messagestr) {
		this.messagestr = messagestr;
	}
}
