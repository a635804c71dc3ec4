/*
 * Holds one thread row of a list as strings and lists, filled by SquareVariables.convertForumVO
 * from one element of forum_threadlist. Every String field stays null unless its JSON key is
 * present and passes the hasAndNotNull check, and numbers such as replies or views are kept as
 * text that callers must parse. The list fields and threeReplyResult are also null when their key
 * is absent, so readers must check before iterating. Only medals always has a value.
 */
package com.galvedex.forum.vo.square;

import com.galvedex.forum.vo.my.MyVariables;
import com.galvedex.forum.vo.search_result.UserModel;
import com.galvedex.forum.vo.threaddetail.DaShangModel;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A thread in a list. focusState: "0" followed, "1" mutual, "2" not followed.
 */
public class ForumVO implements Serializable {
	/**
	 * Fixed version id; changing it makes rows serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Ids and counts keep the server's text; getString turns a numeric JSON value into its decimal
	 * text, so 12 becomes "12".
	 */
	private String tid;
	private String fid;
	private String subject;
	private String message;
	private String author;
	private String authorid;
	private String dateline;
	private String replies;
	private String views;
	/**
	 * Read from the recommend_add key.
	 */
	private String recommendAdd;
	private String like;
	private String isfav;
	private String isfollow;
	/**
	 * Read from the lowercase focusstate key.
	 */
	private String focusState;
	private String special;
	private String displayorder;
	private String boardname;
	private String voice;
	/**
	 * Read from the voice_length key and kept as text.
	 */
	private String voiceLength;
	private String video;
	/**
	 * Read from the videocover key.
	 */
	private String videoCover;
	/**
	 * Starts as NOVIP so a row built without parsing still has a level; convertForumVO overwrites
	 * it for every parsed row through convertMedals.
	 */
	private MyVariables.VIPTYPE medals = MyVariables.VIPTYPE.NOVIP;
	/**
	 * Null when attachments is absent, null or a JSON array; otherwise one entry per key of the
	 * attachments object.
	 */
	private ArrayList<ForumVOAttachment> attachements;
	/**
	 * Image URLs in the order of the imgs array.
	 */
	private ArrayList<String> imgs;
	/**
	 * Built from like_list; each user carries uid, username and followmutual when those keys are
	 * present.
	 */
	private ArrayList<UserModel> likeList;
	/**
	 * Filled only when dashang is an object holding a non-null list, from its fromusername,
	 * fromuid, yyb and content keys.
	 */
	private ArrayList<DaShangModel> daShangList;
	/**
	 * Null without a threereply key; when it is set, its list is never null and its total defaults
	 * to "0".
	 */
	private ThreeReplyResult threeReplyResult;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthorid() {
		return authorid;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getRecommendAdd() {
		return recommendAdd;
	}

	public void setRecommendAdd(String recommendAdd) {
		this.recommendAdd = recommendAdd;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getIsfav() {
		return isfav;
	}

	public void setIsfav(String isfav) {
		this.isfav = isfav;
	}

	public String getIsfollow() {
		return isfollow;
	}

	public void setIsfollow(String isfollow) {
		this.isfollow = isfollow;
	}

	public String getFocusState() {
		return focusState;
	}

	public void setFocusState(String focusState) {
		this.focusState = focusState;
	}

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public String getDisplayorder() {
		return displayorder;
	}

	public void setDisplayorder(String displayorder) {
		this.displayorder = displayorder;
	}

	public String getBoardname() {
		return boardname;
	}

	public void setBoardname(String boardname) {
		this.boardname = boardname;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getVoiceLength() {
		return voiceLength;
	}

	public void setVoiceLength(String voiceLength) {
		this.voiceLength = voiceLength;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getVideoCover() {
		return videoCover;
	}

	public void setVideoCover(String videoCover) {
		this.videoCover = videoCover;
	}

	public MyVariables.VIPTYPE getMedals() {
		return medals;
	}

	public void setMedals(MyVariables.VIPTYPE medals) {
		this.medals = medals;
	}

	/**
	 * Returns the list itself, not a copy, so a caller's changes show up in this row.
	 */
	public ArrayList<ForumVOAttachment> getAttachements() {
		return attachements;
	}

	public void setAttachements(ArrayList<ForumVOAttachment> attachements) {
		this.attachements = attachements;
	}

	public ArrayList<String> getImgs() {
		return imgs;
	}

	public void setImgs(ArrayList<String> imgs) {
		this.imgs = imgs;
	}

	public ArrayList<UserModel> getLikeList() {
		return likeList;
	}

	public void setLikeList(ArrayList<UserModel> likeList) {
		this.likeList = likeList;
	}

	public ArrayList<DaShangModel> getDaShangList() {
		return daShangList;
	}

	public void setDaShangList(ArrayList<DaShangModel> daShangList) {
		this.daShangList = daShangList;
	}

	public ThreeReplyResult getThreeReplyResult() {
		return threeReplyResult;
	}

	public void setThreeReplyResult(ThreeReplyResult threeReplyResult) {
		this.threeReplyResult = threeReplyResult;
	}
}
