/*
 * Holds the header of a forum-post draft (title, text, board and category ids, media paths, send
 * state) and stores it in the drafts table, keyed by a UUID and scoped to the logged-in member's
 * uid. insert assigns the id, update time and uid. update refreshes the time and rebinds the uid,
 * and every query filters by the current member's uid, newest first. The draft's body pieces are
 * stored separately by ContentItem under the same id, and deleting a draft here leaves them in
 * place. sendState takes the constants NOT_SEND to SEND_ERROR (1 to 4).
 */
package com.galvedex.forum.vo;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.db.DBHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 草稿类
 */
public class Draft implements Serializable {
	/**
	 * 未发送
	 */
	public final static int NOT_SEND = 1;

	/**
	 * 发送中状态
	 */
	public final static int SENDING = 2;

	/**
	 * 已发送
	 */
	public final static int SENDED = 3;

	/**
	 * 发送错误
	 */
	public final static int SEND_ERROR = 4;

	private static final long serialVersionUID = 1L;

	/** 唯一ID，取UUID */
	private String id;
	/** 更新时间 */
	private long updatetime;
	/** 用户ID */
	private String uid;
	/** 主题 */
	private String title;
	/** 内容 */
	private String desc;
	/** 草稿存在的图片数量 */
	private int imageNum;
	/** 发帖的状态 **@see Draft#NOT_SEND,Draft#SENDING,Draft#SENDED */
	private int sendState;
	/** 版块ID */
	private String fid;
	/** 子分类ID */
	private String typeid;
	/** 主题分类ID */
	private String sortid;

	private String videoPath;
	private String videoLength;
	private String voicePath;
	/**
	 * voiceLength, videoCoverPath and locInfo appear in no column list of this class, so they are
	 * neither saved nor restored by its SQL.
	 */
	private int voiceLength;
	private String videoCoverPath;
	/**
	 * 发帖类型
	 */
	private String threadType;

	/**
	 * 位置信息
	 */
	private String locInfo;

	

	public String getThreadType() {
		return threadType;
	}

	public void setThreadType(String threadType) {
		this.threadType = threadType;
	}

	public String getVideoCoverPath() {
		return videoCoverPath;
	}

	public void setVideoCoverPath(String videoCoverPath) {
		this.videoCoverPath = videoCoverPath;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getVideoLength() {
		return videoLength;
	}

	public void setVideoLength(String videoLength) {
		this.videoLength = videoLength;
	}

	public int getVoiceLength() {
		return voiceLength;
	}

	public void setVoiceLength(int voiceLength) {
		this.voiceLength = voiceLength;
	}

	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getSortid() {
		return sortid;
	}

	public void setSortid(String sortid) {
		this.sortid = sortid;
	}

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public int getImageNum() {
		return imageNum;
	}

	public void setImageNum(int imageNum) {
		this.imageNum = imageNum;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLocInfo() {
		return locInfo;
	}

	public void setLocInfo(String locInfo) {
		this.locInfo = locInfo;
	}

	@Override
	public String toString() {
		return "Draft [id=" + id + ", updatetime=" + updatetime + ", uid=" + uid + ", title="
				+ title + ", desc=" + desc + ", fid=" + fid + ", typeid=" + typeid + ", sortid=" + sortid
				+ ", imageNum=" + imageNum + ", sendState=" + sendState + ", locInfo = " + locInfo + "]";
	} 
	 
	/**
	 * 草稿表映射
	 * @return
	 */
	public static DBHelper.Mapper<Draft> getMapper() {
		return new DBHelper.Mapper<Draft>() {

			@Override
			public Draft map(Cursor cursor) {
				// Fourteen columns are read. voiceLength, videoCoverPath and locInfo keep their
				// defaults (0 or null) on every mapped draft.
				Draft d = new Draft();
				d.setId(cursor.getString(cursor.getColumnIndex("id")));
				d.setUpdatetime(cursor.getLong(cursor.getColumnIndex("updatetime")));
				d.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				d.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				Log.e("", "---草稿箱帖子内容--"+cursor.getString(cursor.getColumnIndex("desc")));
				d.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
				d.setImageNum(cursor.getInt(cursor.getColumnIndex("image_num")));
				d.setSendState(cursor.getInt(cursor.getColumnIndex("send_state")));
				d.setFid(cursor.getString(cursor.getColumnIndex("fid")));
				d.setTypeid(cursor.getString(cursor.getColumnIndex("typeid")));
				d.setSortid(cursor.getString(cursor.getColumnIndex("sortid")));
				d.setVoicePath(cursor.getString(cursor.getColumnIndex("voice_path")));
				d.setVideoPath(cursor.getString(cursor.getColumnIndex("video_path")));
				d.setVideoLength(cursor.getString(cursor.getColumnIndex("video_length")));
				d.setThreadType(cursor.getString(cursor.getColumnIndex("thread_type")));
				return d;
			}
		};
	}

	/**
	 * 插入草稿
	 * 
	 * @param context
	 * @param drafts 草稿
	 */
	public static boolean insert(Context context, Draft drafts) {
		// Any id already on the object is replaced by a new UUID, so inserting the same object
		// twice creates two rows, and the caller must read getId afterwards.
		drafts.setId(UUID.randomUUID().toString());
		drafts.setUpdatetime(System.currentTimeMillis());
		// The uid is taken from the application's login info, so this needs the application
		// context to be a CDFanerApplication with login info present.
		drafts.setUid(((CDFanerApplication) context.getApplicationContext()).getLoginInfo()
				.getVariables().getMemberUid());

		// Values must stay in the same order as the column list in the SQL below.
		Object[] arr = { drafts.getId(), drafts.getUpdatetime(), drafts.getUid(), drafts.getTitle(),
				drafts.getDesc(), drafts.getImageNum(), drafts.getSendState(), drafts.getFid(), drafts.getTypeid(),
				drafts.getSortid(), drafts.getVoicePath(), drafts.getVideoPath(), drafts.getVideoLength(),
				drafts.getThreadType() };

		return DBHelper.getInstance().insert(
				context,
				"insert into drafts(id,updatetime,uid,title,desc,"
						+ "image_num,send_state,fid,typeid,sortid,voice_path,video_path,video_length,thread_type) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				arr);
	}

	/**
	 * 根据草稿Id删除草稿
	 * 
	 * @param context
	 * @param draftsId 草稿Id
	 * @return
	 */
	public static boolean delete(Context context, String draftsId) {
		// Only the drafts row is removed; its drafts_item rows stay until
		// ContentItem.deleteByDraftsId is called with the same id.
		return DBHelper.getInstance().delete(context, "delete from drafts where id=?", draftsId);
	}

	/**
	 * 修改草稿
	 * 
	 * @param context
	 * @param drafts 草稿
	 * @return
	 */
	public static boolean update(Context context, Draft drafts) {
		// The time is refreshed so that an edited draft moves to the top of the newest-first
		// queries.
		drafts.setUpdatetime(System.currentTimeMillis());
		// The uid column is bound from the current login rather than from drafts.getUid, and the
		// id is bound last for the where clause.
		return DBHelper.getInstance().update(
				context,
				"update drafts set updatetime=?,"
						+ "title=?,uid=?,desc=?,image_num=?,send_state=?,fid=?,typeid=?,"
						+ "sortid=?,voice_path=?,video_path=?,video_length=?,thread_type=? where id=?",
				drafts.getUpdatetime(), drafts.getTitle(),
				((CDFanerApplication) context.getApplicationContext()).getLoginInfo()
						.getVariables().getMemberUid(), drafts.getDesc(), drafts.getImageNum(),
				drafts.getSendState(), drafts.getFid(), drafts.getTypeid(), drafts.getSortid(),
				drafts.getVoicePath(), drafts.getVideoPath(), drafts.getVideoLength(), drafts.getThreadType(),
				drafts.getId());

	}

	/**
	 * 根据当前登录用户，获取最新的草稿
	 * 
	 * @param context
	 * @return
	 */
	public static Draft getLastestDraft(Context context) {
		// Rows are sorted newest first, so the single draft returned is the current member's most
		// recently inserted or updated one.
		return DBHelper.getInstance().findOne(
				context,
				"select * from drafts where uid=?" + " order by updatetime desc",
				getMapper(),
				((CDFanerApplication) context.getApplicationContext()).getLoginInfo()
						.getVariables().getMemberUid());
	}

	/**
	 * 根据当前登录用户，获取全部草稿
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<Draft> getDrafts(Context context) {
		return DBHelper.getInstance().getList(
				context,
				"select * from drafts where uid=?" + " order by updatetime desc",
				getMapper(),
				((CDFanerApplication) context.getApplicationContext()).getLoginInfo()
						.getVariables().getMemberUid());
	}

	/**
	 * 根据当前登录用户，获取当前状态为发送中的草稿
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<Draft> getNeedSendDrafts(Context context) {
		// send_state=2 is the SENDING constant, so this returns only the drafts currently marked
		// as sending.
		return DBHelper.getInstance().getList(
				context,
				"select * from drafts where uid=? and send_state=2 order by updatetime desc",
				getMapper(),
				((CDFanerApplication) context.getApplicationContext()).getLoginInfo()
						.getVariables().getMemberUid());
	}

	public static int getDraftsCount(Context context) {
		// The count is obtained by mapping every one of the member's draft rows and taking the
		// size of the list.
		return DBHelper.getInstance().getList(
				context,
				"select * from drafts where uid=?" + " order by updatetime desc",
				getMapper(),
				((CDFanerApplication) context.getApplicationContext()).getLoginInfo()
						.getVariables().getMemberUid()).size();
	}
}
