/*
 * Serializable value object for one forum category: its name and the SubBoard list built from that
 * category's forums array, both null until set.
 */
package com.galvedex.forum.vo.board;

import java.io.Serializable;
import java.util.ArrayList;

public class BoardModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;

	private ArrayList<SubBoard>subForum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<SubBoard> getSubForum() {
		return subForum;
	}

	public void setSubForum(ArrayList<SubBoard> subForum) {
		this.subForum = subForum;
	}
}
