/*
 * A backdrop actor that stretches one golden image over a grid of cells, sized from the first
 * cell's dimensions times the given counts.
 */
package com.evvebex.g.flm.a.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import per.sunmes.lesrb.util.BatchDraw;
import per.sunmes.lesrb.util.TextureUtil;

/**
 * 大黄板
 */
public final class GoldenBoard extends Actor {
	/** 资源图片 */
	private TextureRegion goldenRegion;
	BoardCell[] cells;

	public GoldenBoard(BoardCell[] cells, int width, int height) {
		// 获得图像引用
		goldenRegion = TextureUtil.getRegion("dialog/golden.png");

		// 拿到第一块积木的引用并定义器宽高
		float cellW = cells[0].getWidth();
		float cellH = cells[0].getHeight();

		// 设置大小
		if (width > height)
			setSize(cellH * height, cellW * width);
		else
			setSize(cellW * width, cellH * height);

		this.cells = cells;
	}

	@Override
	public final void draw(Batch batch, float delta) {
		BatchDraw.drawRegionInActor(batch, delta, goldenRegion, this);
	}
}
