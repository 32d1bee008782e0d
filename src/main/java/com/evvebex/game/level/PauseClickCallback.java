/*
 * Click handler of the pause button; it opens the pause panel, whose show handler then locks
 * input.
 */
package com.evvebex.game.level;

import per.sunmes.lesrb.callback.Listener;

final class PauseClickCallback implements Listener {
	private LevelScreen level;

	PauseClickCallback(LevelScreen level) {
		this.level = level;
	}

	@Override
	public final void onEvent(Object obj) {
		// 显示暂停面板
		level.pausePanel.show();
	}
}
