/*
 * Listener that sets the screen's inputLocked flag, which stops LevelScreen.act from stepping the
 * game layer.
 */
package com.evvebex.game.level;

import per.sunmes.lesrb.callback.Listener;

final class InputLockCallback implements Listener {
	private LevelScreen level;

	InputLockCallback(LevelScreen level) {
		this.level = level;
	}

	@Override
	public final void onEvent(Object source) {
		level.inputLocked = true;
	}
}
