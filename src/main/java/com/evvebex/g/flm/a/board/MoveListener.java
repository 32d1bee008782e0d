package com.evvebex.g.flm.a.board;

/**
 * Callback for a move that started at the given board cell.
 */
public interface MoveListener {
	/**
	 * fromX and fromY are the cell coordinates the move started from.
	 */
	void onMove(int fromX, int fromY);
}
