/*
 * Reads a GameBoard's fields directly and feeds touch events to the stage as a player's finger
 * would. chain looks for a path of free same-coloured tiles by depth-first backtracking, starting
 * from each cell in turn, and drag replays such a path as one touch-down, drags through each cell
 * centre and a touch-up. free decides which cells both the searches accept.
 */
package com.evvebex.g.flm.a.board;

import com.badlogic.gdx.math.Vector2;
import com.evvebex.g.flm.data.type.ElemColorBombBuff;
import com.evvebex.g.flm.data.type.RoundType;
import com.evvebex.game.GameTestSupport;

import java.util.ArrayList;
import java.util.List;

/** Looks into a GameBoard and drags across it the way a player does. */
public final class BoardProbe {

	public static boolean waitsForPlayer(GameBoard board) {
		// Tests poll this between frames to know when the board takes input.
		return board.roundType == RoundType.WaitPlayerRound;
	}

	public static ColorTile crossBomb(GameBoard board) {
		for (BoardCell[] column : board.cells) {
			for (BoardCell cell : column) {
				// free runs first, so the cast to ColorTile cannot fail.
				if (free(cell) && ((ColorTile) cell.occupant).bombBuff == ElemColorBombBuff.Cross) {
					return (ColorTile) cell.occupant;
				}
			}
		}
		return null;
	}

	/** Cells of n free same-colour tiles, each touching the one before it, or null. */
	public static List<BoardCell> chain(GameBoard board, int n) {
		for (BoardCell[] column : board.cells) {
			for (BoardCell cell : column) {
				List<BoardCell> path = new ArrayList<>();
				if (free(cell) && extend(board, path, cell, n)) {
					return path;
				}
			}
		}
		return null;
	}

	private static boolean extend(GameBoard board, List<BoardCell> path, BoardCell cell, int n) {
		path.add(cell);
		// With n of 1 the first free cell is the whole chain; with n of 0 or less the size never
		// equals n, so every search fails and chain returns null.
		if (path.size() == n) {
			return true;
		}
		// The nine offsets include diagonals, so diagonal cells count as touching; offset (0,0) is
		// the cell itself, which path.contains rejects.
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				// free rejects a null cell, so a cell the board lacks is skipped.
				BoardCell next = board.cellAt(cell.column + dx, cell.row + dy);
				if (free(next) && !path.contains(next)
						&& ((ColorTile) next.occupant).color == ((ColorTile) cell.occupant).color
						&& extend(board, path, next, n)) {
					return true;
				}
			}
		}
		// Backtracking: removes this cell so the caller's path is as it was before the call.
		path.remove(path.size() - 1);
		return false;
	}

	private static boolean free(BoardCell cell) {
		if (cell == null || cell.isFixed || !(cell.occupant instanceof ColorTile)) {
			return false;
		}
		ColorTile tile = (ColorTile) cell.occupant;
		// Caged, locked or vined tiles cannot join a chain.
		return !tile.caged && !tile.locked && !tile.vined;
	}

	/** Touches the first cell, drags through the others and lets go. */
	public static void drag(List<BoardCell> cells) {
		for (int i = 0; i < cells.size(); i++) {
			BoardCell cell = cells.get(i);
			Vector2 p = cell.localToStageCoordinates(new Vector2(cell.getWidth() / 2, cell.getHeight() / 2));
			GameTestSupport.stage().stageToScreenCoordinates(p);
			if (i == 0) {
				// Every event uses pointer 0, so the stage sees a single finger moving.
				GameTestSupport.stage().touchDown((int) p.x, (int) p.y, 0, 0);
			} else {
				GameTestSupport.stage().touchDragged((int) p.x, (int) p.y, 0);
			}
			// A one-cell list gets its touch-down and touch-up on the same point; an empty list
			// sends no events at all.
			if (i == cells.size() - 1) {
				GameTestSupport.stage().touchUp((int) p.x, (int) p.y, 0, 0);
			}
		}
	}
}
