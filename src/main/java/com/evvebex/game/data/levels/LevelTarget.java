/*
 * Reads one level's config row from a string map into its id, target pairs, star thresholds, step
 * count and color list, which the getters expose after load.
 */
package com.evvebex.game.data.levels;

import java.util.List;
import java.util.Map;

import android.support.graphics.drawable.GameHelper.Util;
import per.sunmes.lesrb.config.ConfigItem;

/**
 * 关卡数据,从关卡配置文件读取关卡数据
 * 
 */
public class LevelTarget implements ConfigItem {
	// 关卡ID
	private int levelId;
	// 关卡目标
	private List<int[]> target;
	// 关卡星级积分
	private int[] stars;
	// 该关实际操作步数
	private int step;
	// 该关出现的颜色
	private int[] colors;

	@Override
	public final boolean load(Map<String, String> m) {
		// 0 is passed as the fallback argument for both id and step.
		levelId = Util.parseInt(m.get("id"), 0);
		target = Util.parseIntPairs(m.get("target"));

		stars = Util.parseInts(m.get("stars"));
		step = Util.parseInt(m.get("step"), 0);
		colors = Util.parseInts(m.get("colors"));
		// Always reports success, even when keys are absent.
		return true;
	}

	@Override
	public final int getId() {
		return levelId;
	}

	public final List<int[]> getTarget() {
		return target;
	}

	public final int[] getStars() {
		return stars;
	}

	public final int getStep() {
		return step;
	}

	public final int[] getColors() {
		return colors;
	}
}
