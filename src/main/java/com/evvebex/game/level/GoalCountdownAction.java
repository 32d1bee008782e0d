/*
 * Keeps one goal's remaining-count label in step with LevelStats.targetCounts by polling that
 * array each time the label acts. When the recorded count reaches the goal, the label is removed,
 * an image that grows from scale 0 to 1 takes its place, and the action then finishes.
 */
package com.evvebex.game.level;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.evvebex.game.data.LevelStats;
import per.sunmes.lesrb.util.TextureUtil;

final class GoalCountdownAction extends Action {
	private LevelScreen level;
	/** 目标的位置 */
	private int goalIndex;
	/** 目标的标签 */
	private Label goalLabel;
	/** 目标的总数 */
	private int goalCount;
	/** 最后一次记录的值 */
	private int lastValue = 0;

	GoalCountdownAction(LevelScreen level, int goalIndex,
			Label goalLabel, int goalCount) {
		this.level = level;
		this.goalIndex = goalIndex;
		this.goalLabel = goalLabel;
		this.goalCount = goalCount;
	}

	@Override
	public final boolean act(float delta) {
		// Text is rewritten only when the shared counter changes; a goal of 5 with 3 collected
		// shows "2", and with 7 collected Math.max turns -2 into "0".
		if (lastValue != LevelStats.targetCounts[goalIndex]) {
			lastValue = LevelStats.targetCounts[goalIndex];
			goalLabel.setText(String.valueOf(Math
					.max(0, goalCount - lastValue)));

			// 显示动画，已达成
			if (goalCount <= lastValue) {
				goalLabel.remove();

				Image img = TextureUtil.createImage("dialog/duihap.png");
				level.uiLayer.addActor(img);
				img.setScaling(Scaling.fit);
				img.setOrigin(Align.center);
				img.setSize(55, 55);
				TextureUtil.centerOn(img, goalLabel);
				img.setScale(0);
				img.addAction(Actions.scaleTo(1, 1, 0.2f));
				return true;
			}
		}
		return false;
	}
}
