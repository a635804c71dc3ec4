/*
 * Holds the user part of search results: an optional best match and a list of other users.
 */
package com.galvedex.forum.vo.search_result;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user part of the search results: the best match and the others.
 */
public class UserResult implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null when the reply has no top entry; the list is filled separately and may be empty.
	 */
	private UserModel topModel;
	private ArrayList<UserModel> list;

	public UserModel getTopModel() {
		return topModel;
	}

	public void setTopModel(UserModel topModel) {
		this.topModel = topModel;
	}

	public ArrayList<UserModel> getList() {
		return list;
	}

	public void setList(ArrayList<UserModel> list) {
		this.list = list;
	}
}
