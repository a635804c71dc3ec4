/*
 * Bean for one row of a following or follower list; values stay as the server's text and are null
 * until set, except medals.
 */
package com.galvedex.forum.vo.follow;

import com.galvedex.forum.vo.my.MyVariables;
import java.io.Serializable;

/**
 * A row of a following/follower list. mutual "1" means both follow each other.
 */
public class FollowUser implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Two id and name pairs are stored, uid with username and followuid with fusername;
	 * FollowVariables copies each from its own key and never derives one from the other.
	 */
	private String uid;
	private String username;
	private String followuid;
	private String fusername;
	/**
	 * Kept as text; test with "1".equals(mutual), so a row that never set it yields false.
	 */
	private String mutual;
	private String status;
	private String recentnote;
	/**
	 * Defaults to NOVIP; FollowVariables replaces it with convertMedals' result for each parsed
	 * row.
	 */
	private MyVariables.VIPTYPE medals = MyVariables.VIPTYPE.NOVIP;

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

	public String getFollowuid() {
		return followuid;
	}

	public void setFollowuid(String followuid) {
		this.followuid = followuid;
	}

	public String getFusername() {
		return fusername;
	}

	public void setFusername(String fusername) {
		this.fusername = fusername;
	}

	public String getMutual() {
		return mutual;
	}

	public void setMutual(String mutual) {
		this.mutual = mutual;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRecentnote() {
		return recentnote;
	}

	public void setRecentnote(String recentnote) {
		this.recentnote = recentnote;
	}

	public MyVariables.VIPTYPE getMedals() {
		return medals;
	}

	public void setMedals(MyVariables.VIPTYPE medals) {
		this.medals = medals;
	}
}
