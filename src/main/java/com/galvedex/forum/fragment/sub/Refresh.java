/*
 * One method that takes the loading text, or null.
 */
package com.galvedex.forum.fragment.sub;

/**
 * A list screen that reloads its data; msg is the loading text, or null for a silent reload.
 */
public interface Refresh {
	void refresh(String msg);
}
