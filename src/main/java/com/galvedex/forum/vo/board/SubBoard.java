/*
 * Bean for one board row, keeping every value as the server's text, counts included, so nothing
 * here parses todayposts or good into numbers.
 */
package com.galvedex.forum.vo.board;

import java.io.Serializable;

/**
 * A board row: isfav "1" when the member follows it.
 */
public class SubBoard implements Serializable {
	private static final long serialVersionUID = 1L;

	private String fid;
	private String name;
	private String icon;
	/**
	 * Test with "1".equals(isfav), so a row that never set it gives false instead of a
	 * NullPointerException.
	 */
	private String isfav;
	private String todayposts;
	/**
	 * good has a setter only, so its value can be stored but not read back through this class.
	 */
	private String good;
	private String description;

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIsfav() {
		return isfav;
	}

	public void setIsfav(String isfav) {
		this.isfav = isfav;
	}

	public String getTodayposts() {
		return todayposts;
	}

	public void setTodayposts(String todayposts) {
		this.todayposts = todayposts;
	}

	public void setGood(String good) {
		this.good = good;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
