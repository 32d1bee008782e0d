/*
 * Show handler of the pause panel; it sets inputLocked so the game layer stops while paused.
 */
package com.evvebex.game.level;

import per.sunmes.lesrb.callback.Listener;

final class PanelOpenedCallback implements Listener {
	private LevelScreen level;

	PanelOpenedCallback(LevelScreen level) {
		this.level = level;
	}

	@Override
	public final void onEvent(Object source) {
		level.inputLocked = true;
	}
}
