/*
 * An action that lowers a ColorTile's dropOffset by one tile height per duration seconds and
 * finishes once the offset reaches zero or below.
 */
package com.evvebex.g.flm.a.board;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * 逐步减少色块的下落裁剪高度
 */
final class ShrinkAction extends Action {
	private float duration;
	private ColorTile tile;

	ShrinkAction(ColorTile tile, float duration) {
		this.tile = tile;
		this.duration = duration;
	}

	@Override
	public final boolean act(float delta) {
		if (tile.dropOffset > 0) {
			tile.dropOffset -= tile.getHeight() / duration * delta;
			return false;
		} else {
			return true;
		}
	}
}
