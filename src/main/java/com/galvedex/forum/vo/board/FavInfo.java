/*
 * Plain bean for one row of the followed-boards list, with every field kept as the server's text
 * and null until its setter runs.
 */
package com.galvedex.forum.vo.board;

import java.io.Serializable;

/**
 * A followed board from forum_favlist; id holds the fid of the board.
 */
public class FavInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String favid;
	private String id;
	/**
	 * idtype is kept as given; nothing here checks its value.
	 */
	private String idtype;
	private String title;

	public String getFavid() {
		return favid;
	}

	public void setFavid(String favid) {
		this.favid = favid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdtype() {
		return idtype;
	}

	public void setIdtype(String idtype) {
		this.idtype = idtype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
