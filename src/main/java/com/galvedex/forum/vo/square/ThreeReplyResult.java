/*
 * Pairs the reply count with the reply entries of one thread row; SquareVariables always sets
 * both, with total defaulting to "0" and the list empty rather than null.
 */
package com.galvedex.forum.vo.square;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The latest replies of a thread row; total is the reply count (a number).
 */
public class ThreeReplyResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private String total;
	private ArrayList<ThreeReply> threeReplyList;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public ArrayList<ThreeReply> getThreeReplyList() {
		return threeReplyList;
	}

	public void setThreeReplyList(ArrayList<ThreeReply> threeReplyList) {
		this.threeReplyList = threeReplyList;
	}
}
