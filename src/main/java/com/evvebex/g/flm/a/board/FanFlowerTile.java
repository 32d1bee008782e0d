/*
 * A fan flower piece with a three-step countdown label. Each advance call lowers the count, and
 * when it runs out the flower spins and each tile around it shifts to another surrounding cell in
 * a 1.5 second move. advance returns that delay so the caller can wait, and the glow animation,
 * ticked in act, is drawn only on the last step.
 */
package com.evvebex.g.flm.a.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.evvebex.g.flm.data.type.ElemType;
import com.evvebex.game.util.LabelFactory;

import per.sunmes.game.actor.TextureActor;
import per.sunmes.lesrb.manager.SoundManager;
import per.sunmes.lesrb.types.Direction;
import per.sunmes.lesrb.util.BatchDraw;
import per.sunmes.lesrb.util.TextureUtil;

/**
 * 风扇花
 */
public final class FanFlowerTile extends BaseTile {
	/** 倒计时 */
	private static String[] labelTexts = new String[] { "1", "2", "3" };
	private TextureRegion wheelRegion;
	Label countLabel;
	/**
	 * Index into labelTexts: 2 shows "3", 1 shows "2", 0 shows "1".
	 */
	private int countdown = 2;

	TextureActor animation;

	public FanFlowerTile() {
		elemType = ElemType.FanFlower;

		// 设置轮子
		wheelRegion = TextureUtil.getRegion("dialog/xuanzhuanhua.png");
		setSize(wheelRegion.getRegionWidth(), wheelRegion.getRegionHeight());

		// 倒计时标签
		countLabel = LabelFactory.createLabel(labelTexts[countdown]);
		countLabel.setAlignment(Align.center);

		// 初始化发光动画
		animation = new TextureActor("dialog/xuanzhuanhua.png");
		animation.addAction(Actions.repeat(RepeatAction.FOREVER,
			Actions.sequence(Actions.fadeOut(0.5f), Actions.fadeIn(0.5f))));
		animation.enableRepeat(true);
	}

	@Override
	public final void act(float delta) {
		super.act(delta);

		animation.act(delta);
	}

	/**
	 * 向前
	 */
	public final float advance() {
		// Update the counter
		countdown--;

		// 倒计时结束时旋转并移动相邻元素
		float delay = 0;
		// Starting from 2, the third call takes countdown to -1, resets it to 2 and turns the
		// neighbours; the first two calls only relabel and return 0.
		if (countdown < 0) {
			countdown = 2;

			setOrigin(Align.center);
			addAction(Actions.sequence(Actions.rotateBy(36000.0f, 1.5f, Interpolation.circle)));

			BoardCell cell = getCell();

			// 保存所有相邻的块
			BaseTile[] source = new BaseTile[Direction.values().length];
			BoardCell[] targetCells = new BoardCell[source.length];
			int i = 0;
			// All occupants are copied out before any cell is reassigned, so every move reads the
			// layout from before the turn.
			for (Direction direction : Direction.values()) {
				BoardCell targetCell = cell.neighbor(direction, 1);
				targetCells[i] = targetCell;

				if (targetCell == null || targetCell.occupant == null) {
					source[i++] = null;
				} else {
					source[i++] = targetCell.occupant;
				}
			}

			// 每个格子取偏移三个方向后的元素
			for (i = 0; i < targetCells.length; i++) {
				BaseTile tile;
				// A neighbour off the board or missing from it takes no part in the turn.
				if (targetCells[i] == null)
					continue;

				// Each cell takes the tile from three slots later, wrapping around and passing
				// over missing cells, so the neighbours rotate around the fan.
				int from = (i + 3) % source.length;
				// Stepping by three from i eventually comes back to i, which exists, so this
				// search always ends.
				while (targetCells[from] == null)
					from = (from + 3) % source.length;
				tile = source[from];

				// setOccupant also repoints the tile's cell, and an empty source slot clears the
				// target cell.
				targetCells[i].setOccupant(tile);
				if (tile != null) {
					tile.addAction(Actions.moveToAligned(
						targetCells[i].getX() + targetCells[i].getWidth() / 2,
						targetCells[i].getY() + targetCells[i].getHeight() / 2,
						Align.center, 1.5f, Interpolation.circle));
				}
			}

			// Play sound
			SoundManager.playSound("sound/sound.conveyor.move.mp3");

			// 更新标签
			countLabel.setText(labelTexts[countdown]);

			// 停顿时间
			delay = 1.5f;
		} else {
			countLabel.setText(labelTexts[countdown]);
		}
		// 0 for a plain tick, or 1.5 seconds after a turn, matching the move and spin time.
		return delay;
	}

	@Override
	public final void draw(Batch batch, float delta) {
		BatchDraw.drawRegionInActor(batch, delta, wheelRegion, this);

		if (countdown == 0)
			animation.draw(batch, delta);

		countLabel.draw(batch, delta);
	}
}
