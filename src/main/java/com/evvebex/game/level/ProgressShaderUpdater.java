/*
 * Feeds the circular score dial's shader each time the shader is applied. It eases a displayed
 * progress toward the score's share of the top star threshold and lights each star as that
 * progress passes its threshold. The angles and the star layout come from LevelScreen fields, so
 * the two must agree.
 */
package com.evvebex.game.level;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.evvebex.game.data.LevelStats;
import per.sunmes.lesrb.callback.ShaderCallback;
import per.sunmes.lesrb.manager.SoundManager;
import per.sunmes.lesrb.util.TextureUtil;

final class ProgressShaderUpdater implements ShaderCallback {
	private LevelScreen level;
	private float progress;
	private float centerX;
	private float centerY;
	private boolean[] starReached;

	ProgressShaderUpdater(LevelScreen level) {
		this.level = level;
		// 77 和 58 是进度条圆心在贴图中的坐标，换算为相对值
		centerX = 77f / level.progressBar.getWidth();
		centerY = 58f / level.progressBar.getHeight();
		starReached = new boolean[level.stars.length];
	}

	@Override
	public final void apply(ShaderProgram shader) {
		level.starProgress = Math.min(
				1,
				LevelStats.score
						/ (float) LevelStats.levelData.getStars()[level.stars.length - 1]);

		if (progress < level.starProgress) {
			// Progress only rises, by at most 1/600 per call and never past starProgress, so
			// filling from 0 to 1 takes 600 calls.
			progress += Math.min(0.0016666667f, level.starProgress
					- progress);

			// 检查是否获得星星
			for (int i = 0; i < starReached.length; i++) {
				// The unlock ratio must match the one used to place the stars in setupContent.
				if (!starReached[i]
						&& progress >= (float) LevelStats.levelData.getStars()[i]
								/ LevelStats.levelData.getStars()[level.stars.length - 1]) {
					starReached[i] = true;
					level.stars[i].setDrawable(TextureUtil
							.getDrawable("dialog/xingxin1.png"));
					SoundManager.playSound("sound/sound_progress_star.mp3");
				}
			}
		}

		shader.setUniformf("cx", centerX);
		shader.setUniformf("cy", centerY);
		// Progress 0 maps to -0.66 and full progress to 2.2; half progress gives 0.77.
		shader.setUniformf("limitRadians", level.startAngle + progress
				* (level.endAngle - level.startAngle));
	}
}
