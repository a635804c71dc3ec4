/*
 * Serializable holder for unread-message counts: the total, @-mentions, other messages, private
 * messages and replies. It has only plain accessors and a toString that lists all five counts;
 * nothing here checks that the total equals the sum of the others.
 */
package com.galvedex.forum.vo;

import java.io.Serializable;

/**
 * 新短消息信息
 */
public class NewMessage implements Serializable {
	/**
	 * Fixing the version at 1 lets serialized instances be read back as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**总共的消息数 */
	protected int allcount;
	/**@的消息数 */
	protected int atcount;
	/**其他消息数*/
	protected int othercount;
	/**未读的所有私信数*/
	protected int pmcount;	
	/**回复的消息数 */
	protected int postcount;
    
	public int getAllcount() {
		return allcount;
	}

	public void setAllcount(int allcount) {
		this.allcount = allcount;
	}

	public int getAtcount() {
		return atcount;
	}

	public void setAtcount(int atcount) {
		this.atcount = atcount;
	}

	public int getOthercount() {
		return othercount;
	}

	public void setOthercount(int othercount) {
		this.othercount = othercount;
	}

	public int getPmcount() {
		return pmcount;
	}

	public void setPmcount(int pmcount) {
		this.pmcount = pmcount;
	}

	public int getPostcount() {
		return postcount;
	}

	public void setPostcount(int postcount) {
		this.postcount = postcount;
	}

	@Override
	public String toString() {
		return "Newmessage [allcount=" + allcount + ", atcount=" + atcount
				+ ", othercount=" + othercount + ", pmcount=" + pmcount
				+ ", postcount=" + postcount + "]";
	}
	
}
