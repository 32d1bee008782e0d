/*
 * Holds the current level's progress as static state: the level data, per-target counters indexed
 * by LevelTargetType ordinal, the score and the save data. levelData must be set before
 * getStarCount runs.
 */
package com.evvebex.game.data;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.evvebex.game.data.levels.LevelTarget;
import com.evvebex.g.flm.data.type.LevelTargetType;

import per.sunmes.lesrb.data.GameData;
import per.sunmes.lesrb.util.TextureUtil;

/**
 * 当前关的关卡信息,目标等任务的数据
 * 
 * 
 */
public final class LevelStats {
	// 本关的任务等属性信息
	public static LevelTarget levelData;
	// 每个目标完成的个数
	public static int[] targetCounts = new int[LevelTargetType.values().length];
	// 记录关卡的当前分数
	public static int score;
	// 当前关的索引
	public static int currentLevel;
	// 保存的游戏数据
	public static GameData gameData = new GameData();

	/**
	 * 根据当前分数计算星级评价
	 */
	public static int getStarCount() {
		// Index 0 of stars is skipped and one star is given for free. With stars {0,100,200,300}
		// and a score of 250, two thresholds pass, giving 3, which is also the cap.
		int count = 1;
		for (int i = 1; i < levelData.getStars().length; i++)
			if (score >= levelData.getStars()[i]) {
				count++;
			}
		if (count > 3) {
			count = 3;
		}
		return count;
	}

	/**
	 * 记录完成的目标个数
	 * 
	 * @param type
	 */
	public static void addTargetCount(LevelTargetType type, int count) {
		switch (type) {
		default:
			// Every type falls to default, so each count lands in the slot at that type's ordinal.
			targetCounts[type.ordinal()] += count;
			break;
		}
	}

	/**
	 * 获取一个表示目标图片的Image
	 * 
	 * @param targetId
	 *            目标的类型编号
	 */
	public static Image createTargetImage(int targetId) {
		// targetId is 1-based: 1 gives Color1, and 0 or any value past the enum size throws.
		Image img = TextureUtil
				.createImage(LevelTargetType.values()[targetId - 1].getPicPath());
		img.setScaling(Scaling.fit);
		return img;
	}
}
