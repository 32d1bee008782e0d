/*
 * A pulse drawn at a tile's size that ignores touches: it grows to twice its size while fading out
 * over about 0.4 seconds, then snaps back to full size and opacity and repeats forever.
 */
package com.evvebex.game.flm.board.effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.utils.Align;
import com.evvebex.g.flm.a.board.ColorTile;

import per.sunmes.lesrb.util.BatchDraw;
import per.sunmes.lesrb.util.TextureUtil;

/**
 * 蝴蝶光效
 */
public final class ButterflyGlow extends Actor {
	private TextureRegion glowRegion;

	public ButterflyGlow(ColorTile tile) {
		glowRegion = TextureUtil.getRegion("dialog/hudie-guang.png");

		// 设置大小
		setSize(tile.getWidth(), tile.getHeight());
		setOrigin(Align.center);
		TextureUtil.disableTouch(this);

		addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
			Actions.parallel(Actions.fadeOut(0.4f), Actions.scaleTo(2, 2, 0.41f)), Actions.scaleTo(1, 1),
			Actions.alpha(1f))));
	}

	@Override
	public final void draw(Batch batch, float delta) {
		BatchDraw.drawRegionInActor(batch, delta, glowRegion, this);
	}
}
