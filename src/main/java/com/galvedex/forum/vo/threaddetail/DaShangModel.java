/*
 * Holds one reward entry as text: the giver's name and uid, the coin amount and the reason.
 * SquareVariables fills these from fromusername, fromuid, yyb and content, and leaves null any
 * field whose key is absent.
 */
package com.galvedex.forum.vo.threaddetail;

import java.io.Serializable;

/**
 * A reward: who gave how many coins and why.
 */
public class DaShangModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userName;
	private String fromuid;
	/**
	 * The amount as sent, e.g. "5"; parse it before adding amounts together.
	 */
	private String coinNum;
	private String reason;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFromuid() {
		return fromuid;
	}

	public void setFromuid(String fromuid) {
		this.fromuid = fromuid;
	}

	public String getCoinNum() {
		return coinNum;
	}

	public void setCoinNum(String coinNum) {
		this.coinNum = coinNum;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
