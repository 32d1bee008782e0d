/*
 * Hide handler of the extra-steps panel; hiding it ends the level as lost.
 */
package com.evvebex.game.level;

import per.sunmes.lesrb.callback.Listener;

final class RetryCallback implements Listener {
	private LevelScreen level;

	RetryCallback(LevelScreen level) {
		this.level = level;
	}

	@Override
	public final void onEvent(Object source) {
		level.lose();
	}
}
