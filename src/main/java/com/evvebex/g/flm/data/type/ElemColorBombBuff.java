package com.evvebex.g.flm.data.type;

/**
 * 彩色炸弹变成的类型
 * 
 */
public enum ElemColorBombBuff {
	/** 上下竖着消除 */
	Vertical,
	/** 左右横着消除 */
	Horizonal,
	/** 上下左右消除 */
	Cross,
	/**
	 * Append new constants after this one so existing ordinals keep their values.
	 */
	Star
}
