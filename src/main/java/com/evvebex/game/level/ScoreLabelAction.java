package com.evvebex.game.level;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.evvebex.game.data.LevelStats;

/**
 * Despite its name, it shows the remaining steps and redraws only when they change.
 */
final class ScoreLabelAction extends Action {
	private LevelScreen level;
	private int lastScore = 0;

	ScoreLabelAction(LevelScreen level) {
		this.level = level;
	}

	@Override
	public final boolean act(float delta) {
		if (lastScore != LevelStats.prefs.getSteps()) {
			lastScore = LevelStats.prefs.getSteps();
			level.scoreLabel.setText(String.valueOf(lastScore));
		}
		// Returning false keeps the action running for the whole screen.
		return false;
	}
}
