/*
 * Holds one background theme as text: a display name, a pic value and the filename. ThemeVariable
 * sets each only when its key is present and leaves the rest null.
 */
package com.galvedex.forum.vo.theme;

import java.io.Serializable;

/**
 * A background theme; filename is what setbg takes.
 */
public class ThemeModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String pic;
	private String filename;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
