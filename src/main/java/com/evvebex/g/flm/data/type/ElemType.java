package com.evvebex.g.flm.data.type;

/**
 * 元素类型
 * 
 * 
 */
public enum ElemType {
	/** 颜色元素 */
	Colors,
	/** 怪物 */
	Monster,
	/** 木箱子 */
	WoodBox,
	/** 风车 */
	FanFlower
}
