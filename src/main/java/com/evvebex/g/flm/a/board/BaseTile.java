/*
 * Base actor for board pieces, holding an element type and a link to its cell; a piece cannot move
 * unless a subclass overrides canMove.
 */
package com.evvebex.g.flm.a.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.evvebex.g.flm.data.type.ElemType;

/**
 * 棋盘元素基类
 */
public class BaseTile extends Actor {
	/** 元素类型 */
	protected ElemType elemType;
	/** 当前小格 */
	private BoardCell cell;

	public boolean canMove() {
		return false;
	}

	public final void setCell(BoardCell cell) {
		this.cell = cell;
	}

	public final BoardCell getCell() {
		return this.cell;
	}
}
