/*
 * Lists every level target kind with the icon path used to draw it; the six color targets reuse
 * the normal pictures from ElemColorType.
 */
package com.evvebex.g.flm.data.type;

/**
 * 记录所有目标的类型
 * 
 */
public enum LevelTargetType {
	/**
	 * Order matters because LevelStats indexes its counters by ordinal and maps a 1-based target
	 * id to values()[id - 1].
	 */
	Color1(ElemColorType.Color1.getNormalPic()), Color2(
			ElemColorType.Color2.getNormalPic()), Color3(
			ElemColorType.Color3.getNormalPic()), Color4(
			ElemColorType.Color4.getNormalPic()), Color5(
			ElemColorType.Color5.getNormalPic()), Color6(
			ElemColorType.Color6.getNormalPic()),
	/** 地面 */
	Land("dialog/diban1.png"),
	/** 金子 */
	Golden("dialog/golden.png"),
	/** 木箱子 */
	WoodBox("dialog/muxiang1.png"),
	/** 怪物 */
	Monster("dialog/guanwu1.png"),
	/** 锁住的元素 */
	Lock("dialog/chengsuo.png"),
	/** 藤蔓 */
	Vine("dialog/tengman.png"),
	/** 冰 */
	Ice("dialog/bing1.png");
	String picPath;

	LevelTargetType(String picPath) {
		this.picPath = picPath;
	}

	public final String getPicPath() {
		return picPath;
	}

}
