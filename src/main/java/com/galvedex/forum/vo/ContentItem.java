/*
 * Models one ordered piece of a draft (text, image or voice) and keeps these pieces as rows of the
 * drafts_item table through the DBHelper singleton. getMapper turns a cursor row into an item, and
 * getDraftItemList uses it to return a draft's pieces sorted by order_num. updateDraftItems
 * replaces a draft's pieces by first deleting its rows and then calling insertBatch, which also
 * stamps the draft id and any missing row id onto the passed items. None of the SQL here reads or
 * writes origin, so it lives only in memory or in serialized form.
 */
package com.galvedex.forum.vo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.galvedex.forum.db.DBHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 草稿内容条目
 * 
 *
 */
public class ContentItem implements Serializable {

	/** 文本 */
	public final static int TYPE_TEXT = 0;

	/** 图片 */
	public final static int TYPE_IMAGE = 1;

	/** 语音 */
	public final static int TYPE_VOICE = 2;

	private static final long serialVersionUID = 1L;
	/** 类型，0：文本，1：图片，2：语音 */
	private int type;
	/** 原始内容，文本内容或者原生的图片本地路径 */
	private String content;
	/** 图片的URL */
	private String url;
	/** 附件ID */
	private String attachmentId;
	/** 草稿箱ID */
	private String draftsId;
	/** 内容顺序 */
	private int orderNum;
	/** 数据库ID */
	private String id;
    //原图的路径
	private String origin;

	
	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public ContentItem() {
	}

	public ContentItem(int type, String content, String url, String attachmentId, String origin) {
		super();
		this.type = type;
		this.content = content;
		this.url = url;
		this.attachmentId = attachmentId;
		this.origin = origin;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDraftsId() {
		return draftsId;
	}

	public void setDraftsId(String draftsId) {
		this.draftsId = draftsId;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(String attachmentId) {
		this.attachmentId = attachmentId;
	}

	@Override
	public String toString() {
		return "ContentItem [type=" + type + ", content=" + content + ", url=" + url + ", attachmentId=" + attachmentId
				+ ", draftsId=" + draftsId + ", orderNum=" + orderNum + ", id=" + id + "]";
	}

	/**
	 * 返回从数据库读取，外键关联的草稿框条目的mapper
	 * 
	 * @return
	 */
	public static DBHelper.Mapper<ContentItem> getMapper() {
		return new DBHelper.Mapper<ContentItem>() {

			@Override
			public ContentItem map(Cursor cursor) {
				// origin is not set because the mapper reads no column for it, so mapped items
				// always have a null origin.
				ContentItem item = new ContentItem();
				item.setId(cursor.getString(cursor.getColumnIndex("id")));
				item.setType(cursor.getInt(cursor.getColumnIndex("content_type")));
				item.setContent(cursor.getString(cursor.getColumnIndex("content")));
				item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				item.setAttachmentId(cursor.getString(cursor.getColumnIndex("attach_id")));
				item.setOrderNum(cursor.getInt(cursor.getColumnIndex("order_num")));
				item.setDraftsId(cursor.getString(cursor.getColumnIndex("drafts_id")));
				return item;
			}
		};
	}

	/**
	 * 修改草稿框详情
	 * 
	 * @param context
	 * @param item
	 */
	public static void updateContentItem(Context context, ContentItem item) {
		// Every column is overwritten from the item and the row is chosen by its id, so the caller
		// must set id and draftsId first, or they are bound as null.
		DBHelper.getInstance().update(
				context,
				"update drafts_item set "
						+ "content=?,url=?,attach_id=?,content_type=?,order_num=?,drafts_id=? where id=?",
				item.getContent(), item.getUrl(), item.getAttachmentId(), item.getType(), item.getOrderNum(),
				item.getDraftsId(), item.getId());
	}

	/**
	 * 根据草稿id获取草稿详情
	 * 
	 * @param context
	 * @param draftsId  草稿id
	 * @return
	 */
	public static ArrayList<ContentItem> getDraftItemList(Context context, String draftsId) {
		// Rows come back ascending by order_num, which insertBatch sets to the list position, so
		// the list reads back in the order it was saved.
		return DBHelper.getInstance().getList(context,
				"select * from drafts_item where drafts_id=? order by order_num asc", getMapper(), draftsId);
	}

	/**
	 * 根据草稿ID删除草稿的所有详情信息
	 * 
	 * @param draftsId 草稿id
	 * @return
	 */
	public static boolean deleteByDraftsId(Context context, String draftsId) {
		return DBHelper.getInstance().delete(context, "delete from drafts_item where drafts_id=?", draftsId);
	}

	/**
	 * 批量插入草稿详情
	 * 
	 */
	public static int insertBatch(Context context, ArrayList<ContentItem> items, String draftsId) {
		// A null or empty list returns 0 before the database is opened.
		int total = items == null ? 0 : items.size();
		int counter = 0;
		if (total == 0)
			return counter;
		String sql = "INSERT INTO drafts_item(id, drafts_id,content_type,content,attach_id,url,order_num) VALUES (?, ?, ?, ?, ?, ?, ?)";
		SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase(context);
		// All rows go in under one transaction and are committed together at
		// setTransactionSuccessful/endTransaction.
		db.beginTransaction();
		SQLiteStatement stmt = db.compileStatement(sql);
		ContentItem item;
		String id;
		for (int i = 0; i < total; i++) {
			item = items.get(i);
			// With an empty draftsId every item is skipped, so the method returns 0 but still runs
			// and commits an empty transaction.
			if (!TextUtils.isEmpty(draftsId)) {
				item.setDraftsId(draftsId);
				id = item.getId();
				// An item with no id gets a new UUID, and the UUID is written back to the item so
				// the caller holds the stored id.
				if (TextUtils.isEmpty(id)) {
					id = UUID.randomUUID().toString();
					item.setId(id);
				}
				stmt.bindString(1, id);
				stmt.bindString(2, draftsId);
				stmt.bindLong(3, item.getType());
				// bindString does not accept null, so empty or null content, attachment id and url
				// are stored as the empty string.
				stmt.bindString(4, TextUtils.isEmpty(item.getContent()) ? "" : item.getContent());
				stmt.bindString(5, TextUtils.isEmpty(item.getAttachmentId()) ? "" : item.getAttachmentId());
				stmt.bindString(6, TextUtils.isEmpty(item.getUrl()) ? "" : item.getUrl());
				// order_num comes from the list index, not from the item's orderNum field, which
				// is left unchanged; for example, the third item is stored with 2.
				stmt.bindLong(7, i);
				stmt.execute();
				// Bindings are cleared so that the reused statement starts each row with no values
				// left from the previous one.
				stmt.clearBindings();
				counter++;
			}
		}
		stmt.close();
		db.setTransactionSuccessful();
		db.endTransaction();
		DBHelper.getInstance().closeDB(db);
		return counter;
	}

	/**
	 * 修改草稿详情，先删除旧的，插入新的
	 * 
	 */
	public static void updateDraftItems(Context context, Draft drafts, ArrayList<ContentItem> items) {
		// Old rows go first, so the draft ends up with exactly the rows of items, and items that
		// already have ids are inserted again under the same ids.
		deleteByDraftsId(context, drafts.getId());
		insertBatch(context, items, drafts.getId());
	}
}
