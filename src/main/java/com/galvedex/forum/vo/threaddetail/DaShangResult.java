/*
 * Groups a thread's reward total, kept as text, with its list of DaShangModel entries; both are
 * null until set, so readers must check them before use.
 */
package com.galvedex.forum.vo.threaddetail;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Rewards of a thread: total coins and the list.
 */
public class DaShangResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private String total;
	private ArrayList<DaShangModel> daShangList;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public ArrayList<DaShangModel> getDaShangList() {
		return daShangList;
	}

	public void setDaShangList(ArrayList<DaShangModel> daShangList) {
		this.daShangList = daShangList;
	}
}
