/*
 * Holds one user from a search or user list: id, name, follow state, group and two further
 * strings, plus a medal tier that defaults to NOVIP.
 */
package com.galvedex.forum.vo.search_result;

import com.galvedex.forum.vo.my.MyVariables;
import java.io.Serializable;

/**
 * A user in a list. followmutual: "0" followed, "1" mutual, "2" not followed.
 */
public class UserModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uid;
	private String username;
	private String followmutual;
	private String group;
	private String yyb;
	private String sightml;
	private MyVariables.VIPTYPE medals = MyVariables.VIPTYPE.NOVIP;

	/**
	 * Used by the parser, which then sets each field only when its key is present.
	 */
	public UserModel() {
	}

	/**
	 * The other fields keep their defaults: group, yyb and sightml stay null, and medals stays
	 * NOVIP.
	 */
	public UserModel(String uid, String username, String followmutual) {
		this.uid = uid;
		this.username = username;
		this.followmutual = followmutual;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFollowmutual() {
		return followmutual;
	}

	public void setFollowmutual(String followmutual) {
		this.followmutual = followmutual;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getYyb() {
		return yyb;
	}

	public void setYyb(String yyb) {
		this.yyb = yyb;
	}

	public String getSightml() {
		return sightml;
	}

	public void setSightml(String sightml) {
		this.sightml = sightml;
	}

	public MyVariables.VIPTYPE getMedals() {
		return medals;
	}

	public void setMedals(MyVariables.VIPTYPE medals) {
		this.medals = medals;
	}
}
