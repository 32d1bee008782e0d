/*
 * One square of the game board, drawn as a checkerboard floor tile, that knows its column and row,
 * its occupant and a chain of related cells through previous and children. Neighbour lookup goes
 * through the shared GameBoard. countEmpty walks down the children tree and hasBlocker walks up
 * the previous chain, and canMoveFrom uses both to judge a move from a nearby cell.
 */
package com.evvebex.g.flm.a.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import per.sunmes.lesrb.types.Direction;
import per.sunmes.lesrb.util.BatchDraw;
import per.sunmes.lesrb.util.TextureUtil;

/**
 * 棋盘格
 */
public final class BoardCell extends Actor {
	/** 列行坐标 */
	int column, row;
	int value;
	/** 表示一个洞，不能入住，无法通过 */
	boolean isHole;
	/** 固定空间 */
	boolean isFixed;
	/** 遮挡，不计入空位 */
	boolean blocked;

	/** 引用棋盘 */
	GameBoard board;
	/** 前一个棋盘格 */
	BoardCell previous;
	/** 子空间 */
	Array<BoardCell> children = new Array<BoardCell>();
	/** 被占用的块 */
	BaseTile occupant;
	/** 格上的框 */
	DialogFrame frame;

	/** 地板 */
	private TextureRegion floorRegion;

	public BoardCell(int column, int row, boolean isFixed) {
		this.column = column;
		this.row = row;
		this.isFixed = isFixed;

		// Fixed cells get no floor image and keep the default Actor size, so draw paints nothing
		// for them; other cells alternate two images by row and column parity, e.g. (0,1) uses di1
		// and (1,1) uses di2.
		if (!isFixed) {
			// 交替棋盘图案
			if ((row % 2) != (this.column % 2))
				floorRegion = TextureUtil.getRegion("dialog/di1.png");
			else
				floorRegion = TextureUtil.getRegion("dialog/di2.png");

			// 设置大小
			setSize(floorRegion.getRegionWidth(), floorRegion.getRegionHeight());
		}
	}

	/**
	 * 相邻单位
	 * 
	 * @param direction 方向
	 * @param delta 距离
	 */
	public final BoardCell neighbor(Direction direction, int delta) {
		BoardCell cell = null;
		// Row grows upward, so neighbor(Up, 1) on (3,4) asks the board for (3,5); a direction not
		// listed leaves the result null.
		switch (direction) {
			case Up:
				cell = board.cellAt(column, row + delta);
				break;
			case LeftUp:
				cell = board.cellAt(column - delta, row + delta);
				break;
			case RightUp:
				cell = board.cellAt(column + delta, row + delta);
				break;
			case Left:
				cell = board.cellAt(column - delta, row);
				break;
			case Right:
				cell = board.cellAt(column + delta, row);
				break;
			case Down:
				cell = board.cellAt(column, row - delta);
				break;
			case LeftDown:
				cell = board.cellAt(column - delta, row - delta);
				break;
			case RightDown:
				cell = board.cellAt(column + delta, row - delta);
				break;
			default:
				break;
		}
		return cell;
	}

	public final void setOccupant(BaseTile occupant) {
		this.occupant = occupant;
		if (occupant != null)
			occupant.setCell(this);
	}

	/**
	 * 绘制棋盘格器
	 */
	@Override
	public final void draw(Batch batch, float delta) {
		if (floorRegion != null)
			BatchDraw.drawRegionInActor(batch, delta, floorRegion, this);
	}

	/**
	 * 本项目是否可以从毗邻帖子移动
	 * 
	 * @param prev
	 */
	public final boolean canMoveFrom(BoardCell prev) {
		// A fixed cell in prev's column hands the check to its previous cell and succeeds once one
		// is occupied. The first other cell decides: it must hold a movable tile and either share
		// prev's column or have a cell below that cannot take it. A hole or the end of the chain
		// gives false.
		BoardCell iterator = this;
		while (!iterator.isHole) {
			boolean isInSameColumn = prev.column == iterator.column;

			if (iterator.isFixed && isInSameColumn) {
				if (iterator.occupant != null)
					return true;
				else
					iterator = iterator.previous;
				if (iterator == null)
					break;
				continue;
			}

			// 可以直接移动
			if (iterator.occupant != null && iterator.occupant.canMove()) {
				if (iterator.hasBlocker()) {
					// 有遮挡时检查下方是否还有空位
					if (isInSameColumn) {
						return true;
					} else {
						BoardCell down = iterator.neighbor(Direction.Down, 1);
						if (down == null || down.countEmpty() <= 0)
							return true;
					}
				} else {
					if (isInSameColumn) {
						return true;
					} else {
						BoardCell down = iterator.neighbor(Direction.Down, 1);
						if (down == null || down.isHole || down.occupant != null)
							return true;
					}
				}
			}

			break;
		}
		return false;
	}

	/**
	 * 计算空的单位
	 */
	public final int countEmpty() {
		// A free non-fixed cell adds 1 and an occupied fixed cell -1; holes and blocked cells give
		// 0 and skip their subtree. Children count only when their previous points back here, so
		// an empty cell with two empty linked children returns 3.
		int empty = 0;

		if (!isHole && !blocked) {
			if (!isFixed) {
				if (occupant == null)
					empty++;
			} else if (occupant != null) {
				empty = -1;
			}

			for (BoardCell child : children)
				if (child.previous == this)
					empty += child.countEmpty();
		}

		return empty;
	}

	public final boolean hasBlocker() {
		BoardCell iterator = this;
		do {
			if (iterator.blocked)
				return true;
		} while (null != (iterator = iterator.previous));
		return false;
	}
}
