/*
 * Holds a main board's identifiers; every field stays null until it is set.
 */
package com.galvedex.forum.vo.board;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A main board with the fids of its sub-boards.
 */
public class MainBoard implements Serializable {
	private static final long serialVersionUID = 1L;

	private String fid;
	private String name;
	private ArrayList<String> forums;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show
	 * here; no getter exposes it.
	 */
	public void setForums(ArrayList<String> forums) {
		this.forums = forums;
	}
}
