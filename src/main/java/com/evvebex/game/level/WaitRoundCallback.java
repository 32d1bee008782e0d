package com.evvebex.game.level;

import com.evvebex.game.data.LevelStats;
import com.evvebex.g.flm.data.type.RoundType;
import per.sunmes.lesrb.callback.Callback;

/**
 * The steps are set to 5 rather than added, since this runs only after they reach 0.
 */
final class WaitRoundCallback implements Callback {
	private LevelScreen level;

	WaitRoundCallback(LevelScreen level) {
		this.level = level;
	}

	@Override
	public final void call() {
		// 增加5步，继续等待玩家操作
		LevelStats.gameData.setSteps(5);
		level.levelMap.setRoundType(RoundType.WaitPlayerRound);
		// setVisible is used instead of hide(), so the hide handler (lose) does not run.
		level.extraStepsPanel.setVisible(false);
	}
}
