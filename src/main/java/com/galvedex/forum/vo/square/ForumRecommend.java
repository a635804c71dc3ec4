/*
 * Holds one slideshow item: its id, title, link, picture, and start and end times, each kept as a
 * raw string.
 */
package com.galvedex.forum.vo.square;

import java.io.Serializable;

/**
 * A slideshow item. startdate and enddate are in epoch seconds.
 */
public class ForumRecommend implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String url;
	private String pic;
	/**
	 * In seconds, while Java time uses milliseconds: a value of "60" must be parsed and multiplied
	 * by 1000, giving 60000 ms.
	 */
	private String startdate;
	private String enddate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
}
