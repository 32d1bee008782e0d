/*
 * Hide handler of the rate panel: it records that the player has rated, then shows the win panel.
 */
package com.evvebex.game.level;

import com.evvebex.platform.Platform;
import per.sunmes.lesrb.callback.Listener;

final class NextLevelCallback implements Listener {
	private LevelScreen level;

	NextLevelCallback(LevelScreen level) {
		this.level = level;
	}

	@Override
	public final void onEvent(Object source) {
		Platform.markRated();
		level.winPanel.show();
	}
}
