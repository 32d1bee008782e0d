/*
 * Keeps the steps label showing the current step count. The action never finishes, so it polls
 * each time the label acts.
 */
package com.evvebex.game.level;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.evvebex.game.data.LevelStats;

final class ScoreLabelAction extends Action {
	private LevelScreen level;
	private int lastSteps = 0;

	ScoreLabelAction(LevelScreen level) {
		this.level = level;
	}

	@Override
	public final boolean act(float delta) {
		if (lastSteps != LevelStats.gameData.getSteps()) {
			lastSteps = LevelStats.gameData.getSteps();
			level.stepsLabel.setText(String.valueOf(lastSteps));
		}
		return false;
	}
}
