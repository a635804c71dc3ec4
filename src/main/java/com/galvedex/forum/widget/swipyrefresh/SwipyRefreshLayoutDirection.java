/*
 * Chooses which pulls a SwipyRefreshLayout reports; TOP is its default.
 */
package com.galvedex.forum.widget.swipyrefresh;

/**
 * Where a SwipyRefreshLayout refresh can start: pulling down at the top, pulling up at the
 * bottom, or both.
 */
public enum SwipyRefreshLayoutDirection {
	TOP, BOTTOM, BOTH
}
