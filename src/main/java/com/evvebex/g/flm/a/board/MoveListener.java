package com.evvebex.g.flm.a.board;

/**
 * Callback for the board cell at the given column and row.
 */
public interface MoveListener {
	void onMove(int column, int row);
}
