/*
 * One callback, update_DS_Data, which hands the implementer the DaShangModel of the reward.
 */
package com.galvedex.forum.fragment.sub;

import com.galvedex.forum.vo.threaddetail.DaShangModel;

/**
 * Receives a reward (dashang) that was just given, so the row can show it.
 */
public interface DaShangUpdateInterface {
	void update_DS_Data(DaShangModel data);
}
