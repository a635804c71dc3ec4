/*
 * Holds the thread part of search results: a total count kept as text and the list of ThreadModel
 * rows.
 */
package com.galvedex.forum.vo.search_result;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The thread part of the search results: total is a number.
 */
public class ThreadResult implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Set to "0" before parsing, so it is never null after SearchAllResultVariables fills it.
	 */
	private String total;
	private ArrayList<ThreadModel> list;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public ArrayList<ThreadModel> getList() {
		return list;
	}

	public void setList(ArrayList<ThreadModel> list) {
		this.list = list;
	}
}
