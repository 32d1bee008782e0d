package com.evvebex.g.flm.data.type;

/**
 * 游戏的回合类型
 * 
 * 
 */
public enum RoundType {
	/** 等待玩家操作回合 */
	WaitPlayerRound,
	/** 在一个步骤执行完毕后创建炸弹类型 */
	ClearStepCreateBombs,
	/** 消除炸弹回合 */
	EliminateBombs,
	/** 连线消除回合 */
	EliminateLineLink,
	/** 收集回合 */
	CollectionUnderground,
	/** 下落颜色元素填满地图回合 */
	FallColorFullMap,
	/** 炸弹buff设置颜色回合 */
	BombBuffSetToColor,
	/** 怪物回合 */
	MonsterRound,
	/** 风车回合 */
	FanRound,
	/** 检查是否可消除的回合 */
	CheckEliminatableRound,
	/** 回合结束 */
	RoundEnd
}
