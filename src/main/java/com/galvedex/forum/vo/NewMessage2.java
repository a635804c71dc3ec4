/*
 * Serializable holder for a smaller set of unread counts: the total, system notices and private
 * messages. It has plain accessors and a toString; nothing here relates the total to the other two
 * values.
 */
package com.galvedex.forum.vo;

import java.io.Serializable;

/**
 * 新短消息信息
 */
public class NewMessage2 implements Serializable {
	private static final long serialVersionUID = 1L;
	/**总共的信息数 */
	protected int allcount;
	/**系统提示 */
	protected int notice;
	/**未读的所有私信数*/
	protected int pmcount;

	public int getAllcount() {
		return allcount;
	}
	public void setAllcount(int allcount) {
		this.allcount = allcount;
	}
	public int getNotice() {
		return notice;
	}
	public void setNotice(int notice) {
		this.notice = notice;
	}
	public int getPmcount() {
		return pmcount;
	}
	public void setPmcount(int pmcount) {
		this.pmcount = pmcount;
	}

	@Override
	public String toString() {
		return "NewMessage2 [allcount=" + allcount + ", notice=" + notice
				+ ", pmcount=" + pmcount + "]";
	}
}
