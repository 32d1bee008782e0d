package com.evvebex.util;

/**
 * An index into a list, with how often that entry was counted.
 */
public final class IndexedCount {
	/**
	 * IconAdBtns uses index into AdConfig.iconAdList and count as the times shown.
	 */
	public int index;
	public int count;

	public IndexedCount(int index, int count) {
		this.index = index;
		this.count = count;
	}
}
