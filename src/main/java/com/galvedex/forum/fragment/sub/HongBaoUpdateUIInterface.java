/*
 * A single callback with no arguments, so the implementer gets no data.
 */
package com.galvedex.forum.fragment.sub;

/**
 * Told when a red packet (hongbao) has been received, so the screen can update.
 */
public interface HongBaoUpdateUIInterface {
	void updateHongBaoUI();
}
