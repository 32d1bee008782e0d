/*
 * Hide handler of the pause panel; it clears inputLocked so the game layer acts again.
 */
package com.evvebex.game.level;

import per.sunmes.lesrb.callback.Listener;

final class PanelClosedCallback implements Listener {
	private LevelScreen level;

	PanelClosedCallback(LevelScreen level) {
		this.level = level;
	}

	@Override
	public final void onEvent(Object source) {
		level.inputLocked = false;
	}
}
