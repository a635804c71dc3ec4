/*
 * Holds the event attached to an event thread: class, start window, place, expiration, images,
 * numeric settings and three lists of HdApply applicants. Texts stay strings, while activityclose,
 * aboutmembers and number are ints and applied and allapplynum are longs.
 */
package com.galvedex.forum.vo.threaddetail;

import java.io.Serializable;
import java.util.List;

/**
 * The event of an event thread, with its applicants.
 */
public class ThreadActivity implements Serializable {
	/**
	 * A serialized ThreadActivity also carries every HdApply in its three lists, and changing this
	 * value stops older saved ones from loading.
	 */
	private static final long serialVersionUID = 1L;

	private String strClass;
	private String starttimefrom;
	private String starttimeto;
	private String place;
	private String expiration;
	private String thumb;
	private String coverurl;
	/**
	 * The primitive fields default to 0 rather than null, so an unset count reads as zero and
	 * cannot be told apart from a real zero.
	 */
	private int activityclose;
	private int aboutmembers;
	private int number;
	private long applied;
	private long allapplynum;
	/**
	 * All three lists start null and are stored by reference, so getApplylist and
	 * getApplyverifylist return the very list held here.
	 */
	private List<HdApply> delete;
	private List<HdApply> applylist;
	private List<HdApply> applyverifylist;

	public void setStrClass(String strClass) {
		this.strClass = strClass;
	}

	public void setStarttimefrom(String starttimefrom) {
		this.starttimefrom = starttimefrom;
	}

	public void setStarttimeto(String starttimeto) {
		this.starttimeto = starttimeto;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setCoverurl(String coverurl) {
		this.coverurl = coverurl;
	}

	public void setActivityclose(int activityclose) {
		this.activityclose = activityclose;
	}

	public void setAboutmembers(int aboutmembers) {
		this.aboutmembers = aboutmembers;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setApplied(long applied) {
		this.applied = applied;
	}

	public long getAllapplynum() {
		return allapplynum;
	}

	public void setAllapplynum(long allapplynum) {
		this.allapplynum = allapplynum;
	}

	public void setDelete(List<HdApply> delete) {
		this.delete = delete;
	}

	public List<HdApply> getApplylist() {
		return applylist;
	}

	public void setApplylist(List<HdApply> applylist) {
		this.applylist = applylist;
	}

	public List<HdApply> getApplyverifylist() {
		return applyverifylist;
	}

	public void setApplyverifylist(List<HdApply> applyverifylist) {
		this.applyverifylist = applyverifylist;
	}
}
